/*
 * Stand-in: the native module of the npm library @react-native-google-signin/google-signin (built by autolinking;
 * it needs Google Play services, which are not served here). No Google account can sign in through it, so it answers
 * as a device where nobody has signed in.
 */
package com.brivolor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNGoogleSigninModule extends ReactContextBaseJavaModule {
  public RNGoogleSigninModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNGoogleSignin";
  }

  @ReactMethod
  public void isSignedIn(Promise promise) {
    promise.resolve(false);
  }

  @ReactMethod
  public void getCurrentUser(Promise promise) {
    promise.resolve(null);
  }
}
