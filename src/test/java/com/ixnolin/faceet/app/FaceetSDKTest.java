package com.ixnolin.faceet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.models.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** FaceetSDK.start opens AuthenticationActivity, whose licence gate refuses and answers with an error result. */
@RunWith(RobolectricTestRunner.class)
public class FaceetSDKTest {

    private static ShadowActivity run(Intent intent) {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void startBySsnAndByPictureEndInTheLicenceRefusal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceetSDK.start(host, "0012345678", "serial-1", "not-a-licence", "commission", null, false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FaceetSDK.REQUEST_CODE, started.requestCode);
        Configuration configuration = started.intent.getParcelableExtra("CONFIGURATION");
        assertEquals("AUTHENTICATION", configuration.getServiceType());
        assertEquals("serial-1", configuration.getSerialNumber());
        ShadowActivity refused = run(started.intent);
        assertEquals(Activity.RESULT_CANCELED, refused.getResultCode());
        assertEquals("3", refused.getResultIntent().getStringExtra(AuthenticationActivity.ERROR_CODE));
        assertEquals("Configuration is not valid", refused.getResultIntent().getStringExtra(AuthenticationActivity.ERROR_MESSAGE));

        FaceetSDK.start(host, "0012345678", Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), "not-a-licence", "c", "S", false);
        started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(30, AuthenticationActivity.capturedBitmap.getWidth());
        assertEquals("", ((Configuration) started.intent.getParcelableExtra("CONFIGURATION")).getSerialNumber());
        assertEquals(Activity.RESULT_CANCELED, run(started.intent).getResultCode());
        // the error exit drops the picture, so a later run matches by SSN again
        assertNull(AuthenticationActivity.capturedBitmap);
    }

    @Test
    public void missingConfigurationEndsInAnErrorNotACrash() {
        ShadowActivity refused = run(new Intent());
        assertEquals(Activity.RESULT_CANCELED, refused.getResultCode());
        assertEquals("3", refused.getResultIntent().getStringExtra(AuthenticationActivity.ERROR_CODE));
    }

    @Test
    public void rootedDeviceIsRefusedBeforeAnyActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String tags = Build.TAGS;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        try {
            assertThrows(DeviceRootedException.class,
                    () -> FaceetSDK.start(host, "1", "2", "3", "4", null, false));
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }
}
