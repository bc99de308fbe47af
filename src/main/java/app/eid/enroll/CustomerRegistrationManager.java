/*
 * Singleton for customer registration. registerCustomer converts the UI values into a
 * RegisterCustomerInformationRequestDto and sends it through the shared EidApiClient. It
 * subscribes a RegisterCustomerCallback, which posts loading, success and error ViewStates to
 * resultLiveData and forwards the outcome to the ResultCallback when one is given.
 */
package app.eid.enroll;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.business.models.network.AddressType;
import com.ixnolin.faceet.eid.business.models.network.CustomerRegisterAddress;
import com.ixnolin.faceet.eid.business.models.network.MarriageStatus;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationRequestDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * A manager class to handle the business logic of the SDK.
 */
public final class CustomerRegistrationManager {

    /**
     * Observers receive the ViewState objects that RegisterCustomerCallback posts. With one shared
     * instance, overlapping registrations post into the same stream.
     */
    public final MutableLiveData resultLiveData = new MutableLiveData();
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    public static final CustomerRegistrationManager INSTANCE = new CustomerRegistrationManager();
    public EnrollmentData config;

    public static CustomerRegistrationManager getInstance() {
        return INSTANCE;
    }

    public final void registerCustomer(String nationalCode,
                                       String cardSerial,
                                       String birthDate,
                                       String referenceToken,
                                       Bitmap signature,
                                       String firstName,
                                       String lastName,
                                       String fatherName,
                                       String address,
                                       MaritalStatus status,
                                       app.eid.enroll.AddressType addressType,
                                       CityItem city,
                                       ProvinceItem province,
                                       String email,
                                       String postalCode,
                                       String hashedAddress,
                                       String telephone,
                                       String mobileNumber,
                                       String shahabCode,
                                       ResultCallback callback) {
        EidApiClient apiClient = EidApiClient.getInstance();
        // city and province must be non-null, or a NullPointerException is thrown before any
        // request; a code of 11, for example, becomes "11".
        String cityCode = String.valueOf(city.code);
        String provinceCode = String.valueOf(province.code);


        // Enums are converted by constant name. If the network enum has no constant with the same
        // name, valueOf throws IllegalArgumentException synchronously from this method; the same
        // holds for MaritalStatus to MarriageStatus below.
        final CustomerRegisterAddress addressDto = new CustomerRegisterAddress(AddressType.valueOf(addressType.name()),
                address, postalCode, telephone, cityCode, provinceCode, hashedAddress);
        // Arguments are positional, so their order must follow the DTO constructor. The signature
        // bitmap is encoded to Base64 with the value 100 before sending.
        final RegisterCustomerInformationRequestDto requestDto = new RegisterCustomerInformationRequestDto(referenceToken,
                nationalCode, email, firstName, lastName, fatherName, MarriageStatus.valueOf(status.name()), addressDto,
                BitmapUtils.bitmapToBase64(signature, 100), cardSerial, birthDate, shahabCode);


        // observeOn delivers onNext and onError on the Android main thread, so the ResultCallback
        // runs there. onSubscribe runs on the thread that calls subscribe.
        apiClient.api.registerCustomer(requestDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegisterCustomerCallback(this, callback, firstName, lastName, birthDate, fatherName));
    }

}
