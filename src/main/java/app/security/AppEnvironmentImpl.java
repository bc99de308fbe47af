/*
 * Holds the app's identity values (package name, hash key, session and install IDs, signing
 * fingerprint, device identifiers) as immutable fields, plus one EventCollector created per
 * instance. getInstance builds the single shared object lazily: it generates a session ID, gathers
 * identifiers and package hashes from the Context, and reads values from the ComponentHolder's
 * property reader and the SecurityConfig. After the first successful call, every later call
 * returns the same object and ignores its arguments.
 */
package app.security;

import android.content.Context;

import com.aheaditec.talsec_security.security.runner.RunnerSettings;

import app.config.SecurityConfig;

/**
 * Concrete {@link AppEnvironment}.
 * <p>
 * Provides:
 * - package name
 * - hash key
 * - session and install IDs
 * - signing fingerprint and device identifiers
 * <p>
 * Holds an {@link EventCollector}.
 */
public class AppEnvironmentImpl implements AppEnvironment {

    /**
     * Volatile so the unlocked null check in getInstance never sees a partly built object
     * published by another thread.
     */
    public static volatile AppEnvironmentImpl instance;

    // Variables
    public final String packageName;
    public final String hashKey;
    public final String sessionId;
    public final String installId;
    public final AppFingerprint fingerprint;
    public final Identifiers identifiers;

    public final EventCollector telemetry;

    @Override
    public EventCollector getTelemetry() {
        return telemetry;
    }

    /**
     * Argument order differs from field order: installId comes after fingerprint, so callers must
     * pass values positionally with care.
     */
    public AppEnvironmentImpl(String pkgName, String hashKey, String sessionId,
                              AppFingerprint fingerprint, String installId, Identifiers identifiers) {
        this.packageName = pkgName;
        this.hashKey = hashKey;
        this.sessionId = sessionId;
        this.fingerprint = fingerprint;
        this.installId = installId;
        this.identifiers = identifiers;
        this.telemetry = new EventCollector();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public Identifiers getIdentifiers() {
        return identifiers;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public AppFingerprint getFingerprint() {
        return fingerprint;
    }

    @Override
    public String getInstallId() {
        return installId;
    }

    @Override
    public String getHashKey() {
        return hashKey;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AppEnvironmentImpl getInstance(ComponentHolder holder, SecurityConfig config, Context context, RunnerSettings.Entry entry) {
        if (instance == null) {
            synchronized (AppEnvironmentImpl.class) {
                if (instance == null) {
                    String sessionId = SessionIdGenerator.generate();
                    Identifiers deviceInfo = AppInfoProvider.Companion.obtain(context);
                    String digest = PackageHashes.digest(context);
                    String buildHash = PackageHashes.buildHash(context);
                    String packageName = context.getPackageName();
                    AppFingerprint newFingerprint = new AppFingerprint(packageName, entry, digest, buildHash);
                    InstallIdStore store = holder.getStore();
                    String installId = store.installId;
                    SystemPropertyReader propertyReader = holder.getPropertyReader();
                    // readProperty returns null when its key is absent, and that null becomes
                    // hashKey; DeviceReport.toJson then leaves the hash field out.
                    String storedValue = propertyReader.readProperty();
                    String hashValue = config.getInstanceId();
                    // The hashKey slot receives the value from the property reader, and the
                    // installId slot receives config.getInstanceId().
                    instance = new AppEnvironmentImpl(packageName, storedValue, sessionId, newFingerprint, hashValue, deviceInfo);
                }
            }
        }

        return instance;
    }
}
