/*
 * Exercises EidApiClient against a new EidStandInServer for each test. client re-initialises the
 * singleton with the server's URL and a commission token, and the helpers build JPEG card images
 * and CSRs and unwrap responses. One test walks every endpoint in enrollment order and then checks
 * the headers of the last request. Another checks which commission-token errors reach the listener
 * and end the call. The last two check refusals by the builder and the licence parser.
 */
package app.eid.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.eid.server.EidStandInServer;

import com.google.gson.Gson;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.network.*;
import com.ixnolin.faceet.eid.business.models.network.AddressType;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;

/** The SDK's own client against the stand-in eID server, started on 127.0.0.1 behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class EidApiClientTest {

    /**
     * Pin passed to initialize and to ApiClientBuilder together with the pinned domain
     * "localhost".
     */
    private static final String PIN = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
    private static final String NATIONAL_CODE = "0012345679";
    private static final String MOBILE = "09121234567";
    private static final String TOKEN = "face-auth-reference";

    private EidStandInServer server;
    /**
     * Receives every exception handed to the listener given to initialize; the tests assert its
     * order and size.
     */
    private final List<BaseException> reported = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server expects the key "api-key", which the client sends as X-API-Key.
        server = new EidStandInServer("api-key");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Re-initialises the EidApiClient singleton before reading its api, so each call replaces
     * earlier settings. A null commission token sends no X-Commission-Token header.
     */
    private EidApi client(String commissionToken) {
        EidApiClient.initialize(server.url(), "api-key", "localhost", PIN, commissionToken,
                ServiceType.ISSUE_SMART_TRUST_CERTIFICATE.name(), reported::add);
        return EidApiClient.getInstance().api;
    }

    private static <T> T body(Observable<Response<T>> call) {
        // blockingFirst waits for the single Response; the assertion fails the test on any
        // unsuccessful status before the body is read.
        Response<T> response = call.blockingFirst();
        assertTrue(response.isSuccessful());
        return response.body();
    }

    private static String exceptionName(Observable<? extends Response<?>> call) throws Exception {
        // A failed Response carries the server's ExceptionInfoDto as JSON in its error body, and
        // Gson reads it to get the exception's name.
        return new Gson().fromJson(call.blockingFirst().errorBody().string(), ExceptionInfoDto.class).getExceptionName();
    }

    private static String jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(color);
        image.getGraphics().fillRect(0, 0, 64, 40);
        // The pixel written directly puts the colour into the raster, so images of different
        // colours differ.
        image.setRGB(3, 3, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        // The MIME encoder breaks its output into lines, so the server receives line-wrapped
        // Base64.
        return Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }

    private static String csr(String subject) throws Exception {
        // Each call makes a new 2048-bit RSA key, so every CSR carries a different public key. The
        // request is signed with SHA256withRSA and sent as DER in Base64 without line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        return Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(new X500Name(subject), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded());
    }

    @Test
    public void everyEndpointAnswersItsDtoWithTheSdkHeaders() throws Exception {
        EidApi api = client(null);

        // A blue front and a red back are two different images; EnrollStepsTest shows that
        // identical sides are refused.
        ScanMelliCardResponseDto card = body(api.scanMelliCard(new ScanMelliCardRequestDto(jpeg(Color.BLUE), jpeg(Color.RED))));
        assertTrue(card.getSsn().matches("[0-9]{10}"));
        // The serial is a digit, then one of P, G, M, R or N, then eight digits, as in 1P23456789.
        assertTrue(card.getSerial().matches("[0-9][PGMRN][0-9]{8}"));
        assertTrue(card.getBirthdate().matches("1[34][0-9]{6}"));

        // The ticket's lifetime comes back as 120000, which TicketViewModel shows as a 120-second
        // countdown in EnrollStepsTest.
        assertEquals(120_000, body(api.generateTicket(new GenerateTicketRequestDto(NATIONAL_CODE, MOBILE))).getRemainingTimeUntilExpiration());
        // The greedy pattern drops everything up to the last ": ", so a text ending in ": 482913"
        // yields 482913.
        String ticket = server.sentSms.get(0).replaceAll(".*: ", "");
        body(api.validateTicketAndShahkar(new ValidateTicketAndShahkarRequestDto(NATIONAL_CODE, MOBILE, ticket)));

        List<ProvinceMetadata> provinces = body(api.getProvince(new GetProvinceInformationRequestDto())).getProvincesMetadata();
        assertEquals("تهران", provinces.get(0).getName());
        GetCityInformationRequestDto cityRequest = new GetCityInformationRequestDto();
        // Cities are requested by the province's code, but each city links back through the
        // province's id, as the assertion below compares.
        cityRequest.setStateCode(provinces.get(0).getCode());
        List<CityMetadata> cities = body(api.getCity(cityRequest)).getCitiesMetadata();
        assertEquals(3, cities.size());
        assertEquals(provinces.get(0).getId(), cities.get(1).getProvinceId());

        GetAddressByPostalCodeResponseDto address = body(api.getAddressByPostalCode(new GetAddressByPostalCodeRequestDto(NATIONAL_CODE, TOKEN, "1968643111")));
        assertEquals("ونک", address.getLocalityName());
        // The 64-character hash is passed back unchanged in registerCustomer's address below.
        assertEquals(64, address.getHashedAddress().length());
        assertFalse(address.isAddressEditable());

        GetCustomerInformationResponseDto names = body(api.getCustomerInformation(new GetCustomerInformationRequestDto(NATIONAL_CODE, TOKEN, "1P23456789", "1365/04/21")));
        assertEquals("Ali Rezaei Hassan", names.getForeignFirstName() + " " + names.getForeignLastName() + " " + names.getForeignFatherName());

        // Registration reuses the postal-code lookup's address and hash. The server keeps the sent
        // JSON per national code, so the serialised address type can be checked.
        body(api.registerCustomer(new RegisterCustomerInformationRequestDto(TOKEN, NATIONAL_CODE, "ali@example.org", "Ali", "Rezaei", "Hassan",
                MarriageStatus.SINGLE, new CustomerRegisterAddress(AddressType.HOME, address.getAddress(), "1968643111", "02188001122", "2301", "23",
                address.getHashedAddress()), "c2lnbmF0dXJl", "1P23456789", "1365/04/21", null)));
        assertEquals("HOME", server.customers.get(NATIONAL_CODE).getAsJsonArray("customerRegisterAddresses").get(0).getAsJsonObject().get("type").getAsString());

        String certificate = body(api.issueCertificate(new IssueCertificateRequestDto(NATIONAL_CODE, TOKEN,
                csr("CN=Ali Rezaei,O=ExampleOrg,OU=OrgUnit"), CertificateType.ETEMAD))).getCertificate();
        // The certificate arrives as Base64 DER and is parsed with the platform's X.509 factory.
        X509Certificate issued = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certificate)));
        assertEquals("CN=Smart Trust Stand-in CA,O=Non-Governmental,C=IR", issued.getIssuerX500Principal().getName());
        // Compared as X500Name values rather than strings, so the check does not rest on how
        // getName formats the subject.
        assertEquals(new X500Name("CN=Ali Rezaei,O=ExampleOrg,OU=OrgUnit"), new X500Name(issued.getSubjectX500Principal().getName()));

        // logEvent belongs to the client, not to the api. As the last call, its request is the one
        // whose headers are checked below.
        EidApiClient.getInstance().logEvent(EventLevel.ERROR, "trace", NATIONAL_CODE).blockingFirst();
        assertEquals("ERROR", server.events.get(0).get("level").getAsString());

        assertEquals("Android", server.lastRequestHeaders.getFirst("Platform"));
        assertEquals("api-key", server.lastRequestHeaders.getFirst("X-API-Key"));
        assertEquals("ISSUE_SMART_TRUST_CERTIFICATE", server.lastRequestHeaders.getFirst("X-Service-Type"));
        assertEquals(TraceInfo.getInstance().traceId, server.lastRequestHeaders.getFirst("X-Trace-Id"));
        // Request ids are FACEET_SDK- followed by eight letters or digits.
        assertTrue(server.lastRequestHeaders.getFirst("X-Request-Id").matches("FACEET_SDK-[0-9a-zA-Z]{8}"));
        assertNull(server.lastRequestHeaders.getFirst("X-Commission-Token"));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void commissionTokenErrorsReachTheListenerAndEndTheCall() throws Exception {
        // An unknown commission token ends the call. blockingFirst throws a RuntimeException whose
        // cause is SdkClosedException, while the listener receives
        // InvalidCommissionTokenException.
        RuntimeException closed = assertThrows(RuntimeException.class,
                () -> client("no-such-commission").getProvince(new GetProvinceInformationRequestDto()).blockingFirst());
        assertTrue(closed.getCause() instanceof SdkClosedException);
        assertTrue(reported.get(0) instanceof InvalidCommissionTokenException);

        assertThrows(RuntimeException.class,
                () -> client(server.issueCommissionToken(-1)).getProvince(new GetProvinceInformationRequestDto()).blockingFirst());
        assertTrue(reported.get(1) instanceof ExpiredCommissionTokenException);

        // A commission's one-shot step repeated is a duplicate; other server errors reach the caller as failed responses.
        EidApi api = client(server.issueCommissionToken(60_000));
        IssueCertificateRequestDto issue = new IssueCertificateRequestDto(NATIONAL_CODE, TOKEN, csr("CN=Ali Rezaei"), CertificateType.NAMAD);
        body(api.issueCertificate(issue));
        // The repeated identical issue is the third report, after one from each earlier case.
        assertThrows(RuntimeException.class, () -> api.issueCertificate(issue).blockingFirst());
        assertTrue(reported.get(2) instanceof DuplicateCommissionStepException);
        // A wrong ticket fails only as a response: its error body names InvalidTicketException,
        // and the report count stays at 3.
        assertEquals("InvalidTicketException", exceptionName(api.validateTicketAndShahkar(new ValidateTicketAndShahkarRequestDto(NATIONAL_CODE, MOBILE, "000000"))));
        assertEquals(3, reported.size());
    }

    @Test
    public void aMissingServerUrlIsRefusedAsIllegalArgument() {
        // The builder gets a pinned domain and a pin but no server URL.
        assertThrows(IllegalArgumentException.class, () -> new ApiClientBuilder().setPinnedDomain("localhost").setPin(PIN).build());
    }

    @Test
    public void aLicenceIsRefusedWithoutTheVendorKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The licence is the Base64 JSON payload, a dot, then the Base64 signature. This one is
        // signed with a freshly generated key rather than the vendor's, so each of the four
        // accessors below rejects it with PKIException.
        byte[] payload = ("{\"serverUrl\":\"" + server.url() + "\",\"apiKey\":\"api-key\",\"domain\":\"127.0.0.1\",\"publicKeyPin\":\"" + PIN + "\"}").getBytes();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(payload);
        String license = Base64.getEncoder().encodeToString(payload) + "." + Base64.getEncoder().encodeToString(signer.sign());

        assertThrows(PKIException.class, () -> LicenseParser.getServerUrl(license));
        assertThrows(PKIException.class, () -> LicenseParser.decryptLicense(license));
        assertThrows(PKIException.class, () -> LicenseParser.getLicenseDomain(license));
        assertThrows(PKIException.class, () -> LicenseParser.getPublicKeyPin(license));
        // Text with no licence structure fails earlier, with IllegalArgumentException rather than
        // PKIException.
        assertThrows(IllegalArgumentException.class, () -> LicenseParser.getServerUrl("not a licence"));
    }
}
