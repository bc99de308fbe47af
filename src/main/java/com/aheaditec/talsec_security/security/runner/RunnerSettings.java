package com.aheaditec.talsec_security.security.runner;

/**
 * The runner's settings: the app's expected paths, signatures and certificates.
 */
public class RunnerSettings {
    public final Entry entry;

    public RunnerSettings(Entry entry) {
        this.entry = entry;
    }

    public static class Entry {
        public final String[] paths;
        public final String[] signatures;
        public final String[] certificates;

        public Entry(String[] paths, String[] signatures, String[] certificates) {
            this.paths = paths;
            this.signatures = signatures;
            this.certificates = certificates;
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
    }
}
