package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

// @react-native-google-signin/google-signin
import com.brivolor.RNGoogleSigninPackage;
// @react-native-firebase/installations
import io.invertase.firebase.installations.ReactNativeFirebaseInstallationsPackage;

/**
 * What React Native's autolinking generates for the app: React Native's own package, then the package of each linked
 * npm library whose Android classes the tree holds.
 */
public class PackageList {
  /** None of the packages listed needs the host. */
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new RNGoogleSigninPackage(),
      new ReactNativeFirebaseInstallationsPackage()
    ));
  }
}
