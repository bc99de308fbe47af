package ir.fenretix.app;

import android.app.Application;
import android.app.Instrumentation;

import java.io.File;

import javax.inject.Named;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric as Android starts the app: as the installer does, the application gets a directory for its native
 * libraries (Robolectric leaves ApplicationInfo.nativeLibraryDir unset) before its onCreate, so MainApplication's
 * SoLoader.init finds one. On the JVM the directory is empty.
 */
public class MainApplicationRunner extends RobolectricTestRunner {
    public MainApplicationRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(TestEnvironmentSpec.class, new TestEnvironmentSpec(Environment.class)).build());
    }

    public static class Environment extends AndroidTestEnvironment {
        public Environment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                           ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    File lib = new File(app.getApplicationInfo().dataDir, "lib");
                    lib.mkdirs();
                    app.getApplicationInfo().nativeLibraryDir = lib.getPath();
                    super.callApplicationOnCreate(app);
                }
            };
        }
    }
}
