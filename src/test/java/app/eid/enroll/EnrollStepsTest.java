/*
 * Drives each enrollment step through its observer, view model or manager against an
 * EidStandInServer and reads the results from LiveData. The steps covered are card scanning,
 * ticket generation and validation with Shahkar matching, customer registration, and the province,
 * city, postal-code and name lookups with their caching. Replies are observed on the main thread,
 * so settled idles the Robolectric main looper while polling until a state other than loading
 * appears. Status 1 marks success, and errors map to string resources through
 * ExceptionMessageMapper.
 */
package app.eid.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.eid.server.EidStandInServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardRequestDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/** Each enrollment step's logic against the stand-in eID server, the client initialised behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class EnrollStepsTest {

    private static final String NATIONAL_CODE = "0012345679";
    private static final String MOBILE = "09121234567";
    private static final String TOKEN = "face-auth-reference";

    private final Application app = RuntimeEnvironment.getApplication();
    private EidStandInServer server;

    @Before
    public void startServer() throws Exception {
        // The client is initialised with no commission token and with a listener that ignores
        // reports.
        server = new EidStandInServer("api-key");
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE.name(), e -> { });
        // Without this, provinces and cities cached by an earlier test would answer the lookups
        // without touching this server.
        StateHolder.INSTANCE.dataCache.store.clear();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper until the state is no longer loading. */
    private static ViewState settled(MutableLiveData data) throws InterruptedException {
        // Up to 1000 rounds of idling and then sleeping 10 ms, about ten seconds in all, give the
        // network threads time to reply and the main looper time to deliver.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewState state = (ViewState) data.getValue();
            // Status 2 is loading; a null value means nothing has been posted yet.
            if (state != null && state.status != 2) return state;
            Thread.sleep(10);
        }
        throw new AssertionError("still loading");
    }

    private static String jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(48, 30, BufferedImage.TYPE_INT_RGB);
        // A single Graphics object both sets the colour and fills, so the whole 48 by 30 image
        // takes that colour.
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 48, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }

    private static int messageOf(ViewState state) {
        // Turns the state's error into the string resource id the user would see.
        return ExceptionMessageMapper.getMessageId(state.error);
    }

    @Test
    public void cardImagesGiveTheIdentityAndCardErrorsTheirMessages() throws Exception {
        EidLiveDataHolder holder = new EidViewModel(app).repository;
        EidApi api = EidApiClient.getInstance().api;

        api.scanMelliCard(new ScanMelliCardRequestDto(jpeg(Color.BLUE), jpeg(Color.RED)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        ViewState<UserIdentity> identity = settled(holder.registerLiveData);
        assertEquals(1, identity.status);
        // The scanned national code passes the same validator that is used for manual entry.
        assertTrue(NationalIdValidator.isValid(identity.data.getNationalCode()));
        assertTrue(identity.data.serialNumber.matches("[0-9][PGMRN][0-9]{8}"));
        assertTrue(identity.data.birthDate.matches("1[34][0-9]{6}"));

        // With the same blue image on both sides, the server treats front and back as not
        // matching.
        api.scanMelliCard(new ScanMelliCardRequestDto(jpeg(Color.BLUE), jpeg(Color.BLUE)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        assertEquals(R.string.id_card_rear_and_front_images_not_match_exception, messageOf(settled(holder.registerLiveData)));

        // A front given as this fixed Base64 text instead of a JPEG produces the card-detection
        // message.
        api.scanMelliCard(new ScanMelliCardRequestDto("bm90IGFuIGltYWdl", jpeg(Color.RED)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        assertEquals(R.string.id_card_detection_exception, messageOf(settled(holder.registerLiveData)));

        // A rejected commission token ends the SDK through its listener; the step posts no error of its own.
        List<Object> closed = new ArrayList<>();
        // Re-initialised with an unknown commission token; closed collects whatever reaches the
        // listener.
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                "no-such-commission", ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE.name(), closed::add);
        EidApiClient.getInstance().api.scanMelliCard(new ScanMelliCardRequestDto(jpeg(Color.BLUE), jpeg(Color.RED)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        // Waits up to five seconds for the listener, then 100 ms more and one idle, so that any
        // late post to the LiveData would already have landed.
        for (int i = 0; i < 500 && closed.isEmpty(); i++) Thread.sleep(10);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.get(0) instanceof InvalidCommissionTokenException);
        // The state is still loading, so no error or result was posted for this call.
        assertEquals(2, ((ViewState) holder.registerLiveData.getValue()).status);
    }

    @Test
    public void manualEntryThenTicketSentCountedDownAndValidated() throws Exception {
        // Extended Arabic-Indic digits for 0012345679, with a leading space, normalise to a code
        // that passes validation.
        assertTrue(NationalIdValidator.isValid(TextNormalizer.normalize(" \u06F0\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F9")));
        // Changing the last digit breaks the check, and 20 digits are refused.
        assertFalse(NationalIdValidator.isValid("0012345678"));
        assertFalse(NationalIdValidator.isValid(NATIONAL_CODE + NATIONAL_CODE));
        // TicketViewModel takes the national code and mobile from these holders, as the Shahkar
        // case below shows by swapping only the identity.
        new AddressViewModel(app).repository.registerLiveData.setValue(new ViewState<>(1, new UserIdentity(NATIONAL_CODE, "1a23456789", "13650421"), null));
        new SessionViewModel(app).repository.liveData.setValue(new TokenHolder(MOBILE));

        TicketViewModel tickets = new TicketViewModel(app);
        tickets.generateTicket();
        assertEquals(1, settled(tickets.ticketResult).status);
        // A further idle lets the countdown that starts on success post its first value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, tickets.countdownSeconds.getValue());

        // Picks a code that surely differs from the one sent: 111111 if the real code happens to
        // be 000000.
        tickets.validateTicketAndShahkar("000000".equals(code()) ? "111111" : "000000");
        assertEquals(R.string.invalid_ticket_exception, messageOf(settled(tickets.verificationStatus)));
        StringBuilder typed = new StringBuilder();
        // Each ASCII digit becomes its Arabic-Indic form, '4' becoming U+0664, and normalizeDigits
        // has to turn it back for validation to succeed.
        code().chars().forEach(c -> typed.append((char) (c - '0' + '\u0660')));
        tickets.validateTicketAndShahkar(TextNormalizer.normalizeDigits(typed.toString()));
        assertEquals(1, settled(tickets.verificationStatus).status);
        // Advancing the looper clock by 121 seconds runs the 120-second countdown past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tickets.countdownSeconds.getValue());

        // Shahkar: the mobile number is not the national code's.
        new AddressViewModel(app).repository.registerLiveData.setValue(new ViewState<>(1, new UserIdentity("1273645121", "4g10293847", "13721102"), null));
        tickets.generateTicket();
        settled(tickets.ticketResult);
        // The ticket itself is right; only the match between mobile and national code fails.
        tickets.validateTicketAndShahkar(code());
        assertEquals(R.string.shahkar_match_exception, messageOf(settled(tickets.verificationStatus)));

        server.close();
        // With the server closed the call cannot connect, which maps to the unreachable message.
        tickets.validateTicketAndShahkar(code());
        assertEquals(R.string.server_unreachable, messageOf(settled(tickets.verificationStatus)));
    }

    private String code() {
        // The latest SMS ends with the six-digit code, so a text ending in 482913 gives 482913.
        String sms = server.sentSms.get(server.sentSms.size() - 1);
        return sms.substring(sms.length() - 6);
    }

    @Test
    public void registerCustomerSendsTheFormByMeaning() throws Exception {
        CustomerRegistrationManager manager = CustomerRegistrationManager.getInstance();
        List<String> outcomes = new ArrayList<>();
        // Records ok or the failing exception's simple name, so the final assertion checks both
        // the order and the count of callbacks.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void onFailure(EidException e) {
                outcomes.add(e.getClass().getSimpleName());
            }
        };
        // The Persian-digit landline 02188001122 normalises to a valid number; without its leading
        // zero it is refused.
        assertTrue(PhoneUtils.isValidPhoneNumber(TextNormalizer.normalize("\u06F0\u06F2\u06F1\u06F8\u06F8\u06F0\u06F0\u06F1\u06F1\u06F2\u06F2")));
        assertFalse(PhoneUtils.isValidPhoneNumber("2188001122"));
        Bitmap signature = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // City code 2301 and province code 23 are the values that reach the server, as cityCode
        // and provinceCode in the address asserted below.
        CityItem city = new CityItem(101, 1, 2301, "تهران");
        ProvinceItem province = new ProvinceItem(1, 23, "تهران");

        manager.registerCustomer(NATIONAL_CODE, "1P23456789", "1365/04/21", TOKEN, signature, "Ali", "Rezaei", "Hassan",
                "Vanak St. 12", MaritalStatus.MARRIED, AddressType.OFFICE, city, province, "ali@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, "SH-1", callback);
        ViewState registered = settled(manager.resultLiveData);
        assertEquals(1, registered.status);
        // Gson reads the returned user's fields by name.
        JsonObject user = new Gson().toJsonTree(registered.data).getAsJsonObject();
        assertEquals("Ali Rezaei 1365/04/21 Hassan", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()
                + " " + user.get("birthDate").getAsString() + " " + user.get("fatherName").getAsString());

        JsonObject sent = server.customers.get(NATIONAL_CODE);
        assertEquals(TOKEN, sent.get("authenticationReferenceToken").getAsString());
        // The form's first name goes out as foreignName, and the Shahab code goes out as
        // shahabCode.
        assertEquals("ali@example.org Ali MARRIED 1P23456789 SH-1", sent.get("email").getAsString() + " " + sent.get("foreignName").getAsString()
                + " " + sent.get("marriageStatus").getAsString() + " " + sent.get("cardSerial").getAsString() + " " + sent.get("shahabCode").getAsString());
        assertNotEquals("", sent.get("signaturePhoto").getAsString());
        // The hashed address abc123 is sent as given, and the address type is sent as its enum
        // name.
        assertEquals("{\"type\":\"OFFICE\",\"address\":\"Vanak St. 12\",\"postalCode\":\"1968643111\",\"telephone\":\"02188001122\","
                + "\"cityCode\":\"2301\",\"provinceCode\":\"23\",\"hashedAddress\":\"abc123\"}",
                sent.getAsJsonArray("customerRegisterAddresses").get(0).toString());

        // The server answers this national code as deceased, which maps to its own message.
        manager.registerCustomer("4310987656", "7M55512340", "1340/01/15", TOKEN, signature, "Reza", "Ahmadi", "Javad",
                "Vanak St. 12", MaritalStatus.SINGLE, AddressType.HOME, city, province, "reza@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, null, callback);
        assertEquals(R.string.deceased_person_exception, messageOf(settled(manager.resultLiveData)));
        // The same person with a birth date one day off, 1365/04/22, gets the birth-date error.
        manager.registerCustomer(NATIONAL_CODE, "1P23456789", "1365/04/22", TOKEN, signature, "Ali", "Rezaei", "Hassan",
                "Vanak St. 12", MaritalStatus.SINGLE, AddressType.HOME, city, province, "ali@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, null, callback);
        assertEquals(R.string.user_birthdate_is_wrong_error, messageOf(settled(manager.resultLiveData)));
        assertEquals("[ok, DeceasedPersonException, BirthdateException]", outcomes.toString());
    }

    @Test
    public void provinceCityPostalCodeAndNamesThroughTheEnrollViewModel() throws Exception {
        EidLiveDataHolder.INSTANCE.registerLiveData.setValue(new ViewState<>(1, new UserIdentity(NATIONAL_CODE, "1a23456789", "1365/04/21"), null));
        EnrollViewModel model = new EnrollViewModel(app);

        model.getProvince();
        List<ProvinceItem> provinces = (List<ProvinceItem>) settled(model.cache.provinces).data;
        assertEquals("[تهران, اصفهان, فارس]", provinces.toString());
        // The loaded list is also stored under PROVINCES_KEY.
        assertEquals(provinces, model.cache.dataCache.store.get("PROVINCES_KEY"));
        server.close();
        // With the server closed, a second request still yields the cached list.
        model.getProvince();
        assertEquals(provinces, settled(model.cache.provinces).data);
        // The client is initialised again against the new server's url before any further calls.
        server = new EidStandInServer("api-key");
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE.name(), e -> { });

        model.getCity(provinces.get(1).code);
        List<CityItem> cities = (List<CityItem>) settled(model.cache.cities).data;
        assertEquals("[اصفهان, کاشان]", cities.toString());
        assertEquals(provinces.get(1).id, cities.get(0).provinceId);
        // Cities are cached per province code, here CITIES_KEY_4 for the second province, whose
        // code is 4.
        assertEquals(cities, model.cache.dataCache.store.get("CITIES_KEY_4"));
        // The stored city name contains the normalizeText form of the same letters given as Arabic
        // code points.
        assertTrue(cities.get(1).toString().contains(TextNormalizer.normalizeText("\u0643\u0627\u0634")));
        // Code 99 is unknown: the state carries StateCodeException, and nothing is cached for it.
        model.getCity(99);
        assertTrue(settled(model.cache.cities).error instanceof StateCodeException);
        assertNull(model.cache.dataCache.store.get("CITIES_KEY_99"));

        model.getAddressByPostalCode(TOKEN, "1968643111");
        ZipCodeResult address = (ZipCodeResult) settled(model.addressState).data;
        assertEquals(64, address.hashedAddress.length());
        assertFalse(address.addressEnabled);
        // A three-digit postal code produces the validation message.
        model.getAddressByPostalCode(TOKEN, "123");
        assertEquals(R.string.validation_error, messageOf(settled(model.addressState)));

        EidApiClient.getInstance().api.getCustomerInformation(new GetCustomerInformationRequestDto(NATIONAL_CODE, TOKEN, "1P23456789", "1365/04/21"))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomerInfoObserver(model));
        NameData names = (NameData) settled(model.customerInfoState).data;
        assertEquals("Ali Rezaei Hassan", names.firstName + " " + names.lastName + " " + names.fatherName);
    }
}
