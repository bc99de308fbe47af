/*
 * Declares the Retrofit endpoints the enrollment flow calls, each a POST with a request DTO as
 * body. Every method returns an Observable of a Retrofit Response, so the request is made on
 * subscription, an HTTP error status arrives through onNext with isSuccessful() false, and only
 * transport failures reach onError. This is why the observers test isSuccessful() and body()
 * before reading a result.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.models.network.GenerateTicketRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GenerateTicketResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateResponseDto;
import com.ixnolin.faceet.eid.business.models.network.LogEventRequestDto;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardResponseDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarRequestDto;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The eID server's endpoints. Every call posts JSON and answers JSON; a failed call carries an
 * {@code {exceptionName}} error body.
 */
public interface EidApi {

    @POST("melli-card/scan")
    Observable<Response<ScanMelliCardResponseDto>> scanMelliCard(@Body ScanMelliCardRequestDto request);

    @POST("ticket/generate")
    Observable<Response<GenerateTicketResponseDto>> generateTicket(@Body GenerateTicketRequestDto request);

    /**
     * Declared with an Object body, so the result has no typed fields to read, only the status and
     * any error body.
     */
    @POST("ticket/validate-shahkar")
    Observable<Response<Object>> validateTicketAndShahkar(@Body ValidateTicketAndShahkarRequestDto request);

    /**
     * Its result is mapped by ProvinceSubscriber into ProvinceItem entries.
     */
    @POST("location/provinces")
    Observable<Response<GetProvinceInformationResponseDto>> getProvince(@Body GetProvinceInformationRequestDto request);

    /**
     * Its result feeds CitySubscriber, which also reads a failed call's error body to find
     * InvalidStateCodeException.
     */
    @POST("location/cities")
    Observable<Response<GetCityInformationResponseDto>> getCity(@Body GetCityInformationRequestDto request);

    @POST("address/postal-code")
    Observable<Response<GetAddressByPostalCodeResponseDto>> getAddressByPostalCode(@Body GetAddressByPostalCodeRequestDto request);

    @POST("customer/information")
    Observable<Response<GetCustomerInformationResponseDto>> getCustomerInformation(@Body GetCustomerInformationRequestDto request);

    @POST("customer/register")
    Observable<Response<Object>> registerCustomer(@Body RegisterCustomerInformationRequestDto request);

    /**
     * Called by EnrollmentCallback.onNext with the national code, reference token, CSR and
     * certificate type; the certificate string in the body is passed to the signer's
     * installCertificate.
     */
    @POST("certificate/issue")
    Observable<Response<IssueCertificateResponseDto>> issueCertificate(@Body IssueCertificateRequestDto request);

    /**
     * Wrapped by EidApiClient.logEvent, which builds the request from a level, a stack trace and a
     * national code.
     */
    @POST("event/log")
    Observable<Response<Object>> logEvent(@Body LogEventRequestDto request);
}
