/*
 * Robolectric tests of single eID screens, started on their own rather than reached through a
 * flow: the enroll and authenticate activities with a licence the check refuses,
 * ProcessFinishedActivity with and without a reference token, and ScannerActivity capturing a
 * frame and then reporting a camera error. UpShadow replaces Activity.navigateUpTo for the whole
 * class, so each up navigation is recorded in a static field that a test reads right after the
 * click or error that causes it. The settle hook runs after each test and shares state with the
 * tests only through the main looper and the process-wide EidLiveDataHolder.
 */
package com.ixnolin.faceet.eid.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.List;

import androidx.navigation.Navigation;

import app.eid.enroll.CertificateGenerationException;
import app.eid.enroll.EidLiveDataHolder;

import com.ixnolin.faceet.eid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EidActivitiesTest.UpShadow.class)
public class EidActivitiesTest {
    /**
     * Fully qualified name that every recorded up intent must target; both ProcessFinishedActivity
     * and ScannerActivity navigate up to it.
     */
    private static final String ENROLL = "com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity";

    /** Robolectric does not carry out Activity.navigateUpTo: the up intent is kept here. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Static, so it outlives the activity and keeps only the latest intent; each test reads it
         * immediately after the action that navigates up.
         */
        static Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            // Returning true reports the up navigation as done, so the activity carries on as if
            // it had reached its parent.
            return true;
        }
    }

    /** LiveData values posted by clearData must land before the looper is reset. */
    @org.junit.After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intent(Class<?> activity) {
        // Explicit component intent on the test application; each test adds its own extras.
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    @Test
    public void bothFlowsStartedAsAUserWouldRefuseTheLicence() {
        // The same assertions hold for both types, since both extend EIDBaseActivity and go
        // through its licence check in onCreate.
        for (Class<? extends EIDBaseActivity> type : List.of(EIDEnrollActivity.class, EIDAuthenticateActivity.class)) {
            Intent start = intent(type).putExtra("CONFIGURATION",
                    new EIDBaseActivity.Configuration("not-a-licence", null, "AUTHENTICATION", false));
            EIDBaseActivity activity = Robolectric.buildActivity(type, start).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            // Error code "2" is what the refusal puts on the result intent, alongside
            // RESULT_CANCELED.
            assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra(EIDBaseActivity.ERROR_CODE));
            // the graph is set before the licence is read: the flow opens on the card images
            assertEquals(R.id.scannerResultFragment, Navigation.findNavController(activity, R.id.fragment_container)
                    .getCurrentDestination().getId());
        }
    }

    @Test
    public void processFinishedReportsTheOutcomeToTheEnrollActivity() {
        // The null pass covers a missing token: putExtra with a null String still adds the key,
        // and getStringExtra then returns null.
        for (String token : new String[]{"reference-token", null}) {
            Intent start = intent(ProcessFinishedActivity.class).putExtra("ARG_AUTHENTICATION_REFERENCE_TOKEN", token);
            ProcessFinishedActivity activity = Robolectric.buildActivity(ProcessFinishedActivity.class, start).setup().get();
            assertEquals(token != null ? View.VISIBLE : View.INVISIBLE, activity.successTitle.getVisibility());
            assertEquals(token != null ? View.INVISIBLE : View.VISIBLE, activity.failureImage.getVisibility());
            activity.continueButton.performClick();
            Intent up = UpShadow.upIntent;
            assertEquals(ENROLL, up.getComponent().getClassName());
            // The default passed to getBooleanExtra is the opposite of the expected value, so a
            // missing extra fails the assertion instead of passing on the default; for
            // "reference-token" the expectation is true and the default false.
            assertEquals(token != null, up.getBooleanExtra(EIDBaseActivity.IS_ENROLLED, token == null));
        }
    }

    @Test
    public void scannerCropsTheCaptureToTheCardFrameAndSendsErrorsUp() {
        // The holder is a process-wide singleton, so it is cleared first; otherwise a bitmap left
        // by an earlier test could be read back as this capture.
        EidLiveDataHolder.INSTANCE.scanLiveData.setValue(null);
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                intent(ScannerActivity.class).putExtra("ARG_TYPE", "FRONT")).setup().get();
        assertEquals(activity.getString(R.string.melli_card_front_image), activity.titleText.getText().toString());
        // Laid out and drawn at the capture's size before the capture, so cardRect has its
        // on-screen size when onCaptured crops to it.
        activity.overlayView.layout(0, 0, 1080, 1920);
        activity.overlayView.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));

        activity.onCaptured(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Runs work queued by onCaptured, including the LiveData update, before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap card = (Bitmap) EidLiveDataHolder.INSTANCE.scanLiveData.getValue();
        // the card frame is 85:54 wide, scaled by 0.8
        assertEquals(85f / 54f, (float) card.getWidth() / card.getHeight(), 0.02f);
        // Worked number: if cardRect is 900 px wide the card must be round(900 × 0.8) = 720 px,
        // with 1 px allowed for rounding.
        assertEquals(Math.round(activity.overlayView.cardRect.width() * 0.8f), card.getWidth(), 1);
        assertTrue(activity.isFinishing());

        ScannerActivity rear = Robolectric.buildActivity(ScannerActivity.class,
                intent(ScannerActivity.class).putExtra("ARG_TYPE", "REAR")).setup().get();
        // Checked before the error so the later up navigation is shown to come from reportError.
        assertFalse(rear.isFinishing());
        rear.cameraPreview.reportError(new CertificateGenerationException("camera failed"));
        Intent up = UpShadow.upIntent;
        assertEquals(ENROLL, up.getComponent().getClassName());
        // Code "0" is what the scanner sends up for a CertificateGenerationException from the
        // preview, together with an error message.
        assertEquals("0", up.getStringExtra(EIDBaseActivity.ERROR_CODE));
        assertTrue(up.hasExtra(EIDBaseActivity.ERROR_MESSAGE));
    }
}
