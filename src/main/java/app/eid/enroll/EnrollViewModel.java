package app.eid.enroll;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.DeviceType;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationRequestDto;
import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationRequestDto;

import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * ViewModel for customer registration and for province, city and postal-code address lookups.
 * <p>
 * View states use {@code 1} for success, {@code 2} for loading and {@code 3} for error.
 * </p>
 */
public final class EnrollViewModel extends AndroidViewModel {

    /**
     * These three fields are built in the constructor and never reassigned. They point at shared
     * singletons, so several view models see the same state.
     */
    public final StateHolder cache;
    public final EidLiveDataHolder session;
    public final CustomerRegistrationManager enrollRepository;

    public MutableLiveData customerInfoState;
    public MutableLiveData addressState;

    public MutableLiveData resultAddress;
    public MutableLiveData addressException;

    public MutableLiveData enrollState;
    public MutableLiveData enrollException;

    /**
     * Initializes the ViewModel with cache, session store, repository, and
     * live data containers.
     *
     * @param app application context
     */
    public EnrollViewModel(Application app) {
        super(app);
        cache = StateHolder.getInstance();
        session = EidLiveDataHolder.getInstance();
        enrollRepository = CustomerRegistrationManager.getInstance();
        enrollState = new MutableLiveData();
        resultAddress = new MutableLiveData();
        addressException = new MutableLiveData();
        enrollException = new MutableLiveData();
        addressState = new MutableLiveData();
        customerInfoState = new MutableLiveData();
    }

