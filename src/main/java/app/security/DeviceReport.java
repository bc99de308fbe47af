/*
 * Base for JSON device reports: toJson combines the environment's package name, two fixed strings,
 * a nested DeviceInfo object, the environment's identifiers, the debug flag, an optional hash key
 * and a formatted current time. The timestamp is formatted with java.time on API 26 and above and
 * with SimpleDateFormat below it, using the same pattern, English locale and default time zone, so
 * both paths yield the same text shape.
 */
package app.security;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes a device report as JSON.
 */
abstract public class DeviceReport {

    public final static String KEY_PACKAGE = StringDecoder.decode("A3FA68F587F3DB8A671A");
    public final static String KEY_FIXED_LABEL = StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070D783EFCB864110"));
    public final static String KEY_DEVICE = StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF16DE885F8F1814811"));
    public final static String KEY_IDENTIFIERS = StringDecoder.xorDecode(StringDecoder.hexToBytes("AEF16DE885F8F18B"));
    public final static String KEY_FIXED_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes("BAF87AF580F2CA82"));
    public final static String KEY_TIMESTAMP = StringDecoder.xorDecode(StringDecoder.hexToBytes("A5F778F494F8D68C4B"));
    public final static String KEY_HASH = StringDecoder.xorDecode(StringDecoder.hexToBytes("AFEC6FE494F3D983671A"));
    public final static String KEY_DEBUG = StringDecoder.xorDecode(StringDecoder.hexToBytes("A6FB7CE68FF3DFBC5D12D797B3FD99B4D0"));

    /**
     * formatDate and formatInstant decode this same string inline rather than reading the
     * constant, so changing the pattern means changing all three places.
     */
    public final static String DATE_PATTERN = StringDecoder.xorDecode(StringDecoder.hexToBytes("B3ED62F8CBD0F5C24A1AA0AAFADBB8E0DAE87CDE4DFEC8E56D713A3708"));

    // Internal fields
    public final AppEnvironment config;
    /**
     * The debug value passed to the constructor, written as-is under KEY_DEBUG.
     */
    public final boolean flag;

    /**
     * Builds a report with the current environment and runtime flags.
     */
    public DeviceReport(AppEnvironment environment, boolean isDebug) {
        config = environment;
        flag = isDebug;
    }

    /**
     * Pre-API-26 path: a new SimpleDateFormat on each call, since instances of that class are not
     * safe to share between threads.
     */
    public final String formatDate() {
        Calendar x = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode("B3ED62F8CBD0F5C24A1AA0AAFADBB8E0DAE87CDE4DFEC8E56D713A3708"), Locale.ENGLISH);
        return formatter.format(x.getTime());
    }

    /**
     * java.time needs API 26, so toJson calls this only after checking the SDK level.
     */
    public final String formatInstant() {
        // Format "now" in the system default zone
        return DateTimeFormatter.ofPattern(StringDecoder.decode("B3ED62F8CBD0F5C24A1AA0AAFADBB8E0DAE87CDE4DFEC8E56D713A3708"))
                .withLocale(Locale.ENGLISH)
                .withZone(ZoneId.systemDefault())
                .format(Instant.now());
    }

    /**
     * Builds a new object on each call; nested DeviceInfo and IdentifiersInfo objects are also
     * created fresh.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject dataObj = new JSONObject();
        dataObj.put(KEY_PACKAGE, config.getPackageName());
        dataObj.put(KEY_FIXED_LABEL, StringDecoder.xorDecode(StringDecoder.hexToBytes("FBA035B1C8AC")));
        dataObj.put(KEY_FIXED_TAG, StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DC")));
        dataObj.put(KEY_DEVICE, new DeviceInfo().toJson());
        dataObj.put(KEY_IDENTIFIERS, new IdentifiersInfo(config.getIdentifiers()).toJson());
        dataObj.put(KEY_DEBUG, flag);
        String m = config.getHashKey();
        // A null hash key omits the field entirely rather than writing JSON null, so consumers
        // must treat the key as optional.
        if (m != null) {
            dataObj.put(KEY_HASH, m);
        }
        // Branch for API < 26 vs >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dataObj.put(KEY_TIMESTAMP, formatInstant());
        } else {
            dataObj.put(KEY_TIMESTAMP, formatDate());
        }
        return dataObj;
    }
}
