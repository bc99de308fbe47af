/*
 * Immutable identity snapshot built from a runner settings entry plus a label, version and digest.
 * The constructor copies the entry's paths, signatures and certificates into fields once, and the
 * getters just return those fields. ReportPayload later reads the first signature to decide
 * whether to write a signature key.
 */
package app.security;

public class AppFingerprint {
    public final String label;
    public final String[] paths;
    public final String version;
    public final String[] signatures;
    public final String[] certificates;
    public final String digest;
    public final String firstSignature;

    public AppFingerprint(String label, com.aheaditec.talsec_security.security.runner.RunnerSettings.Entry checksum, String version, String digest) {
        this.label = label;
        this.paths = checksum.getPaths();
        this.version = version;
        this.signatures = checksum.getSignatures();
        // A null certificate array becomes an empty one, so getCertificates never returns null;
        // paths and signatures get no such guard.
        this.certificates = checksum.getCertificates() == null ? new String[0] : checksum.getCertificates();
        this.digest = digest;
        // Signatures must be non-null or this line throws NullPointerException; an empty array
        // yields a null first signature.
        this.firstSignature = signatures.length > 0 ? signatures[0] : null;
    }

    public String[] getPaths() {
        return paths;
    }

    public String[] getSignatures() {
        return signatures;
    }

    public String[] getCertificates() {
        return certificates;
    }

    public String getDigest() {
        return digest;
    }

    public String getLabel() {
        return label;
    }

    public String getFirstSignature() {
        return firstSignature;
    }

    public String getVersion() {
        return version;
    }
}