    /**
     * Publishes the cached province list, or fetches it from the API when it is not cached.
     */
    public final void getProvince() {
        final DataCache dataCache = cache.dataCache;
        // A key that is present but holds null counts as a miss, so the list is fetched again.
        if (dataCache.store.get("PROVINCES_KEY") != null) {
            final List cachedProvinces = (List) cache.dataCache.store.get("PROVINCES_KEY");
            cache.provinces.postValue(new ViewState(1, cachedProvinces, null));
        } else {
            // On a cache miss, nothing is passed to cache.provinces here. The result goes only
            // through ProvinceSubscriber, which gets the whole StateHolder.
            EidApiClient.getInstance().api.getProvince(new GetProvinceInformationRequestDto())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProvinceSubscriber(cache));
        }
    }

    /**
     * Publishes the cached city list for the given province code, or fetches it
     * from the API when it is not cached.
     *
     * @param provinceCode numeric code of the selected province
     */
    public final void getCity(final int provinceCode) {
        final DataCache dataCache = cache.dataCache;
        // Cities are cached per province. For example, province 7 uses the key "CITIES_KEY_7", so
        // switching provinces never reuses another province's list.
        if (dataCache.store.get("CITIES_KEY_" + provinceCode) != null) {
            final List cachedCities = (List) cache.dataCache.store.get("CITIES_KEY_" + provinceCode);
            cache.cities.postValue(new ViewState(1, cachedCities, null));
        } else {
            final EidApiClient apiClient = EidApiClient.getInstance();
            final GetCityInformationRequestDto request = new GetCityInformationRequestDto();
            request.setStateCode(provinceCode);
            apiClient.api.getCity(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CitySubscriber(cache, provinceCode));
        }
    }

    /**
     * Queries the address API by postal code, with the user's national code and the face check's
     * reference token.
     *
     * @param referenceToken authentication reference token
     * @param postalCode     postal code
     */
    public final void getAddressByPostalCode(String referenceToken, String postalCode) {
        // This needs an earlier step to have set the identity result. Without it, this throws
        // NullPointerException, and a non-UserIdentity payload fails the cast.
        final ViewState resultState = (ViewState) session.registerLiveData.getValue();
        Objects.requireNonNull(resultState);
        final String nationalCode = ((UserIdentity) resultState.data).getNationalCode();
        final GetAddressByPostalCodeRequestDto requestDto = new GetAddressByPostalCodeRequestDto(nationalCode, referenceToken, postalCode);
        EidApiClient.getInstance().api.getAddressByPostalCode(requestDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressObserver(this));
    }

    /**
     * Initiates customer enrollment. On CASHLESS devices, registers immediately.
     * Otherwise the enrollment data is signed with the certificate provider first.
     */
    public final void registerCustomer(String referenceToken,
                                       String firstName,
                                       String lastName,
                                       String fatherName,
                                       String email,
                                       MaritalStatus maritalStatus,
                                       AddressType addressType,
                                       CityItem cityInfo,
                                       ProvinceItem provinceInfo,
                                       String postalCode,
                                       String address,
                                       String hashedAddress,
                                       String telephone,
                                       FragmentActivity activity) {
        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
            // This branch catches nothing, so a missing identity, token or registration data
            // throws NullPointerException after the loading state is set.
            enrollState.postValue(new ViewState(2, null, null));
            final ViewState resultState = (ViewState) session.registerLiveData.getValue();
            Objects.requireNonNull(resultState);
            final UserIdentity userIdentity = (UserIdentity) resultState.data;
            final TokenHolder tokenHolder = (TokenHolder) SessionLiveDataHolder.INSTANCE.liveData.getValue();
            Objects.requireNonNull(tokenHolder);
            final String mobileNumber = tokenHolder.mobileNumber;
            final EnrollmentData currentData = CustomerRegistrationManager.INSTANCE.config;
            Objects.requireNonNull(currentData);
            final String shahabCode = currentData.shahabCode;

            // For Etemad certificates, use the personal data collected in the UI form.
            final boolean isEtemad = ((EIDEnrollActivity) activity).certificateType.equals(CertificateType.ETEMAD);
            // For every certificate type except ETEMAD, the three names are sent as null.
            final String certFirstName = isEtemad ? firstName : null;
            final String certLastName = isEtemad ? lastName : null;
            final String certFatherName = isEtemad ? fatherName : null;

            // A null serial number or birth date is sent as an empty string, never as null.
            final String serialNumber = userIdentity.serialNumber;
            final String birthDate = userIdentity.birthDate;
            enrollRepository.registerCustomer(userIdentity.getNationalCode(),
                    serialNumber == null ? "" : serialNumber,
                    birthDate == null ? "" : birthDate,
                    referenceToken,
                    currentData.signature,
                    certFirstName,
                    certLastName,
                    certFatherName,
                    address,
                    maritalStatus,
                    addressType,
                    cityInfo,
                    provinceInfo,
                    email,
                    postalCode,
                    hashedAddress,
                    telephone,
                    mobileNumber,
                    shahabCode,
                    new RegistrationCallback(this));
        } else {
            // The catch clauses below cover only PKIException and BiometricException. The
            // requireNonNull failures still propagate as NullPointerException.
            enrollState.postValue(new ViewState(2, null, null));
            try {
                final ViewState resultState = (ViewState) session.registerLiveData.getValue();
                Objects.requireNonNull(resultState);
                final UserIdentity userIdentity = (UserIdentity) resultState.data;
                final TokenHolder tokenHolder = (TokenHolder) SessionLiveDataHolder.INSTANCE.liveData.getValue();
                Objects.requireNonNull(tokenHolder);
                final String mobileNumber = tokenHolder.mobileNumber;
                final EnrollmentData currentData = CustomerRegistrationManager.INSTANCE.config;
                Objects.requireNonNull(currentData);
                final String shahabCode = currentData.shahabCode;
                BiometricSigner signer = CertificateProviderFactory.forType(((EIDEnrollActivity) activity).certificateType);
                // Signing results reach this listener only if it is set. BiometricSigner drops
                // every notification while its listener is null.
                signer.listener = new EnrollmentCallback(this, activity,
                        firstName, lastName, fatherName,
                        userIdentity, referenceToken,
                        address, maritalStatus, addressType, cityInfo, provinceInfo, email, postalCode,
                        hashedAddress, telephone, mobileNumber, shahabCode, signer);
                EnrollmentData registerData = new EnrollmentData(firstName, lastName, fatherName, email, enrollRepository.config.shahabCode, mobileNumber, userIdentity.getNationalCode());
                // A second forType call is made here. The listener set above is on the instance
                // held in signer.
                CertificateProviderFactory.forType(((EIDEnrollActivity) activity).certificateType).signWithFragment(activity, registerData);
            } catch (PKIException pkiException) {
                enrollState.postValue(new ViewState(3, null, pkiException));
            } catch (BiometricException biometricException) {
                // A biometric failure is wrapped in PKIException, so the error state here always
                // carries a PKIException.
                enrollState.postValue(new ViewState(3, null, new PKIException(biometricException)));
            }
        }
    }
}
