package com.aheaditec.talsec_security.security.runner;

/**
 * The runner's settings: the app's expected paths, signatures and certificates, and the configuration that reports its state.
 */
public class RunnerSettings {
    public final Entry entry;
    public Configuration configuration;

    public RunnerSettings(Entry entry) {
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Tells when the runner last reported and which flags it holds.
     */
    public interface Configuration {
        String getLastRun();

        String getState();
    }

    /**
     * Receives the flags the runner raises.
     */
    public interface FlagListener {
        void addFlag(int flag);

        void announce();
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
