/*
 * Stand-in: Google Play services' sign-in button (com.google.android.gms:play-services-base, not served here):
 * a plain button.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
  public SignInButton(Context context) {
    super(context);
  }
}
