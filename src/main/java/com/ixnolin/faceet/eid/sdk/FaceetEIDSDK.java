package com.ixnolin.faceet.eid.sdk;

import app.eid.enroll.CertificateProviderFactory;
import app.eid.enroll.CustomerRegistrationManager;
import app.eid.enroll.EnrollmentData;
import app.eid.enroll.KeyStoreWrapper;
import app.eid.enroll.NationalIdValidator;
import app.eid.enroll.BiometricSigner;
import app.eid.enroll.PdfSignCallback;
import app.eid.enroll.PhoneUtils;
import app.eid.enroll.SdkSession;
import app.eid.enroll.SignOperation;
import app.eid.enroll.TraceInfo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.ixnolin.faceet.core.utils.RootDetector;
import com.ixnolin.faceet.eid.app.activities.EIDAuthenticateActivity;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.exceptions.UserAlreadyExistsException;
import com.ixnolin.faceet.eid.business.exceptions.UserNotEnrolledException;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.EtemadInformationDto;
import com.ixnolin.faceet.eid.business.models.NamadInformationDto;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.UserInformation;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.List;

import storage.SessionStorage;

/**
 * Main entry point to Faceet EID SDK
 */
public final class FaceetEIDSDK {
    /**
     * Unique eid request id
     */
    public static final int EID_REQUEST_CODE = 1002;

    /**
     * Unique eid authentication request id
     */
    public static final int AUTHENTICATION_REQUEST_CODE = 1001;

    /**
     * Authenticate user to EID service
     *
     * @param activity       used for launching other activities
     * @param commissionToken token to use eid services
     * @param ssn            the user national id
     * @param mobile         the user mobile number
     */
    public static void authenticate(
            final Activity activity,
            final String commissionToken,
            final String ssn,
            final String mobile,
            final boolean isSecureWindowEnabled) throws com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException,
            com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException {
        // The root check comes first, so a rooted device fails before any validation or shared
        // state change.
        if (RootDetector.isDeviceRooted(activity))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        // A null ssn skips validation and is passed on as null; only a non-null code must pass
        // NationalIdValidator.
        if (ssn != null) {
            if (!NationalIdValidator.isValid(ssn))
                throw new com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException();
        }

        // clear the previous trace
        TraceInfo.getInstance();
        TraceInfo.instance = null;
        EIDBaseActivity.Configuration configuration =
                new EIDBaseActivity.Configuration(commissionToken,
                        mobile,
                        ServiceType.AUTHENTICATION.name(),
                        isSecureWindowEnabled);
        Intent intent = new Intent(activity, EIDAuthenticateActivity.class);
        intent.putExtra("CONFIGURATION", configuration);
        // Replaces the shared config with one holding only the national code, dropping enrollment
        // data left from an earlier call.
        CustomerRegistrationManager.INSTANCE.config =
                new EnrollmentData(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ssn);

        // The result reaches the caller's onActivityResult with AUTHENTICATION_REQUEST_CODE, 1001.
        activity.startActivityForResult(intent, AUTHENTICATION_REQUEST_CODE);
    }

    /**
     * Enroll user with etemad certificate
     *
     * @param activity               used for launching other activities
     * @param commissionToken        token to use eid services
     * @param etemadInformationDto   DTO object that is holding etemad enrollment data
     * @param mobileForTheFirstTime  mobile number (will be used at the first time that user is using the app)
     */
    public static void enroll(
            final Activity activity,
            final String commissionToken,
            final EtemadInformationDto etemadInformationDto,
            final String mobileForTheFirstTime,
            final boolean issueEtemadCertificate,
            final boolean isSecureWindowEnabled
    ) throws BiometricException, DeviceRootedException, com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException, PKIException, UserAlreadyExistsException, ValidationException {
        if (RootDetector.isDeviceRooted(activity))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        // Runs before the national code check; a null DTO throws NullPointerException here.
        etemadInformationDto.validate();

        if (etemadInformationDto.getNationalCode() != null) {
            if (!NationalIdValidator.isValid(etemadInformationDto.getNationalCode()))
                throw new MelliCodeIsNotValidException();
        }

        // The check runs only when mobileForTheFirstTime is non-empty, but the value normalized
        // and checked is the DTO's phone number.
        if (mobileForTheFirstTime != null && !mobileForTheFirstTime.isEmpty()) {
            if (!PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(etemadInformationDto.getPhoneNumber())))
                throw new ValidationException("phone number should be provided");
        }

