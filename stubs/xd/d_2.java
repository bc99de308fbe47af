// Stand-in for the device-fingerprinting library (see e_2): the fingerprinter. It reads its signals
// from the device's build values, settings and configuration, and hashes them with SHA-256.
package xd;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class d_2 {
    /** The version of the device-id algorithm. */
    public enum b_2 { V_3 }

    public interface Listener {
        void a(xd.b_2 result);
    }

    public final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    /** Hands the listener the device ids. */
    public void b(b_2 version, Listener listener) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hardwareId = e(Arrays.asList(Build.MANUFACTURER, Build.MODEL, Build.BOARD, Build.HARDWARE));
        listener.a(new xd.b_2(deviceId, hardwareId));
    }

    public Signals f() {
        return new Signals();
    }

    /** The SHA-256 hex of the signals, each followed by a separator. */
    public String e(List<String> signals) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String signal : signals) {
                digest.update(String.valueOf(signal).getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public final class Signals {
        private String global(String name) {
            return Settings.Global.getString(context.getContentResolver(), name);
        }

        private String system(String name) {
            return Settings.System.getString(context.getContentResolver(), name);
        }

        private String secure(String name) {
            return Settings.Secure.getString(context.getContentResolver(), name);
        }

        private Configuration configuration() {
            return context.getResources().getConfiguration();
        }

        public String K() { return Build.MANUFACTURER; }
        public String L() { return Build.MODEL; }
        public String X() { return Build.BRAND; }
        public String W() { return Build.DEVICE; }
        public String M() { return Build.PRODUCT; }
        public String S() { return Build.BOARD; }
        public String I() { return Build.HARDWARE; }
        public String u() { return Build.FINGERPRINT; }
        public String v() { return Build.VERSION.RELEASE; }
        public String H() { return String.valueOf(Build.VERSION.SDK_INT); }
        public String o() { return Build.VERSION.SECURITY_PATCH; }
        public String y() { return Build.BOOTLOADER; }
        public String w() { return Build.DISPLAY; }
        public String s() { return Build.HOST; }
        public String Q() { return Build.TYPE; }
        public String J() { return Build.TAGS; }
        public String D() { return Arrays.toString(Build.SUPPORTED_ABIS); }
        public String R() { return String.valueOf(Runtime.getRuntime().availableProcessors()); }
        public String x() { return String.valueOf(Runtime.getRuntime().maxMemory()); }
        public String q() { return Locale.getDefault().toLanguageTag(); }
        public String C() { return TimeZone.getDefault().getID(); }
        public String Z() { return String.valueOf(configuration().densityDpi); }
        public String a0() { return configuration().screenWidthDp + "x" + configuration().screenHeightDp; }
        public String p() { return String.valueOf(configuration().fontScale); }
        public String A() { return String.valueOf(configuration().uiMode); }
        public String Y() { return String.valueOf(configuration().keyboard); }
        public String r() { return String.valueOf(configuration().touchscreen); }
        public String z() { return global(Settings.Global.ADB_ENABLED); }
        public String E() { return global(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED); }
        public String G() { return global(Settings.Global.AUTO_TIME); }
        public String P() { return global(Settings.Global.AUTO_TIME_ZONE); }
        public String U() { return global(Settings.Global.DATA_ROAMING); }
        public String b0() { return system(Settings.System.TIME_12_24); }
        public String F() { return system(Settings.System.SCREEN_OFF_TIMEOUT); }
        public String O() { return system(Settings.System.END_BUTTON_BEHAVIOR); }
        public String t() { return system(Settings.System.TEXT_AUTO_PUNCTUATE); }
        public String N() { return secure(Settings.Secure.DEFAULT_INPUT_METHOD); }
        public String V() { return secure(Settings.Secure.ACCESSIBILITY_ENABLED); }
        public String B() { return secure(Settings.Secure.TOUCH_EXPLORATION_ENABLED); }
        public String T() { return context.getPackageManager().hasSystemFeature("android.hardware.nfc") + "," + context.getPackageManager().hasSystemFeature("android.hardware.camera.any"); }
    }
}
