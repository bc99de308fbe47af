/*
 * Registers one native module and one view manager with a React Native host. The host asks
 * getModule by name and gets an RNGoogleSigninModule only for "RNGoogleSignin".
 * getReactModuleInfoProvider describes that same module so the host can find it by name before
 * creating it. createViewManagers supplies the sign-in button's view manager.
 */
package com.brivolor;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNGoogleSigninPackage extends TurboReactPackage {
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // Any other name gives null, which tells the host that this package does not provide that
    // module.
    if (name.equals("RNGoogleSignin")) {
      return new RNGoogleSigninModule(reactContext);
    } else {
      return null;
    }
  }
  
  private static Map createModuleInfos() {
    Map moduleInfos = new HashMap();
    // The map key and both names must equal the name that getModule compares against, or the host
    // will not match the module to its description.
    moduleInfos.put(
        "RNGoogleSignin",
        new ReactModuleInfo(
            "RNGoogleSignin",
            "RNGoogleSignin",
            false,
            false,
            true,
            false,
            false
            ));
    return moduleInfos;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    // The method reference is the provider, so createModuleInfos runs each time module info is requested.
    return RNGoogleSigninPackage::createModuleInfos;
  }

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
        new RNGoogleSigninButtonViewManager()
    );
  }
}
