package com.brivolor;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerDelegate;

import com.google.android.gms.common.SignInButton;

/**
 * Both overrides cast the view to SignInButton and hand off to their overloads. Those always throw, so
 * any command or property routed through this delegate fails with a RuntimeException.
 */
public class RNGoogleSigninButtonManagerDelegate implements ViewManagerDelegate {
    RNGoogleSigninButtonManagerDelegate(RNGoogleSigninButtonViewManager viewManager) {
    }

    @Override
    public void receiveCommand(View view, String commandName, ReadableArray args) {
        receiveCommand((SignInButton) view, commandName, args);
    }

    @Override
    public void setProperty(View view, String propName, Object value) {
        setProperty((SignInButton) view, propName, value);
    }

    public void receiveCommand(SignInButton view, String commandName, ReadableArray args) {
        throw new RuntimeException("receiveCommand must not be called");
    }

    public void setProperty(SignInButton view, String propName, Object value) {
        throw new RuntimeException("setProperty must not be called");
    }
}
