/*
 * Checks whether the device can authenticate and then shows a prompt that accepts either a weak
 * biometric or the device credential. The constructor builds the manager, the prompt and its
 * prompt info once. authenticate() then either throws a coded BiometricException or shows the
 * prompt. Its outcome reaches only the AuthenticationCallback passed to the constructor.
 */
package app.eid.enroll;

import android.app.Activity;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;

/**
 * BiometricAuthenticator is a class that handles the authentication process using biometric data,
 * such as fingerprints or facial recognition, through Android's BiometricPrompt API.
 * It utilizes BiometricPrompt.AuthenticationCallback to handle the authentication callbacks
 * and BiometricPrompt.PromptInfo to define the prompt details.
 */
public final class BiometricAuthenticator {

    public final BiometricManager biometricManager;
    public final BiometricPrompt        biometricPrompt;
    public final BiometricPrompt.PromptInfo promptInfo;

    /**
     * Constructs a new instance of BiometricAuthenticator.
     */
    public BiometricAuthenticator(Activity activity, final BiometricPrompt.AuthenticationCallback authenticationCallback,
                           String title, String subtitle, String description) {
        this.biometricManager = BiometricManager.from(activity);
        // The cast requires the Activity to be a FragmentActivity; any other Activity fails here
        // with ClassCastException. Prompt callbacks run on the activity's main executor.
        this.biometricPrompt = new BiometricPrompt((FragmentActivity) activity, ContextCompat.getMainExecutor(activity), authenticationCallback);
        // The prompt allows the same authenticator set that authenticate() checks, so the
        // availability check matches what the prompt will accept.
        this.promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setAllowedAuthenticators(Authenticators.BIOMETRIC_WEAK | Authenticators.DEVICE_CREDENTIAL)
                .build();
    }

    public final void authenticate() throws BiometricException {
        // Error codes: hardware unavailable gives 1, nothing enrolled gives 2, no hardware gives
        // 0, and unsupported, unknown status or a required security update give 3. Any other
        // result, including BIOMETRIC_SUCCESS, falls to default and shows the prompt.
        switch (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK | Authenticators.DEVICE_CREDENTIAL)) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                throw new BiometricException("Biometric features are currently unavailable", 1);
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                throw new BiometricException("No biometric has been enrolled", 2);
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                throw new BiometricException("No biometric features available on this device", 0);
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                throw new BiometricException("General error occurred during biometric checking", 3);
            default:
                // Returns at once; success, failure or error arrives later through the callback.
                this.biometricPrompt.authenticate(promptInfo);
        }
    }
}
