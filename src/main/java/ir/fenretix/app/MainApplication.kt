/*
 * Configures the React Native host and, at startup, installs the crash handler. The host adds six
 * app packages to the autolinked ones and uses Hermes on the old architecture, with developer
 * support off. onCreate initializes SoLoader and the lifecycle dispatcher before it builds
 * FaceetCrashHandler. The handler's getReactContext lambda reads the current context only when an
 * error is reported, so the context may be absent at install time.
 */
package ir.fenretix.app

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper

class MainApplication : Application(), ReactApplication {

    private var faceetCrashHandler: FaceetCrashHandler? = null

    override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
        this,
        object : DefaultReactNativeHost(this) {
            override fun getPackages(): List<ReactPackage> {
                // PackageList returns the autolinked packages as a mutable list, so the app's own
                // packages can be appended.
                val packages = PackageList(this).packages
                packages.add(MyAppPackage())
                packages.add(SecurityPackage())
                packages.add(DebugCheckPackage())
                packages.add(HookPackage())
                packages.add(SecureWindowPackage())
                packages.add(TamperDetectionPackage())
                return packages
            }

            override fun getJSMainModuleName(): String = ".expo/.virtual-metro-entry"

            // With developer support off, JavaScript comes from the packaged bundle rather than a
            // dev server.
            override fun getUseDeveloperSupport(): Boolean = false

            override val isNewArchEnabled: Boolean = false
            override val isHermesEnabled: Boolean = true
        })

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)        

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, false)
    // Forwards application creation to the Expo modules.
    ApplicationLifecycleDispatcher.onApplicationCreate(this)

    // Install global crash handler for Faceet SDK errors.
    faceetCrashHandler = FaceetCrashHandler(
        application = this,
        getReactContext = {
            reactNativeHost.reactInstanceManager.currentReactContext
        }
    )
    // install keeps whatever default uncaught handler exists at this moment, so a handler set
    // later by other code would replace this one.
    faceetCrashHandler?.install()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Forwards configuration changes to the Expo modules.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
