package com.brivolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The autolinked Google Sign-In package registers its module as React Native's registry builds it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSigninPackageTest {
    @Test
    public void registryGetsTheSigninModuleUnderItsInfoName() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
        builder.processPackage(new RNGoogleSigninPackage());
        NativeModuleRegistry registry = builder.build();

        assertTrue(registry.getModule("RNGoogleSignin") instanceof RNGoogleSigninModule);
        assertEquals(1, registry.getAllModules().size());
        assertFalse(registry.hasModule("Other"));
    }

    @Test
    public void pressEventTargetsItsViewOnItsSurface() {
        SigninButtonEvent press = new SigninButtonEvent(42, 1);
        assertEquals(42, press.getViewTag());
        assertEquals(1, press.getSurfaceId());
    }
}
