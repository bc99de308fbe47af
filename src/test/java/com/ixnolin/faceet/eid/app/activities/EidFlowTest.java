/*
 * Robolectric tests that walk each eID flow through its screens as a user would, against an
 * EidStandInServer created fresh for every test and closed after it. behindTheLicence prepares the
 * activity and the shared singletons EidApiClient and CustomerRegistrationManager, which every
 * screen reads, and must run before anything else in a test. Because the screens move on only
 * after server calls return, screen drains the main looper and returns the current navigation
 * destination, and await polls that until the wanted fragment type appears. UpNavigation is
 * applied only to the enroll test, which hands its recorded up intent back to the activity by
 * hand.
 */
package com.ixnolin.faceet.eid.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.EnrollmentData;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ViewState;
import app.eid.server.EidStandInServer;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.ImageSelectorBottomSheet;
import com.ixnolin.faceet.eid.app.fragments.FaceRecognitionFragment;
import com.ixnolin.faceet.eid.app.fragments.ItemSelectorFragment;
import com.ixnolin.faceet.eid.app.fragments.MelliCardInformationFragment;
import com.ixnolin.faceet.eid.app.fragments.PhoneNumberFragment;
import com.ixnolin.faceet.eid.app.fragments.SignatureFragment;
import com.ixnolin.faceet.eid.app.fragments.TicketFragment;
import com.ixnolin.faceet.eid.app.fragments.UserInformationFragment;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.app.fragments.ScannerResultFragment;
import com.ixnolin.faceet.eid.business.models.ServiceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;

