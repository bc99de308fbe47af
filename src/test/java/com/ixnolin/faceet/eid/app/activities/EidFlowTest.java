package com.ixnolin.faceet.eid.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.EnrollmentData;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ViewState;
import app.eid.server.EidStandInServer;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.fragments.FaceRecognitionFragment;
import com.ixnolin.faceet.eid.app.fragments.MelliCardInformationFragment;
import com.ixnolin.faceet.eid.app.fragments.ScannerResultFragment;
import com.ixnolin.faceet.eid.business.models.ServiceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The flows screen by screen behind the licence: the activity refuses the licence in onCreate, then the
 * client is initialised to the stand-in eID server directly and the screens are driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class EidFlowTest {
    private static final String NATIONAL_CODE = "0012345679";
    private EidStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new EidStandInServer("api-key");
    }

    @After
    public void stopServer() {
        // LiveData values posted at the end (clearData) must land before the looper is reset
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    private <A extends EIDBaseActivity> A behindTheLicence(Class<A> type) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("CONFIGURATION",
                new EIDBaseActivity.Configuration("licence", null, ServiceType.AUTHENTICATION.name(), false));
        A activity = Robolectric.buildActivity(type, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.AUTHENTICATION.name(), activity::handleError);
        CustomerRegistrationManager.INSTANCE.config = new EnrollmentData(null, null, null, null, null, null, NATIONAL_CODE);
        return activity;
    }

    private static Fragment screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void authenticateGraphFromCardDetailsToItsResult() {
        EIDAuthenticateActivity activity = behindTheLicence(EIDAuthenticateActivity.class);

        // card images: both sides must hold an image before submit is enabled
        ScannerResultFragment scanner = (ScannerResultFragment) screen(activity);
        Bitmap front = Bitmap.createBitmap(85, 54, Bitmap.Config.ARGB_8888);
        front.eraseColor(Color.BLUE);
        EidLiveDataHolder.INSTANCE.scanLiveData.setValue(front);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!scanner.submitButton.isEnabled());
        EidLiveDataHolder.INSTANCE.certificateLiveData.setValue(front.copy(Bitmap.Config.ARGB_8888, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.submitButton.isEnabled());
        // the scan result reaches the card details screen (as CardScanObserver posts it)
        EidLiveDataHolder.INSTANCE.registerLiveData.setValue(new ViewState<>(2, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        EidLiveDataHolder.INSTANCE.registerLiveData.setValue(
                new ViewState<>(1, new UserIdentity("0012345678", "1P23456789", "13650421"), null));

        // card details: prefilled; a bad national code is refused with its message
        MelliCardInformationFragment card = (MelliCardInformationFragment) screen(activity);
        assertEquals("1365", card.yearInput.getText());
        assertTrue(card.submitButton.isEnabled());
        card.submitButton.performClick();
        assertEquals(activity.getString(R.string.melli_code_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(card.melliCodeInput.inErrorMode);
        card.dayInput.setText("31");
        card.monthInput.setText("07");
        card.melliCodeInput.setText(NATIONAL_CODE);
        card.submitButton.performClick();
        assertEquals(activity.getString(R.string.birthdate_is_wrong), ShadowToast.getTextOfLatestToast());
        card.dayInput.setText("21");
        card.monthInput.setText("04");
        card.submitButton.performClick();

        // face recognition: the single action of the card details screen leads here
        FaceRecognitionFragment face = (FaceRecognitionFragment) screen(activity);
        assertEquals(R.id.faceRecognitionFragment, Navigation.findNavController(activity, R.id.fragment_container)
                .getCurrentDestination().getId());
        face.getView().findViewById(R.id.face_recognition_button).performClick();
        Intent liveness = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticationActivity.class.getName(), liveness.getComponent().getClassName());
        // core 16 (commission token not valid) is the eID InvalidCommissionTokenException, code 7
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_CANCELED,
                new Intent().putExtra("ERROR_CODE", "16").putExtra("ERROR_MESSAGE", "commission token is not valid")));
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra(EIDBaseActivity.ERROR_CODE));
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("IS_AUTHENTICATED", true).putExtra("AUTHENTICATION_REFERENCE_TOKEN", "ref-1")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(EIDBaseActivity.IS_AUTHENTICATED, false));
        assertEquals("ref-1", shadowOf(activity).getResultIntent().getStringExtra(EIDBaseActivity.AUTHENTICATION_REFERENCE_TOKEN));
    }
}
