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
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationRequestDto;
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
        server = new EidStandInServer("api-key");
        EidApiClient.initialize(server.url(), "api-key", "localhost", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                null, ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE.name(), e -> { });
        StateHolder.INSTANCE.dataCache.store.clear();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper until the state is no longer loading. */
    private static ViewState settled(MutableLiveData data) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewState state = (ViewState) data.getValue();
            if (state != null && state.status != 2) return state;
            Thread.sleep(10);
        }
        throw new AssertionError("still loading");
    }

    private static String jpeg(Color color) throws Exception {
        BufferedImage image = new BufferedImage(48, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 48, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getMimeEncoder().encodeToString(out.toByteArray());
    }

    private static int messageOf(ViewState state) {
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
        assertTrue(NationalIdValidator.isValid(identity.data.getNationalCode()));
        assertTrue(identity.data.serialNumber.matches("[0-9][A-Z][0-9]{8}"));
        assertTrue(identity.data.birthDate.matches("1[34][0-9]{2}/[0-9]{2}/[0-9]{2}"));

        api.scanMelliCard(new ScanMelliCardRequestDto(jpeg(Color.BLUE), jpeg(Color.BLUE)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        assertEquals(R.string.id_card_rear_and_front_images_not_match_exception, messageOf(settled(holder.registerLiveData)));

        api.scanMelliCard(new ScanMelliCardRequestDto("bm90IGFuIGltYWdl", jpeg(Color.RED)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CardScanObserver(holder));
        assertEquals(R.string.id_card_detection_exception, messageOf(settled(holder.registerLiveData)));
    }

    @Test
    public void manualEntryThenTicketSentCountedDownAndValidated() throws Exception {
        assertTrue(NationalIdValidator.isValid(NATIONAL_CODE));
        assertFalse(NationalIdValidator.isValid("0012345678"));
        assertFalse(NationalIdValidator.isValid(NATIONAL_CODE + NATIONAL_CODE));
        new AddressViewModel(app).repository.registerLiveData.setValue(new ViewState<>(1, new UserIdentity(NATIONAL_CODE, "1a23456789", "13650421"), null));
        new SessionViewModel(app).repository.liveData.setValue(new TokenHolder(MOBILE));

        TicketViewModel tickets = new TicketViewModel(app);
        tickets.generateTicket();
        assertEquals(1, settled(tickets.ticketResult).status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, tickets.countdownSeconds.getValue());

        tickets.validateTicketAndShahkar("000000".equals(code()) ? "111111" : "000000");
        assertEquals(R.string.invalid_ticket_exception, messageOf(settled(tickets.verificationStatus)));
        tickets.validateTicketAndShahkar(code());
        assertEquals(1, settled(tickets.verificationStatus).status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tickets.countdownSeconds.getValue());

        // Shahkar: the mobile number is not the national code's.
        new AddressViewModel(app).repository.registerLiveData.setValue(new ViewState<>(1, new UserIdentity("1273645121", "4b10293847", "13721102"), null));
        tickets.generateTicket();
        settled(tickets.ticketResult);
        tickets.validateTicketAndShahkar(code());
        assertEquals(R.string.shahkar_match_exception, messageOf(settled(tickets.verificationStatus)));

        server.close();
        tickets.validateTicketAndShahkar(code());
        assertEquals(R.string.server_unreachable, messageOf(settled(tickets.verificationStatus)));
    }

    private String code() {
        String sms = server.sentSms.get(server.sentSms.size() - 1);
        return sms.substring(sms.length() - 6);
    }

    @Test
    public void provinceAndCityListsArePublishedAndCachedPerProvince() throws Exception {
        StateHolder cache = StateHolder.getInstance();
        EidApi api = EidApiClient.getInstance().api;

        api.getProvince(new GetProvinceInformationRequestDto())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProvinceSubscriber(cache));
        List<ProvinceItem> provinces = (List<ProvinceItem>) settled(cache.provinces).data;
        assertEquals("[تهران, اصفهان, فارس]", provinces.toString());
        assertEquals(provinces, cache.dataCache.store.get("PROVINCES_KEY"));

        GetCityInformationRequestDto request = new GetCityInformationRequestDto();
        request.setStateCode(provinces.get(1).code);
        api.getCity(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new CitySubscriber(cache, provinces.get(1).code));
        List<CityItem> cities = (List<CityItem>) settled(cache.cities).data;
        assertEquals("[اصفهان, کاشان]", cities.toString());
        assertEquals(provinces.get(1).id, cities.get(0).provinceId);
        assertEquals(cities, cache.dataCache.store.get("CITIES_KEY_4"));

        request.setStateCode(99);
        api.getCity(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new CitySubscriber(cache, 99));
        assertTrue(settled(cache.cities).error instanceof StateCodeException);
        assertNull(cache.dataCache.store.get("CITIES_KEY_99"));
    }

    @Test
    public void registerCustomerSendsTheFormByMeaning() throws Exception {
        CustomerRegistrationManager manager = CustomerRegistrationManager.getInstance();
        List<String> outcomes = new ArrayList<>();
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
        Bitmap signature = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        CityItem city = new CityItem(101, 1, 2301, "تهران");
        ProvinceItem province = new ProvinceItem(1, 23, "تهران");

        manager.registerCustomer(NATIONAL_CODE, "1A23456789", "1365/04/21", TOKEN, signature, "Ali", "Rezaei", "Hassan",
                "Vanak St. 12", MaritalStatus.MARRIED, AddressType.OFFICE, city, province, "ali@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, "SH-1", callback);
        ViewState registered = settled(manager.resultLiveData);
        assertEquals(1, registered.status);
        JsonObject user = new Gson().toJsonTree(registered.data).getAsJsonObject();
        assertEquals("Ali Rezaei 1365/04/21 Hassan", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()
                + " " + user.get("birthDate").getAsString() + " " + user.get("fatherName").getAsString());

        JsonObject sent = server.customers.get(NATIONAL_CODE);
        assertEquals(TOKEN, sent.get("authenticationReferenceToken").getAsString());
        assertEquals("ali@example.org Ali MARRIED 1A23456789 SH-1", sent.get("email").getAsString() + " " + sent.get("foreignName").getAsString()
                + " " + sent.get("marriageStatus").getAsString() + " " + sent.get("cardSerial").getAsString() + " " + sent.get("shahabCode").getAsString());
        assertNotEquals("", sent.get("signaturePhoto").getAsString());
        assertEquals("{\"type\":\"OFFICE\",\"address\":\"Vanak St. 12\",\"postalCode\":\"1968643111\",\"telephone\":\"02188001122\","
                + "\"cityCode\":\"2301\",\"provinceCode\":\"23\",\"hashedAddress\":\"abc123\"}",
                sent.getAsJsonArray("customerRegisterAddresses").get(0).toString());

        manager.registerCustomer("4310987656", "7C55512340", "1340/01/15", TOKEN, signature, "Reza", "Ahmadi", "Javad",
                "Vanak St. 12", MaritalStatus.SINGLE, AddressType.HOME, city, province, "reza@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, null, callback);
        assertEquals(R.string.deceased_person_exception, messageOf(settled(manager.resultLiveData)));
        manager.registerCustomer(NATIONAL_CODE, "1A23456789", "1365/04/22", TOKEN, signature, "Ali", "Rezaei", "Hassan",
                "Vanak St. 12", MaritalStatus.SINGLE, AddressType.HOME, city, province, "ali@example.org", "1968643111",
                "abc123", "02188001122", MOBILE, null, callback);
        assertEquals(R.string.user_birthdate_is_wrong_error, messageOf(settled(manager.resultLiveData)));
        assertEquals("[ok, DeceasedPersonException, BirthdateException]", outcomes.toString());
    }
}
