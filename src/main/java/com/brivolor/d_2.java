package com.brivolor;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.google.android.gms.common.SignInButton;

/**
 * Both overrides cast the view to SignInButton and hand off to c or d. Those always throw, so
 * any command or property routed through this delegate fails with a RuntimeException.
 */
public class d_2 implements ViewManagerDelegate {
    d_2(RNGoogleSigninButtonViewManager viewManager) {
    }

    @Override
    public void receiveCommand(View view, String commandName, ReadableArray args) {
        c((SignInButton) view, commandName, args);
    }

    @Override
    public void setProperty(View view, String propName, Object value) {
        d((SignInButton) view, propName, value);
    }

    public void c(SignInButton view, String commandName, ReadableArray args) {
        throw new RuntimeException("receiveCommand must not be called");
    }

    public void d(SignInButton view, String propName, Object value) {
        throw new RuntimeException("setProperty must not be called");
    }
}