import devicekeystore.AndroidKeyStoreProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The flows screen by screen behind the licence: the activity refuses the licence in onCreate, then the
 * client is initialised to the stand-in eID server directly and the screens are driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class EidFlowTest {
    /**
     * National code seeded into the registration data and used to look up the customer record on
     * the server; the authenticate test enters it as the accepted code after a refused one.
     */
    private static final String NATIONAL_CODE = "0012345679";
    private EidStandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, with the same API key later passed to EidApiClient.initialize, so
        // its recorded SMS and customers are not shared between tests.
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
                new EIDBaseActivity.Configuration("licence", null, ServiceType.AUTHENTICATION.name(), false))
                .putExtra("CERTIFICATE_TYPE", CertificateType.NAMAD);
        // setup() runs onCreate, which refuses the licence; the idle lets what it queued run
        // before the client is initialised.
        A activity = Robolectric.buildActivity(type, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's handleError is the error callback, so server failures reach the activity
        // as they would after an accepted licence.
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.AUTHENTICATION.name(), activity::handleError);
        // Only the national code is set here; the enroll test replaces this record with a fuller
        // one.
        CustomerRegistrationManager.INSTANCE.config = new EnrollmentData(null, null, null, null, null, null, NATIONAL_CODE);
        activity.setupActionBar(); // what onCreate does after an accepted licence
        return activity;
    }

    private static Fragment screen(Activity activity) {
        // Draining the looper first lets a pending navigation commit, so the fragment returned is
        // the one now shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment in fragment_container hosts the nav graph; its child manager's primary
        // navigation fragment is the current destination.
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper, waiting for the stand-in server, until the screen of the given type shows. */
    private static <F extends Fragment> F await(Activity activity, Class<F> type) throws InterruptedException {
        // 500 rounds of 10 ms give the server about five seconds to answer before the test fails,
        // naming the fragment actually shown.
        for (int i = 0; i < 500; i++) {
            Fragment current = screen(activity);
            if (type.isInstance(current)) return type.cast(current);
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " but " + screen(activity));
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event at view-local coordinates and delivers it through the
        // view's normal touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Robolectric leaves Activity.navigateUpTo to the system, which delivers the intent to the parent's onNewIntent. */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        /**
         * Static, so the intent stays readable after the finished screen has navigated up; only
         * the latest one is kept.
         */
        static Intent upIntent;

        @Implementation
        public boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            return true;
        }
    }

    @Test
    @Config(shadows = UpNavigation.class)
    public void enrollGraphFromCardImagesToItsResult() throws Exception {
        EIDEnrollActivity activity = behindTheLicence(EIDEnrollActivity.class);
        // Replaces the record from behindTheLicence with names, email, mobile and the same
        // national code, so later screens can prefill from it.
        CustomerRegistrationManager.INSTANCE.config = new EnrollmentData("علی", "رضایی", "حسن", "ali@example.com", "shahab",
                "09121234567", NATIONAL_CODE);
        // card images (as the scanner or the gallery posts them) are read by the stand-in server
        ScannerResultFragment scanner = (ScannerResultFragment) screen(activity);
        Bitmap front = Bitmap.createBitmap(85, 54, Bitmap.Config.ARGB_8888);
        front.eraseColor(Color.BLUE);
        Bitmap rear = Bitmap.createBitmap(85, 54, Bitmap.Config.ARGB_8888);
        rear.eraseColor(Color.RED);
        // scanLiveData carries the front image and certificateLiveData the rear; the fragment
        // observes both.
        EidLiveDataHolder.INSTANCE.scanLiveData.setValue(front);
        EidLiveDataHolder.INSTANCE.certificateLiveData.setValue(rear);
        // Delivers the values to the fragment's observers before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        scanner.submitButton.performClick();

        // card details: the card reading (the front is 0012345679's card, eid-data.txt) fills them, the user confirms
        MelliCardInformationFragment card = await(activity, MelliCardInformationFragment.class);
        card.submitButton.performClick();

        // phone: prefilled from the configuration; submitting sends the ticket
        PhoneNumberFragment phone = await(activity, PhoneNumberFragment.class);
        assertEquals("09121234567", phone.phoneInput.getText());
        phone.submitButton.performClick();

        // ticket: six digits submit by themselves; a wrong one is refused
        TicketFragment ticket = await(activity, TicketFragment.class);
        assertTrue(ticket.authenticationTitle.getText().toString().contains("0912***"));
        // The latest recorded SMS holds the ticket as its last six characters.
        String sms = server.sentSms.get(server.sentSms.size() - 1); // "mobile: text"
        String code = sms.substring(sms.length() - 6);
        // Picks a six-digit value that cannot equal the real ticket: 000000, or 111111 when the
        // ticket is itself 000000; the sixth digit triggers the submit.
        ticket.ticketInput.setText(code.equals("000000") ? "111111" : "000000");
        // Polls, up to about five seconds, until the server's refusal puts the input in error
        // mode.
        for (int i = 0; i < 500 && !ticket.ticketInput.inErrorMode; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.invalid_ticket_exception), ShadowToast.getTextOfLatestToast());
        // the SMS arrives: Play services' consent broadcast (its sender holds SEND), then the consent screen's result
        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity answers the broadcast by starting the consent intent for a result, which is
        // read back here.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("consent", consent.getAction());
        // The consent result carries only the message text, cut after the "mobile: " prefix, and
        // the screen takes the ticket from it.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE,
                sms.substring(sms.indexOf(": ") + 2)));

        // signature: submit is enabled by a stroke, which puts the signature on the registration data
        SignatureFragment signature = await(activity, SignatureFragment.class);
        // The input now holds the ticket taken from the SMS, whose submission moved the flow to
        // the signature screen.
        assertEquals(code, ticket.ticketInput.getText());
        View pad = signature.getView().findViewById(R.id.draw_canvas);
        // Checks the pad was laid out with a width before strokes are drawn on it.
        assertTrue(pad.getWidth() > 0);
        assertTrue(!signature.submitButton.isEnabled());
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(pad, MotionEvent.ACTION_UP, 60, 40);
        assertTrue(signature.submitButton.isEnabled());
        // The stroke alone, before any submit, stores the signature on the shared registration
        // data.
        assertTrue(CustomerRegistrationManager.INSTANCE.config.signature != null);
        signature.submitButton.performClick();

        // face recognition starts the liveness check with the card's identity
        FaceRecognitionFragment face = await(activity, FaceRecognitionFragment.class);
        face.getView().findViewById(R.id.face_recognition_button).performClick();
        // The liveness check is AuthenticationActivity started for a result; its result is handed
        // back by calling onActivityResult directly.
        Intent liveness = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticationActivity.class.getName(), liveness.getComponent().getClassName());
        // A result with IS_AUTHENTICATED true and a reference token counts as a passed check and
        // moves the flow on.
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("IS_AUTHENTICATED", true).putExtra("AUTHENTICATION_REFERENCE_TOKEN", "ref-1")));

        // user information: NAMAD names come from the configuration; the address type, then the
        // province are picked from the item selector
        UserInformationFragment info = await(activity, UserInformationFragment.class);
        assertEquals("علی", info.firstNameView.getText());
        // The province field stays hidden until an address type has been picked.
        assertEquals(View.GONE, info.provinceView.getVisibility());
        info.addressTypeView.editText.performClick();
        ItemSelectorFragment picker = await(activity, ItemSelectorFragment.class);
        // Position 0 of the address types is the home entry, as the next assertion shows.
        picker.itemsList.performItemClick(null, 0, 0);
        info = await(activity, UserInformationFragment.class);
        assertEquals(activity.getString(R.string.home), info.addressTypeView.getText());
        assertEquals(View.VISIBLE, info.provinceView.getVisibility());
        // Waits, up to about five seconds, for the province arrow to show before the field is
        // clicked; the same wait is repeated for the city arrow after a province is picked.
        for (int i = 0; i < 500 && info.provinceArrow.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        info.provinceView.editText.performClick();
        picker = await(activity, ItemSelectorFragment.class);
        // Reads the first item's text before the click so the field can be compared with it
        // afterwards.
        String province = picker.itemsList.getAdapter().getItem(0).toString();
        picker.itemsList.performItemClick(null, 0, 0);
        info = await(activity, UserInformationFragment.class);
        assertEquals(province, info.provinceView.getText());
        for (int i = 0; i < 500 && info.cityArrow.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        info.cityView.editText.performClick();
        picker = await(activity, ItemSelectorFragment.class);
        picker.itemsList.performItemClick(null, 0, 0);
        info = await(activity, UserInformationFragment.class);
        // the postal code's inquiry fills the (read-only) address
        info.zipCodeView.setText("1968643111");
        // With a postal code entered, the inquiry button is enabled.
        assertTrue(info.zipCodeInquiryButton.isEnabled());
        info.zipCodeInquiryButton.performClick();
        // The server's answer fills the address asynchronously, so it is polled for up to about
        // five seconds.
        for (int i = 0; i < 500 && !info.addressView.hasText(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("خیابان ملاصدرا، پلاک ۱۲", info.addressView.getText());
        info.landlineNumberView.setText("02188001122");
        info.marriageStatusSelector.check(R.id.single);
        info.agreementView.setChecked(true);

        // submit: the biometric prompt makes the key, the stand-in CA issues its certificate, the customer is registered
        AndroidKeyStoreProvider.install();
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the consent and liveness screens
        info.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Completes the prompt's session with success, which lets the key be made and the
        // certificate requested.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Up to about ten seconds (1000 × 10 ms) for registration to finish and the next activity
        // to start; peek leaves that intent queued for the read below.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server's stored customer for the national code holds the entered postal code in its
        // first address.
        assertEquals("1968643111", server.customers.get(NATIONAL_CODE).getAsJsonArray("customerRegisterAddresses")
                .get(0).getAsJsonObject().get("postalCode").getAsString());
        Intent finished = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessFinishedActivity.class.getName(), finished.getComponent().getClassName());
        // Built from the exact intent the flow started, so the finished screen sees the same
        // reference token.
        ProcessFinishedActivity done = Robolectric.buildActivity(ProcessFinishedActivity.class, finished).setup().get();
        done.continueButton.performClick();
        // Hands the recorded up intent back by hand, which ends the flow with RESULT_OK and
        // IS_ENROLLED set from the token.
        activity.onNewIntent(UpNavigation.upIntent);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(EIDBaseActivity.IS_ENROLLED, false));
    }

    @Test
    public void galleryOffersTheUsersPhotosAndTakesAPickWithoutAFilePath() {
        EIDEnrollActivity activity = behindTheLicence(EIDEnrollActivity.class);
        ScannerResultFragment scanner = (ScannerResultFragment) screen(activity);
        // Cleared so the final check can only pass on the picked image.
        EidLiveDataHolder.INSTANCE.scanLiveData.setValue(null);
        // Clicking the front card opens the image selector sheet, found below by its tag.
        scanner.frontScannerCard.cardView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageSelectorBottomSheet sheet = (ImageSelectorBottomSheet) scanner.getParentFragmentManager().findFragmentByTag("frontBottomSheet");
        // Granted before the gallery button is clicked, so the pick intent is started without a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        sheet.galleryButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // the photo picker's provider gives the picture but no file path
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(85, 54, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The resolver serves a PNG of an 85×54 bitmap for that URI, so the image has to be
        // decoded from the stream.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EidLiveDataHolder.INSTANCE.scanLiveData.getValue() instanceof Bitmap);
    }

    @Test
    public void cancelledPhonePermissionRequestReadsNoSims() {
        EIDEnrollActivity activity = behindTheLicence(EIDEnrollActivity.class);
        // Navigates straight to the phone screen, skipping the card steps.
        Navigation.findNavController(activity, R.id.fragment_container).navigate(R.id.phoneNumberFragment);
        PhoneNumberFragment phone = (PhoneNumberFragment) screen(activity);
        // no number in the configuration: the phone permissions are asked for, the request is cancelled
        ((ShadowSubscriptionManager) Shadow.extract(activity.getSystemService(SubscriptionManager.class)))
                .setReadPhoneStatePermission(false);
        // Empty permission and result arrays are how Android reports a cancelled request; the
        // request code is the one the screen used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Empty means no SIM number was read into the input.
        assertEquals("", phone.phoneInput.getText());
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
        // Only the front holds an image, so submit stays disabled.
        assertTrue(!scanner.submitButton.isEnabled());
        // A copy, so the rear holds a bitmap of its own.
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
        // The year input holds the first four characters of the identity's birth date.
        assertEquals("1365", card.yearInput.getText());
        assertTrue(card.submitButton.isEnabled());
        card.submitButton.performClick();
        assertEquals(activity.getString(R.string.melli_code_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(card.melliCodeInput.inErrorMode);
        // The first day and month entered are refused with birthdate_is_wrong; the second pair
        // lets submit move on.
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
        // a cancelled result without a code shows the unknown-error toast
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_CANCELED, new Intent()));
        assertEquals(activity.getString(R.string.face_recognition_unknown_error), ShadowToast.getTextOfLatestToast());
        // core 16 (commission token not valid) is the eID InvalidCommissionTokenException, code 7
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_CANCELED,
                new Intent().putExtra("ERROR_CODE", "16").putExtra("ERROR_MESSAGE", "commission token is not valid")));
        // The mapped code is put on the activity's result intent.
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra(EIDBaseActivity.ERROR_CODE));
        // A passed check then sets RESULT_OK with IS_AUTHENTICATED and the token, replacing the
        // earlier error result.
        face.onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("IS_AUTHENTICATED", true).putExtra("AUTHENTICATION_REFERENCE_TOKEN", "ref-1")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(EIDBaseActivity.IS_AUTHENTICATED, false));
        assertEquals("ref-1", shadowOf(activity).getResultIntent().getStringExtra(EIDBaseActivity.AUTHENTICATION_REFERENCE_TOKEN));
    }
}
