/*
 * Runs enrollment and signing through the program's BiometricSigner, using Robolectric's shadow
 * biometric prompt. enroll builds a CSR behind a passed prompt, and EnrollmentCallback carries the
 * flow on to registration and to the certificate the server's CA issues. The key then signs text
 * and PDFs, and each signature is verified against that certificate with Bouncy Castle. Listener
 * events queue in events, and outcome takes them one at a time, idling the main looper until one
 * arrives. setUp clears every certificate type's store, so each test starts without keys.
 */
package app.eid.enroll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.eid.server.EidStandInServer;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;
import com.ixnolin.faceet.eid.sdk.SignListener;
import com.ixnolin.faceet.eid.sdk.SignPdfListener;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import devicekeystore.AndroidKeyStoreProvider;
import storage.SessionStorage;

/**
 * Enrollment's key and certificate, then text and PDF signing, behind the licence: the client is
 * initialised directly with the stand-in eID server, whose CA issues the certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class PkiTest {
    private static final String NATIONAL_CODE = "0012345679";

    private EidStandInServer server;
    private FragmentActivity activity;
    /**
     * A synchronized list, so each add and remove holds its lock; outcome takes entries first in,
     * first out.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records the raw callbacks: onNext carries the Base64 CSR, as the refusals test reads it, and
     * onSuccess stands for an installed certificate.
     */
    private final SignCallbackBase recorder = new SignCallbackBase() {
        @Override public void onNext(String message) { events.add(message); }
        @Override public void onSuccess() { events.add("installed"); }
        @Override public void onError(PKIException exception) { events.add(exception); }
        @Override public void onComplete(List signatures) { events.add(signatures); }
    };
    private final SignListener textListener = new SignListener() {
        @Override public void onSignedText(SignResult result) { events.add(result); }
        @Override public void onError(PKIException e) { events.add(e); }
        @Override public void onKeyExpired(KeyExpiredException e) { events.add(e); }
        @Override public void onBiometricError(BiometricException e) { events.add(e); }
    };
    private final SignPdfListener pdfListener = new SignPdfListener() {
        @Override public void onSignedPdfs(List<String> documents) { events.add(documents); }
        @Override public void onError(PKIException e) { events.add(e); }
        @Override public void onKeyExpired(KeyExpiredException e) { events.add(e); }
        @Override public void onBiometricError(BiometricException e) { events.add(e); }
    };

    @Before
    public void setUp() throws Exception {
        // The keystore provider is installed before any store is touched; clearing each type's
        // store removes keys and certificates left by an earlier test.
        AndroidKeyStoreProvider.install();
        for (CertificateType type : CertificateType.values()) {
            CertificateProviderFactory.forType(type).certificateStore.clear();
        }
        // Lets BiometricManager report a usable biometric; the last test turns this off.
        biometrics().setCanAuthenticate(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server = new EidStandInServer("api-key");
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.ISSUE_NAMAD_CERTIFICATE.name(), e -> events.add(e));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static ShadowBiometricManager biometrics() {
        return Shadow.extract(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
    }

    private Object outcome() throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, idling the main looper each round so that
        // posted callbacks run.
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse("nothing reported", events.isEmpty());
        return events.remove(0);
    }

    private static void passPrompt() {
        // Idling first lets the prompt be shown, so there is a current session to authenticate.
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    private static void failOnceThenPass() {
        ShadowLooper.idleMainLooper();
        // One unrecognised attempt keeps the session open, so the later success still completes
        // it.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        passPrompt();
    }

    /** Enrolls through the program's EnrollmentCallback, set up as EnrollViewModel.registerCustomer does. */
    private X509Certificate enroll(CertificateType type, EnrollmentData data) throws Exception {
        // A blank 40 by 20 bitmap serves as the handwritten signature sent at registration.
        data.signature = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        CustomerRegistrationManager.INSTANCE.config = data;
        EnrollViewModel model = new EnrollViewModel(activity.getApplication());
        BiometricSigner signer = CertificateProviderFactory.forType(type);
        // The callback receives the full registration form together with the signer, so it can
        // carry the enrollment on to registration and the certificate.
        signer.listener = new EnrollmentCallback(model, activity, data.firstName, data.lastName, data.fatherName,
                new UserIdentity(NATIONAL_CODE, "1P23456789", "1365/04/21"), "face-token", "Vanak St. 12",
                MaritalStatus.SINGLE, AddressType.HOME, new CityItem(101, 1, 2301, "تهران"), new ProvinceItem(1, 23, "تهران"),
                data.email, "1968643111", "abc123", "02188001122", data.phoneNumber, data.shahabCode, signer);
        signer.signWithFragment(activity, data);
        passPrompt();
        // Waits up to about ten seconds for enrollState to receive its first value.
        for (int i = 0; i < 1000 && model.enrollState.getValue() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ViewState state = (ViewState) model.enrollState.getValue();
        // On failure, the assertion message shows the state's error.
        assertEquals(String.valueOf(state == null ? null : state.error), 1, state.status);
        // The certificate is read back from the signer's own store, so it is the one that was
        // installed.
        return (X509Certificate) signer.certificateStore.getCertificate();
    }

    /** FaceetEIDSDK.isEnroll's test, which the SDK façade runs once it joins the build. */
    private static boolean enrolled(CertificateType type) throws Exception {
        KeyStoreWrapper store = CertificateProviderFactory.forType(type).certificateStore;
        // All three must hold: the user stored in preferences, a private-key entry under the
        // signer's alias, and the signer reporting itself available.
        return SessionStorage.contains("USER_INFORMATION_KEY") && store.keyStore.isKeyEntry(store.alias)
                && CertificateProviderFactory.forType(type).isAvailable();
    }

    private static String pdf(boolean noChangesAllowed) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            if (noChangesAllowed) {
                COSDictionary params = new COSDictionary();
                // Under the PDF standard, DocMDP permission P = 1 allows no changes after
                // certification, and the refusals test expects the signer to refuse such a
                // document.
                params.setInt(COSName.P, 1);
                COSDictionary reference = new COSDictionary();
                reference.setItem(COSName.TRANSFORM_METHOD, COSName.DOCMDP);
                reference.setItem(COSName.TRANSFORM_PARAMS, params);
                COSArray references = new COSArray();
                references.add(reference);
                COSDictionary signature = new COSDictionary();
                signature.setItem(COSName.REFERENCE, references);
                COSDictionary perms = new COSDictionary();
                perms.setItem(COSName.DOCMDP, signature);
                document.getDocumentCatalog().getCOSObject().setItem(COSName.PERMS, perms);
            }
            document.save(out);
            // NO_WRAP keeps the Base64 on one line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    @Test
    public void enrollsBothTypesThenSignsTextAndPdfAndClearsTheKey() throws Exception {
        X509Certificate etemad = enroll(CertificateType.ETEMAD, new EnrollmentData("Sara", "Ahmadi", null, "sara@example.ir", null, "09121234567", NATIONAL_CODE));
        // The CN joins the first and last name, here Sara Ahmadi.
        assertEquals("CN=Sara Ahmadi,O=ExampleOrg,OU=OrgUnit", new JcaX509CertificateHolder(etemad).getSubject().toString());
        assertEquals("CN=Smart Trust Stand-in CA,O=Non-Governmental,C=IR", etemad.getIssuerX500Principal().getName());
        // The registration reached the server, which stored the first name as foreignName.
        assertEquals("Sara", server.customers.get(NATIONAL_CODE).get("foreignName").getAsString());
        assertTrue(enrolled(CertificateType.ETEMAD));
        // Each certificate type has its own store, so enrolling ETEMAD leaves NAMAD unenrolled.
        assertFalse(enrolled(CertificateType.NAMAD));

        X509Certificate certificate = enroll(CertificateType.NAMAD, new EnrollmentData("Ali", "Rezaei", "Reza", "ali@example.ir", "S-1", "09121234567", NATIONAL_CODE));
        BiometricSigner namad = CertificateProviderFactory.forType(CertificateType.NAMAD);
        assertEquals("CN=Namad Stand-in CA,O=Non-Governmental,C=IR", certificate.getIssuerX500Principal().getName());
        assertTrue(enrolled(CertificateType.NAMAD));
        // The stored chain holds only the issued certificate, with no CA certificate above it.
        assertEquals(1, namad.certificateStore.keyStore.getCertificateChain(namad.certificateStore.alias).length);
        // the user survives a restart: it is read back from the app's preferences
        assertTrue(activity.getSharedPreferences(SdkSession.PREFERENCES_NAME, Context.MODE_PRIVATE).contains("USER_INFORMATION_KEY"));
        assertTrue(SessionStorage.getParameter("USER_INFORMATION_KEY") instanceof UserInformation);

        namad.listener = new SignOperation(activity, textListener, namad);
        // The text, which contains Persian digits, is signed once the prompt passes; the result is
        // Base64 CMS with the content attached.
        namad.authenticateWithBiometric(activity, "پرداخت ۱۰۰");
        passPrompt();
        CMSSignedData text = new CMSSignedData(Base64.decode(((SignResult) outcome()).getSignedText(), Base64.DEFAULT));
        SignerInformation textSigner = text.getSignerInfos().getSigners().iterator().next();
        assertTrue(textSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        // The attached content is exactly the text's UTF-8 bytes.
        assertArrayEquals("پرداخت ۱۰۰".getBytes(StandardCharsets.UTF_8), (byte[]) text.getSignedContent().getContent());

        namad.listener = new PdfSignCallback(pdfListener, namad, activity);
        namad.signWithBiometric(activity, Collections.singletonList(pdf(false)));
        passPrompt();
        // Signed PDFs come back as a list of Base64 strings.
        byte[] signedPdf = Base64.decode(((List<String>) outcome()).get(0), Base64.DEFAULT);
        try (PDDocument document = PDDocument.load(signedPdf)) {
            PDSignature signature = document.getLastSignatureDictionary();
            // The signature's name joins the national code and the first and last name with a
            // hyphen.
            assertEquals("0012345679-Ali Rezaei", signature.getName());
            // The CMS signature covers only the byte range PDFBox extracts from the signed file,
            // so it is rebuilt from that content and the embedded contents.
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(signedPdf)), signature.getContents(signedPdf));
            assertTrue(cms.getSignerInfos().getSigners().iterator().next()
                    .verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        }

        // Clearing one type's store ends only that type's enrollment.
        CertificateProviderFactory.forType(CertificateType.ETEMAD).certificateStore.clear();
        assertFalse(enrolled(CertificateType.ETEMAD));
        assertTrue(enrolled(CertificateType.NAMAD));
    }

    @Test
    public void refusalsAndFailuresReachTheListener() throws Exception {
        BiometricSigner signer = CertificateProviderFactory.forType(CertificateType.NAMAD);
        // The raw recorder sees each callback without the enrollment flow's own handling.
        signer.listener = recorder;
        EnrollmentData data = new EnrollmentData("Ali", "Rezaei", null, "ali@example.ir", null, "09121234567", NATIONAL_CODE);

        // a failed prompt makes no key
        signer.signWithFragment(activity, data);
        ShadowLooper.idleMainLooper();
        // Ending the session with an error leaves no key under the signer's alias.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out");
        assertTrue(outcome() instanceof PKIException);
        assertFalse(signer.certificateStore.keyStore.containsAlias(signer.getAlias()));

        // enrolling again reuses the key already made; a finger not recognised once leaves the prompt open
        signer.signWithFragment(activity, data);
        failOnceThenPass();
        // The first CSR, kept so it can be issued below.
        String first = (String) outcome();
        signer.signWithFragment(activity, data);
        passPrompt();
        // Both CSRs carry the same public key, so the second enrollment made no new key.
        assertEquals(new PKCS10CertificationRequest(Base64.decode(first, Base64.DEFAULT)).getSubjectPublicKeyInfo(),
                new PKCS10CertificationRequest(Base64.decode((String) outcome(), Base64.DEFAULT)).getSubjectPublicKeyInfo());

        // without the issued certificate the key is not NAMAD's, and the placeholder can't sign PDFs
        assertFalse(signer.isAvailable());
        // Issued directly through the api from the first CSR, which works because both CSRs share
        // one key.
        String issued = EidApiClient.getInstance().api
                .issueCertificate(new IssueCertificateRequestDto(NATIONAL_CODE, "face-token", first, CertificateType.NAMAD))
                .blockingFirst().body().getCertificate();
        signer.installCertificate(issued);
        // installCertificate reports success through onSuccess.
        assertEquals("installed", outcome());
        signer.authenticateWithBiometric(activity, "text");
        failOnceThenPass();
        // Raw text signing reports its result through onNext as a String.
        assertTrue(outcome() instanceof String);

        // DocMDP permission 1 forbids signing
        signer.listener = new PdfSignCallback(pdfListener, signer, activity);
        signer.signWithBiometric(activity, Collections.singletonList(pdf(true)));
        failOnceThenPass();
        // The refusal reaches the PDF listener as a PKIException whose message names DocMDP.
        assertTrue(((PKIException) outcome()).getMessage().contains("DocMDP"));

        // no usable biometric or credential: no prompt, a BiometricException with its code
        biometrics().setCanAuthenticate(false);
        // The check happens before any prompt is shown, so the exception is thrown straight from
        // the call.
        BiometricException noHardware = assertThrows(BiometricException.class,
                () -> signer.authenticateWithBiometric(activity, "text"));
        assertEquals(0, noHardware.getCode());
    }
}
