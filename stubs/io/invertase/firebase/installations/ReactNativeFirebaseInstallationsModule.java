/*
 * Stand-in: the native module of the npm library @react-native-firebase/installations (built by autolinking; Firebase
 * is not served here). It registers under the library's module name and offers no Firebase calls.
 */
package io.invertase.firebase.installations;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeFirebaseInstallationsModule extends ReactContextBaseJavaModule {
  public ReactNativeFirebaseInstallationsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNFBInstallationsModule";
  }
}
