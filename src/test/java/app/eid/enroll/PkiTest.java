package app.eid.enroll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.KeyExpiredException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.SignResult;
import com.ixnolin.faceet.eid.sdk.SignListener;
import com.ixnolin.faceet.eid.sdk.SignPdfListener;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import devicekeystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PkiTest {
    private FragmentActivity activity;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        CertificateProviderFactory.forType(CertificateType.ETEMAD).certificateStore.clear();
        CertificateProviderFactory.forType(CertificateType.NAMAD).certificateStore.clear();
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private final SignCallbackBase recorder = new SignCallbackBase() {
        @Override public void onNext(String message) { events.add(message); }
        @Override public void onSuccess() { events.add("done"); }
        @Override public void onError(PKIException exception) { events.add(exception); }
    };

    private Object awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse("no outcome reported", events.isEmpty());
        return events.remove(0);
    }

    private void passPrompt() {
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enrollsThenSignsTextAndPdf() throws Exception {
        BiometricSigner signer = CertificateProviderFactory.forType(CertificateType.NAMAD);
        signer.listener = recorder;
        signer.signWithFragment(activity, new EnrollmentData("Ali", "Rezaei", null, "ali@example.ir", null, "09120000000", "0012345679"));
        passPrompt();
        Object csr = awaitEvent();
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode((String) csr, Base64.DEFAULT));
        System.out.println("CSR subject: " + request.getSubject());

        KeyPair ca = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name caName = new X500Name("CN=Namad Test CA, O=Non-Governmental, C=IR");
        X509CertificateHolder issued = new X509v3CertificateBuilder(caName, BigInteger.TEN, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), request.getSubject(), request.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate()));
        signer.createKey(Base64.encodeToString(issued.getEncoded(), Base64.NO_WRAP));
        assertEquals("done", awaitEvent());
        assertTrue(signer.isAvailable());
        X509Certificate certificate = (X509Certificate) signer.certificateStore.getCertificate();

        AtomicReference<Object> result = new AtomicReference<>();
        signer.listener = new SignOperation(activity, new SignListener() {
            @Override public void onSignedText(SignResult r) { events.add(r); }
            @Override public void onError(PKIException e) { events.add(e); }
            @Override public void onKeyExpired(KeyExpiredException e) { events.add(e); }
            @Override public void onBiometricError(BiometricException e) { events.add(e); }
        }, signer);
        signer.authenticateWithBiometric(activity, "hello");
        passPrompt();
        CMSSignedData text = new CMSSignedData(Base64.decode(((SignResult) awaitEvent()).getSignedText(), Base64.DEFAULT));
        SignerInformation textSigner = text.getSignerInfos().getSigners().iterator().next();
        assertTrue(textSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) text.getSignedContent().getContent());

        PDDocument blank = new PDDocument();
        blank.addPage(new PDPage());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.save(out);
        blank.close();
        signer.listener = new PdfSignCallback(new SignPdfListener() {
            @Override public void onSignedPdfs(List<String> docs) { events.add(docs); }
            @Override public void onError(PKIException e) { events.add(e); }
            @Override public void onKeyExpired(KeyExpiredException e) { events.add(e); }
            @Override public void onBiometricError(BiometricException e) { events.add(e); }
        }, signer, activity);
        signer.signWithBiometric(activity, Collections.singletonList(org.bouncycastle.util.encoders.Base64.toBase64String(out.toByteArray())));
        passPrompt();
        Object pdfs = awaitEvent();
        byte[] signedPdf = org.bouncycastle.util.encoders.Base64.decode(((List<String>) pdfs).get(0));
        try (PDDocument doc = PDDocument.load(signedPdf)) {
            PDSignature signature = doc.getLastSignatureDictionary();
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(signedPdf)), signature.getContents(signedPdf));
            SignerInformation pdfSigner = cms.getSignerInfos().getSigners().iterator().next();
            assertTrue(pdfSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
            assertEquals("0012345679-Ali Rezaei", signature.getName());
        }

        signer.certificateStore.clear();
        assertFalse(signer.certificateStore.keyStore.containsAlias(signer.getAlias()));
    }
}
