/*
 * Extends the JSON from DeviceReport with sections built from the app environment, the runner
 * settings and the collected events. toJson starts from the parent's object and adds threat info,
 * the settings entry, the configuration summary, the event JSON, the session ID and a fixed value.
 * It then adds the signature, install ID, a second fixed value and the label only when their
 * guards pass. getFormattedLabel feeds the first signature into a format string.
 */
package app.security;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportPayload extends DeviceReport {
    public static final String KEY_PLATFORM = StringDecoder.decode("");
    public static final String KEY_VERSION = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_DEVICE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_SIGNATURE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_STORE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_BUILD = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_ORIGIN = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_ROOT = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_FLAGS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String KEY_TIMESTAMP = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    public final AppEnvironment info;
    public final com.aheaditec.talsec_security.security.runner.RunnerSettings settings;
    public final EventCollector extras;
    public final String label;

    /**
     * info goes both to DeviceReport and to this field; value only goes to the parent.
     */
    public ReportPayload(AppEnvironment info, com.aheaditec.talsec_security.security.runner.RunnerSettings settings, EventCollector extras, String label, boolean value) {
        super(info, value);

        this.info = info;
        this.settings = settings;
        this.extras = extras;
        this.label = label;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = super.toJson();

        // JSONObject.put replaces any key of the same name the parent already wrote.
        object.put(StringDecoder.decode(""), new ThreatInfoJson().toJson(info));
        // settings must be non-null here, because getEntry is called on it directly, even though
        // InfoSerializer alone would accept null.
        object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new SettingsJson().toJson(settings.getEntry()));
        object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new InfoSerializer().toJson(settings));
        // extras must also be non-null, since its toJson is called unconditionally.
        object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), extras.toJson());
        object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getSessionId());
        object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

        // With no signatures the first signature is null and the key is omitted; getFingerprint
        // must return a non-null fingerprint.
        if (info.getFingerprint().getFirstSignature() != null) {
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getFingerprint().getFirstSignature());
        }

        // The install ID key is written only when an ID is available.
        if (info.getInstallId() != null) {
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), info.getInstallId());
        }

        // && short-circuits, so the null test and the put run only when TextUtils.equals matches
        // the literal against the decoded string.
        if (TextUtils.equals("", StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) && StringDecoder.xorDecode(StringDecoder.hexToBytes("")) != null) {
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        // Same kind of comparison guard, but here the label field is the value, and the put is
        // skipped when the label is null.
        if (TextUtils.equals("", StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) && label != null) {
            object.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), label);
        }

        return object;
    }

    public String getFormattedLabel() {
        String format = StringDecoder.decode("");

        // The first signature is the only argument; it is null when the fingerprint has no
        // signatures.
        return String.format(format, info.getFingerprint().getFirstSignature());
    }
}
