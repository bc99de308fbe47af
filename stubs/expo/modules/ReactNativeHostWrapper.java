/*
 * Stand-in: Expo's ReactNativeHostWrapper (npm expo, whose Android host runtime is not served here). It wraps the app's
 * ReactNativeHost and answers React Native with the wrapped host's packages, JS entry, developer-support and JS-engine
 * settings. The Expo module packages that would add their host handlers are not in the tree, so none is consulted.
 */
package expo.modules;

import android.app.Application;

import com.facebook.react.JSEngineResolutionAlgorithm;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Method;
import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
  protected final ReactNativeHost host;

  public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
    super(application);
    this.host = host;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return invokeDelegateMethod("getPackages");
  }

  @Override
  protected String getJSMainModuleName() {
    return invokeDelegateMethod("getJSMainModuleName");
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return host.getUseDeveloperSupport();
  }

  @Override
  protected JSEngineResolutionAlgorithm getJSEngineResolutionAlgorithm() {
    return invokeDelegateMethod("getJSEngineResolutionAlgorithm");
  }

  /** The wrapped host's getters are protected, so they are reached by reflection, as Expo does. */
  @SuppressWarnings("unchecked")
  private <T> T invokeDelegateMethod(String name) {
    try {
      Method method = ReactNativeHost.class.getDeclaredMethod(name);
      method.setAccessible(true);
      return (T) method.invoke(host);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(name, e);
    }
  }
}
