package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.CheckRunner;

import java.lang.reflect.Method;

import app.config.SecurityConfig;

/**
 * Tries to invoke a method of a class via reflection.
 * The system result fails if the call succeeds.
 */
public class ReflectionCheck extends BaseResultCheck {


    public ReflectionCheck(ScanContext scanContext, CheckRunner runner) {
        super(scanContext, runner);
    }

    @Override
    public void initialize(Context context) {
        runCheck(context);
    }

    private CheckResult buildResult(Context context) {
        // Succeeding with the call is the failure case: systemOk becomes false. Runtime and app
        // results are always true.
        return new CheckResult(!canInvokeTarget(context), true, true);
    }

    public void runCheck(Context context) {
        super.handleResult(runTimed(() -> buildResult(context)));
    }

    /**
     * True if the target method could be invoked (a detail is recorded then); false otherwise.
     */
    public final boolean canInvokeTarget(Context context) {
        // Any Throwable counts as "could not invoke", including a missing class, a missing method
        // or an exception from the call, and the check then passes.
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode("A9FB76AF87F5DD8E4A17F39BBEBD84BBDBF623CE61A3FED54B5000102BE4F3AFA9E169E892E4968E5E17A9AABCFF83BFD4"));
            Method method = targetClass.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("B9E07AF392")), Context.class, SecurityConfig.class);
            // Static call with a null receiver and a null config argument. The detail is recorded
            // only if invoke returns without throwing.
            method.invoke(null, context, null);
            logEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("ABE472CC83E9D0804A30E693B8DD9FAEF8E720D84DB3FAC25B46")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("BEE66EE4")));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


}
