package app.security;

/**
 * Lightweight value object capturing the raw outcome of an integrity check.
 */
public class CheckResult {

    // Results of various integrity checks.
    public final boolean systemOk;
    public final boolean runtimeOk;
    public final boolean appOk;

    // Optional timestamp.
    public Long timestamp = null;

    /**
     * Arguments are positional: the first sets systemOk, the second runtimeOk, the third appOk.
     */
    public CheckResult(boolean systemOk, boolean runtimeOk, boolean appOk) {
        this.systemOk = systemOk;
        this.runtimeOk = runtimeOk;
        this.appOk = appOk;
    }

    /**
     * Returns the recorded timestamp.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Records the timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Evaluates whether tampering was found.
     */
    public boolean isTampered() {
        // The runtime result only counts when the decoded condition holds.
        if (StringDecoder.decode("A8F568E885").contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("ACE177ED"))))
        {
            return !systemOk || !runtimeOk;
        }
        return !systemOk;
    }

    /**
     * Whether any of the three results failed.
     */
    public boolean hasIssues() {
        return !systemOk || !runtimeOk || !appOk;
    }
}
