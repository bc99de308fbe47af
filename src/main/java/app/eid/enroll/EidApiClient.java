/*
 * Builds the API service from the server URL, a pin for the given domain, a header interceptor fed
 * with the key, service type and commission token, and a commission-error interceptor fed with the
 * listener, then keeps it in a static instance. Each initialize call replaces that instance with a
 * newly built client; getInstance throws IllegalArgumentException until the first call.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.models.network.EventLevel;
import com.ixnolin.faceet.eid.business.models.network.LogEventRequestDto;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;

/**
 * Process-wide holder of the eID server's API. initialize() must run before getInstance().
 */
public final class EidApiClient {

    /**
     * Reassigned by every initialize; code that already took the earlier api keeps using that
     * client.
     */
    private static EidApiClient instance;
    public final EidApi api;

    private EidApiClient(String apiUrl, String apiKey, String domain, String pin, String commissionToken,
                         String serviceType, SdkErrorListener errorListener) {
        api = new ApiClientBuilder()
                .setApiUrl(apiUrl)
                .setPinnedDomain(domain)
                .setPin(pin)
                .addInterceptor(new HeaderInterceptor(apiKey, serviceType, commissionToken))
                .addInterceptor(new CommissionErrorInterceptor(errorListener))
                .build()
                .getService();
    }

    public static synchronized void initialize(String apiUrl, String apiKey, String domain, String pin,
                                               String commissionToken, String serviceType,
                                               SdkErrorListener errorListener) {
        instance = new EidApiClient(apiUrl, apiKey, domain, pin, commissionToken, serviceType, errorListener);
    }

    public static EidApiClient getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("initialize() method must call before getInstance()");
        return instance;
    }

    /**
     * The event is sent when the result is subscribed; the call runs on the io scheduler, never on
     * the caller's thread.
     */
    public Observable<Response<Object>> logEvent(EventLevel level, String stackTrace, String nationalCode) {
        // An HTTP error status comes back as a Response through onNext, not through onError.
        return api.logEvent(new LogEventRequestDto(level, stackTrace, nationalCode));
    }
}