        // isEnroll repeats the root check and may throw PKIException; an existing ETEMAD
        // enrollment stops the flow with UserAlreadyExistsException.
        if (isEnroll(activity, CertificateType.ETEMAD)) {
            throw new com.ixnolin.faceet.eid.business.exceptions.UserAlreadyExistsException();
        } else {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceSecure reports whether a lock screen credential is set; without one, enroll
            // stops before the trace or config is touched.
            if(!km.isDeviceSecure()) {
                throw new BiometricException("No biometric has been enrolled", 2);
            }

            // clear the previous trace
            TraceInfo.getInstance();
            TraceInfo.instance = null;
            // The flag only picks the service type; both choices launch EIDEnrollActivity with
            // CertificateType.ETEMAD.
            ServiceType serviceType = issueEtemadCertificate ? ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE : ServiceType.ISSUE_SMART_TRUST_CERTIFICATE;
            EIDBaseActivity.Configuration configuration = new EIDBaseActivity.Configuration(
                    commissionToken,
                    mobileForTheFirstTime,
                    serviceType.name(),
                    isSecureWindowEnabled);
            Intent intent = new Intent(activity, EIDEnrollActivity.class);
            intent.putExtra("CONFIGURATION", configuration);
            intent.putExtra("CERTIFICATE_TYPE", CertificateType.ETEMAD);
            etemadInformationDto.getAddress();
            // The father name and Shahab code slots stay null for ETEMAD; the NAMAD overload fills
            // them.
            CustomerRegistrationManager.INSTANCE.config =
                    new EnrollmentData(
                            etemadInformationDto.getPersianFirstName(),
                            etemadInformationDto.getPersianLastName(),
                            null,
                            etemadInformationDto.getEmail(),
                            null,
                            etemadInformationDto.getPhoneNumber(),
                            etemadInformationDto.getNationalCode());
            // The result comes back with EID_REQUEST_CODE, 1002, which both enroll overloads
            // share.
            activity.startActivityForResult(intent, EID_REQUEST_CODE);
        }
    }

    /**
     * Enroll user with namad certificate
     *
     * @param activity               used for launching other activities
     * @param commissionToken        token to use eid services
     * @param namadInformationDto    DTO object that is holding namad enrollment data
     * @param mobileForTheFirstTime  mobile number (will be used at the first time that user is using the app)
     */
    public static void enroll(
            final Activity activity,
            final String commissionToken,
            final NamadInformationDto namadInformationDto,
            final String mobileForTheFirstTime,
            final boolean isSecureWindowEnabled
    ) throws BiometricException, DeviceRootedException, com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException, PKIException, UserAlreadyExistsException, ValidationException {
        // Same order of checks as the ETEMAD overload: root, validate, national code, phone,
        // existing enrollment, then device lock.
        if (RootDetector.isDeviceRooted(activity))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        namadInformationDto.validate();

        if (namadInformationDto.getNationalCode() != null) {
            if (!NationalIdValidator.isValid(namadInformationDto.getNationalCode()))
                throw new MelliCodeIsNotValidException();
        }

        if (mobileForTheFirstTime != null && !mobileForTheFirstTime.isEmpty()) {
            if (!PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(namadInformationDto.getPhoneNumber())))
                throw new ValidationException("phone number should be provided");
        }

        if (isEnroll(activity, CertificateType.NAMAD)) {
            throw new UserAlreadyExistsException();
        } else {


            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if(!km.isDeviceSecure()) {
                throw new BiometricException("No biometric has been enrolled", 2);
            }

            // clear the previous trace
            TraceInfo.getInstance();
            TraceInfo.instance = null;
            // NAMAD has no flag; the service type is always ISSUE_NAMAD_CERTIFICATE.
            ServiceType serviceType = ServiceType.ISSUE_NAMAD_CERTIFICATE;
            EIDBaseActivity.Configuration configuration = new EIDBaseActivity.Configuration(
                    commissionToken,
                    mobileForTheFirstTime,
                    serviceType.name(),
                    isSecureWindowEnabled);
            Intent intent = new Intent(activity, EIDEnrollActivity.class);
            intent.putExtra("CONFIGURATION", configuration);
            intent.putExtra("CERTIFICATE_TYPE", CertificateType.NAMAD);
            namadInformationDto.getAddress();
            // Unlike ETEMAD, all seven slots come from the DTO, including the father name and
            // Shahab code.
            CustomerRegistrationManager.INSTANCE.config =
                    new EnrollmentData(
                            namadInformationDto.getPersianFirstName(),
                            namadInformationDto.getPersianLastName(),
                            namadInformationDto.getPersianFatherName(),
                            namadInformationDto.getEmail(),
                            namadInformationDto.getShahabCode(),
                            namadInformationDto.getPhoneNumber(),
                            namadInformationDto.getNationalCode());
            activity.startActivityForResult(intent, EID_REQUEST_CODE);
        }
    }

    /**
     * Get the user certificate
     *
     * @param context       context of caller activity
     * @param certificateType  certificate to get it
     * @return the certificate of the given type
     */
    public static Certificate getCertificate(final Context context, final CertificateType certificateType)
            throws DeviceRootedException, PKIException {
        if (RootDetector.isDeviceRooted(context))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        // Unlike sign, no isEnroll check is made before the certificate is read.
        return CertificateProviderFactory.forType(certificateType).certificateStore.getCertificate();
    }

    /**
     * get the user information object
     *
     * @param context context of caller activity
     * @return {@link UserInformation} object that holds user information
     */
    public static UserInformation getUser(
            final Context context
    ) throws com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException {
        if (RootDetector.isDeviceRooted(context))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        // SdkSession.getInstance is called before SessionStorage is read; its return value is not
        // used. isEnroll and logout follow the same order.
        SdkSession.getInstance(context);
        return (UserInformation) SessionStorage.getParameter("USER_INFORMATION_KEY");
    }

    /**
     * Find if user is enrolled with the given certificate or not
     *
     * @param context context of caller activity
     * @return {@code true} if user is enrolled otherwise {@code false}
     */
    public static boolean isEnroll(final Context context, final CertificateType certificateType) throws com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException, PKIException {
        if (RootDetector.isDeviceRooted(context))
            throw new com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException();

        SdkSession.getInstance(context);
        // Without stored user information the answer is false, whatever the key store holds.
        if (SessionStorage.contains("USER_INFORMATION_KEY")) {
            KeyStoreWrapper keyStoreWrapper = CertificateProviderFactory.forType(certificateType).certificateStore;
            boolean isPKIReady;
            try {
                // The alias must name a key entry; an entry holding only a certificate does not
                // count.
                isPKIReady = keyStoreWrapper.keyStore.isKeyEntry(keyStoreWrapper.alias)
                        && keyStoreWrapper.keyStore.containsAlias(keyStoreWrapper.alias);
            } catch (KeyStoreException e) {
                // Key store failures reach the caller wrapped as PKIException.
                throw new PKIException(e);
            }
            // The provider must also report isAvailable; a key entry alone is not enough.
            return isPKIReady && CertificateProviderFactory.forType(certificateType).isAvailable();
        }
        return false;
    }

    /**
     * Clear current user session
     *
     * @param context context of caller activity
     * @param certificateType certificate to remove
     * @throws DeviceRootedException device has been rooted
     */
    public static void logout(final Context context,
                              final CertificateType certificateType) throws DeviceRootedException, PKIException {
        if (RootDetector.isDeviceRooted(context))
            throw new DeviceRootedException();

        // Evaluated before the key is cleared. User information is kept only when both ETEMAD and
        // NAMAD were enrolled, so logging out of one leaves the session for the other.
        boolean clearSession =
                !(FaceetEIDSDK.isEnroll(context, CertificateType.ETEMAD)
                        && FaceetEIDSDK.isEnroll(context, CertificateType.NAMAD));

        // The key store for the given type is cleared whether or not it was enrolled.
        CertificateProviderFactory.forType(certificateType).certificateStore.clear();

        if (clearSession) {
            SdkSession.getInstance(context);
            SessionStorage.removeParameter("USER_INFORMATION_KEY");
        }
    }

    /**
     * Sign data
     * @param activity          caller activity may needed for the callback
     * @param certificateType    which certificate to be used for signing
     * @param dataToSign        a string of data to be signed
     * @param signListener      signing callback, to get result or errors, could not be null
     * @throws DeviceRootedException            if the current device has been rooted
     * @throws PKIException        if the key store could not be read
     * @throws UserNotEnrolledException        if isEnroll return false
     */
    public static void sign(final Activity activity,
                            final String dataToSign,
                            final CertificateType certificateType,
                            final SignListener signListener)
            throws DeviceRootedException, PKIException, UserNotEnrolledException {
        if (RootDetector.isDeviceRooted(activity))
            throw new DeviceRootedException();

        // The enrollment check runs before any callback is set, so UserNotEnrolledException is
        // thrown to the caller rather than reported to signListener.
        if (!isEnroll(activity, certificateType))
            throw new UserNotEnrolledException();

        try {
            BiometricSigner pkiManager = CertificateProviderFactory.forType(certificateType);
            // The listener is set before authenticateWithBiometric starts so that the operation
            // has a receiver for its outcome.
            pkiManager.listener = new SignOperation(activity, signListener, pkiManager);
            pkiManager.authenticateWithBiometric(activity, dataToSign);
        } catch (com.ixnolin.faceet.eid.business.exceptions.PKIException e) {
            signListener.onError(e);
        } catch (BiometricException e) {
            signListener.onBiometricError(e);
        }
    }

	/**
	 * Sign Pdf document
	 *
	 * @param activity        caller activity may be needed for the callback
	 * @param dataToSign      pdf documents to be signed
	 * @param certificateType which certificate to be used for signing
	 * @param signPdfListener signing callback, to get result or errors, could not be null
	 * @throws DeviceRootedException    if the current device has been rooted
	 * @throws PKIException             if the key store could not be read
	 * @throws UserNotEnrolledException if isEnroll return false
	 */
	public static void signPdf(final Activity activity,
	                           final List<String> dataToSign,
	                           final CertificateType certificateType,
	                           final SignPdfListener signPdfListener)
			throws DeviceRootedException, PKIException, UserNotEnrolledException {
		if (RootDetector.isDeviceRooted(activity))
			throw new DeviceRootedException();

		// Same rule as sign: not being enrolled is thrown, not passed to signPdfListener.
		if (!isEnroll(activity, certificateType))
			throw new UserNotEnrolledException();

		try {
			BiometricSigner pkiManager = CertificateProviderFactory.forType(certificateType);
			// Set before signWithBiometric starts, replacing any listener set earlier on this
			// manager.
			pkiManager.listener = new PdfSignCallback(signPdfListener, pkiManager, activity);
			pkiManager.signWithBiometric(activity, dataToSign);
		} catch (PKIException e) {
			signPdfListener.onError(e);
		} catch (BiometricException e) {
			signPdfListener.onBiometricError(e);
		}
	}
}
