/*
 * SecurityCheck with no active behaviour: initialize does nothing and isTampered always returns
 * false. The constructor sets firstRun to true, keeps the Context, and reads
 * scanContext.isEnabled() once into enabled, so later changes to the scan context are not
 * reflected. trackedValues and pendingItems start empty and lastCheckTime starts at 0.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.SecurityCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RuntimeCheck extends SecurityCheck {


    public static final String TAG = StringDecoder.decode("A5E27EF38AFCC1");
    public static final String LABEL = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABFA7FF389F4DCC15E1BF593B4E083B3D8EB68FE6783CFF3737D28281798D4959DDD55C5A9CA"));

    public Set trackedValues = new HashSet<>();
    public long lastCheckTime = 0L;

    public List pendingItems = new ArrayList<>();
    public final Context context;
    /**
     * Fixed at construction from the scan context.
     */
    public final boolean enabled;
    public boolean firstRun;

    public RuntimeCheck(ScanContext scanContext, Context context) {
        super(scanContext);
        this.firstRun = true;
        this.context = context;
        this.enabled = scanContext.isEnabled();
    }

    @Override
    public void initialize(Context ctx) {
    }

    @Override
    public boolean isTampered() {
        return false;
    }
}
