/*
 * Continues enrollment once the signer has produced a CSR. onNext asks the server to issue a
 * certificate for it and passes the result to the signer; onSuccess, the step after installation,
 * registers the customer with every form field and then stores the user's names in session
 * storage. Every failure on the way, whether HTTP status, network error, PKI error or rejected
 * registration, is posted to viewModel.enrollState as state 3 with its exception; only a completed
 * registration posts state 1.
 */
package app.eid.enroll;

import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import storage.SessionStorage;

/**
 * Carries enrollment on after the CSR is built: the server issues the certificate, the key store
 * takes it, the customer is registered and the registered user is stored for the SDK (isEnroll,
 * getUser, sign). Every outcome ends in the view model's enrollState.
 */
public final class EnrollmentCallback extends SignCallbackBase {
    /**
     * The form values below are captured at construction and sent to registration as given, except
     * that the names are left out for a signer that is not EidPkiManager.
     */
    public final EnrollViewModel viewModel;
    public final FragmentActivity activity;
    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final UserIdentity userIdentity;
    public final String referenceToken;
    public final String address;
    public final MaritalStatus maritalStatus;
    public final AddressType addressType;
    public final CityItem cityInfo;
    public final ProvinceItem provinceInfo;
    public final String email;
    public final String postalCode;
    public final String hashedAddress;
    public final String telephone;
    public final String mobileNumber;
    public final String shahabCode;
    /**
     * Its concrete class decides both the certificate type requested and whether the form names
     * are sent.
     */
    public final BiometricSigner signer;

    public EnrollmentCallback(EnrollViewModel viewModel, FragmentActivity activity, String firstName, String lastName,
                              String fatherName, UserIdentity userIdentity, String referenceToken, String address,
                              MaritalStatus maritalStatus, AddressType addressType, CityItem cityInfo,
                              ProvinceItem provinceInfo, String email, String postalCode, String hashedAddress,
                              String telephone, String mobileNumber, String shahabCode, BiometricSigner signer) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.userIdentity = userIdentity;
        this.referenceToken = referenceToken;
        this.address = address;
        this.maritalStatus = maritalStatus;
        this.addressType = addressType;
        this.cityInfo = cityInfo;
        this.provinceInfo = provinceInfo;
        this.email = email;
        this.postalCode = postalCode;
        this.hashedAddress = hashedAddress;
        this.telephone = telephone;
        this.mobileNumber = mobileNumber;
        this.shahabCode = shahabCode;
        this.signer = signer;
    }

    /**
     * The CSR is ready: the server issues the certificate, which installCertificate installs.
     */
    @Override
    public void onNext(String csr) {
        // NamadCertificateProvider asks for NAMAD; every other signer class, EidPkiManager
        // included, asks for ETEMAD.
        CertificateType type = signer instanceof NamadCertificateProvider ? CertificateType.NAMAD : CertificateType.ETEMAD;
        // The result handler is moved to the Android main thread, so installCertificate and
        // onError run there.
        EidApiClient.getInstance().api
                .issueCertificate(new IssueCertificateRequestDto(userIdentity.getNationalCode(), referenceToken, csr, type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        signer.installCertificate(response.body().getCertificate());
                    } else {
                        // An unsuccessful or bodiless response becomes a PKIException wrapping an
                        // IOException with the status, e.g. "Certificate not issued: HTTP 500".
                        onError(new PKIException(new IOException("Certificate not issued: HTTP " + response.code())));
                    }
                }, error -> onError(new PKIException(error)));
    }

    /**
     * The certificate is installed: the customer is registered, then the user is stored.
     */
    @Override
    public void onSuccess() {
        // As in the registration without a certificate, only ETEMAD sends the names of the form.
        final boolean isEtemad = signer instanceof EidPkiManager;
        // A null serial number or birth date is sent as an empty string, while the birth date
        // stored after registration keeps the raw value, possibly null.
        final String serialNumber = userIdentity.serialNumber;
        final String birthDate = userIdentity.birthDate;
        CustomerRegistrationManager.INSTANCE.registerCustomer(userIdentity.getNationalCode(),
                serialNumber == null ? "" : serialNumber,
                birthDate == null ? "" : birthDate,
                referenceToken,
                CustomerRegistrationManager.INSTANCE.config.signature,
                isEtemad ? firstName : null,
                isEtemad ? lastName : null,
                isEtemad ? fatherName : null,
                address, maritalStatus, addressType, cityInfo, provinceInfo, email, postalCode,
                hashedAddress, telephone, mobileNumber, shahabCode,
                new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // Opens SessionStorage on the SDK preferences first, so the write just
                        // after lands in those preferences.
                        SdkSession.getInstance(activity);
                        // Keeps the form names, birth date and current trace id under
                        // "USER_INFORMATION_KEY".
                        SessionStorage.setParameter("USER_INFORMATION_KEY", new UserInformation(firstName, lastName,
                                birthDate, fatherName, TraceInfo.getInstance().traceId));
                        // State 1 with no data marks enrollment finished; within this class it is
                        // posted only here.
                        viewModel.enrollState.postValue(new ViewState(1, null, null));
                    }

                    @Override
                    public void onFailure(EidException e) {
                        // A rejected registration ends in state 3 like a PKI error, so observers
                        // see one error path.
                        viewModel.enrollState.postValue(new ViewState(3, null, e));
                    }
                });
    }

    @Override
    public void onError(PKIException exception) {
        // Reached from a failed issue call as well as from the signer, always posting state 3 with
        // the PKIException.
        viewModel.enrollState.postValue(new ViewState(3, null, exception));
    }
}
