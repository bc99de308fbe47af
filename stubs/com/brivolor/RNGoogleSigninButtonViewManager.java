/*
 * Stand-in: the Google sign-in button's view manager of @react-native-google-signin/google-signin (npm, built by
 * autolinking). It makes Play services' SignInButton views.
 */
package com.brivolor;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.common.SignInButton;

public class RNGoogleSigninButtonViewManager extends SimpleViewManager<SignInButton> {
  @Override
  public String getName() {
    return "RNGoogleSigninButton";
  }

  @Override
  protected SignInButton createViewInstance(ThemedReactContext context) {
    return new SignInButton(context);
  }
}
