package app.eid.enroll;

import android.graphics.Bitmap;

import com.ixnolin.faceet.eid.business.models.network.AddressType;
import com.ixnolin.faceet.eid.business.models.network.CustomerRegisterAddress;
import com.ixnolin.faceet.eid.business.models.network.MarriageStatus;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationRequestDto;

/**
 * A manager class to handle the business logic of the SDK.
 */
public final class CustomerRegistrationManager {

    public final androidx.lifecycle.u_2 resultLiveData = new androidx.lifecycle.u_2();
    public static final CustomerRegistrationManager INSTANCE = new CustomerRegistrationManager();
    public EnrollmentData config;

    public static CustomerRegistrationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the registration request and subscribes RegisterCustomerCallback, which reports to
     * resultLiveData and the optional callback.
     */
    public final void registerCustomer(String fatherName,
                                       String nationalCode,
                                       String phoneNumber,
                                       String idNumber,
                                       Bitmap bitmap,
                                       String phone,
                                       String workingPhone,
                                       String email,
                                       String phoneNumber2,
                                       MaritalStatus status,
                                       AddressType2 addressType,
                                       CityItem city,
                                       ProvinceItem province,
                                       String firstName,
                                       String birthDate,
                                       String address,
                                       String postalCode,
                                       String surname,
                                       String dob,
                                       ResultCallback callback) {
        EidApiClient apiClient = EidApiClient.getInstance();
        // A null city or province throws NullPointerException before any request is sent.
        String cityCode = String.valueOf(city.code);
        String provinceCode = String.valueOf(province.code);


        // The app enum is converted to the network enum by constant name; a name with no match
        // throws IllegalArgumentException.
        final CustomerRegisterAddress addressDto = new CustomerRegisterAddress(AddressType.valueOf(addressType.name()),
                birthDate, firstName, postalCode, cityCode, provinceCode, address);
        // Marital status is converted by name in the same way, so both enums must keep matching
        // constant names.
        final RegisterCustomerInformationRequestDto requestDto = new RegisterCustomerInformationRequestDto(fatherName,
                idNumber, phoneNumber2, phone, workingPhone, email, MarriageStatus.valueOf(status.name()), addressDto,
                BitmapEncoder.encode(bitmap, 100), nationalCode, phoneNumber, dob);


        // The request is only started here; the outcome arrives through RegisterCustomerCallback.
        apiClient.api.registerCustomer(requestDto)
                .v(pv.a_2.a())
                .a(new RegisterCustomerCallback(this, callback, fatherName, surname, birthDate, firstName));
    }

}
