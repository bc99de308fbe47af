/*
 * Shared host for the eID flows: on creation it rejects rooted devices, inflates a navigation host
 * with the subclass's graph and starts the API client from a parcelled Configuration. Any failure
 * goes through handleError, which returns a cancelled result with a code and message, sends the
 * stack trace as an error event and calls the subclass's clearData. Subclasses supply the graph,
 * the reset of shared state and the failure result. The getters read the stored configuration, so
 * they work only once startSdk has assigned it. Configuration travels in the launching intent
 * under the key CONFIGURATION.
 */
package com.ixnolin.faceet.eid.app.activities;

import app.eid.enroll.ConfigurationException;
import app.eid.enroll.EidApiClient;
import app.eid.enroll.EidLiveDataHolder;
import app.eid.enroll.LicenseParser;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ViewState;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnolin.faceet.core.utils.RootDetector;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.network.EventLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Objects;

public abstract class EIDBaseActivity extends AppCompatActivity {

    /**
     * Extra keys used both in the results returned to the caller and in the intents that later
     * screens send back to the flow activities.
     */
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String AUTHENTICATION_REFERENCE_TOKEN = "AUTHENTICATION_REFERENCE_TOKEN";
    public static final String IS_AUTHENTICATED = "IS_AUTHENTICATED";
    public static final String IS_ENROLLED = "IS_ENROLLED";

    /**
     * Null until startSdk runs; stays null on a rooted device or when the CONFIGURATION extra is
     * missing.
     */
    public Configuration configuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a rooted device no layout or graph is set; handleError finishes the activity at once.
        if (RootDetector.isDeviceRooted(this)) {
            handleError(new DeviceRootedException());
        } else {
            setContentView(R.layout.activity_eid);
            NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Objects.requireNonNull(fragment).getNavController().setGraph(getNavigationGraphId());

            Configuration configuration = getIntent().getParcelableExtra("CONFIGURATION");
            if (configuration != null) {
                try {
                    startSdk(configuration);
                } catch (ConfigurationException exception) {
                    handleError(exception);
                    // Returning skips setupActionBar, since the activity is already finishing.
                    return;
                }
                setupActionBar();
            } else {
                handleError(new ConfigurationException());
            }
        }
    }

    public final void startSdk(Configuration configuration) throws ConfigurationException {
        // Stored before parsing, so the getters answer even when the license turns out invalid.
        this.configuration = configuration;
        try {
            String baseUrl = LicenseParser.getServerUrl(configuration.license);
            String licenseKey = LicenseParser.decryptLicense(configuration.license);
            String productKey = LicenseParser.getLicenseDomain(configuration.license);
            String certificatePin = LicenseParser.getPublicKeyPin(configuration.license);

            // The server URL must contain the license's domain; otherwise, as with parse failures,
            // the caller sees only a ConfigurationException.
            if (baseUrl.contains(productKey)) {
                // handleError is the client's error callback, so client-side failures end this
                // activity the same way.
                EidApiClient.initialize(baseUrl, licenseKey, productKey, certificatePin, configuration.commissionToken,
                        configuration.serviceType, this::handleError);
            } else {
                throw new ConfigurationException();
            }
        } catch (PKIException | IllegalArgumentException e) {
            throw new ConfigurationException();
        }
    }

    public final String getCommissionToken() {
        return configuration.commissionToken;
    }

    public final String getServiceType() {
        return configuration.serviceType;
    }

    public final String getLicense() {
        return configuration.license;
    }

    public final boolean isSecureWindowEnabled() {
        return configuration.secureWindowEnabled;
    }

    public final void showToast(int message) {
        // Zero is treated as no message, since it is never a valid resource id.
        if (message != 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    public final void setupActionBar() {
        // Nothing is customized when the theme provides no support action bar.
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.faceet_action_bar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.faceet_background_color)));
        getSupportActionBar().setElevation(0);
        // The arrow lives in the custom view set above, so this lookup must follow setCustomView.
        findViewById(R.id.action_bar_arrow_button).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public final Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        // Passing true lets this style override attributes already present in the activity's
        // theme, on every call.
        theme.applyStyle(R.style.Theme_Faceet_EID, true);
        return theme;
    }

    public final void handleError(BaseException e) {
        String message;
        // Users see the exception's own message only when it allows that; otherwise a default text
        // with the code is used, for example code 42 gives the default message followed by ",
        // CODE: 42".
        if (e.isEligibleToShowToUser()) {
            message = e.getMessage();
        } else {
            message = e.getDefaultMessage() + ", CODE: " + e.getCode();
        }
        Log.e("[SDK-eID - EIDBaseActivity]", message != null ? message : "null");

        Intent returnIntent = new Intent();
        // The code travels as a string, matching the string the onNewIntent handlers read back.
        returnIntent.putExtra(ERROR_CODE, Integer.toString(e.getCode()));
        returnIntent.putExtra(ERROR_MESSAGE, message);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();

        LiveData registerLiveData = EidLiveDataHolder.INSTANCE.registerLiveData;
        // Read before clearData, which posts null to this holder; yields null when no registration
        // state or data exists yet.
        String nationalCode = registerLiveData.getValue() != null &&
                ((ViewState) registerLiveData.getValue()).data != null ?
                ((UserIdentity) ((ViewState) registerLiveData.getValue()).data).getNationalCode() : null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stackTrace = sw.toString();
        try {
            // Any exception from sending the log is swallowed, so clearData below always runs. The
            // event is sent on the client's io scheduler, off the main thread.
            EidApiClient.getInstance().logEvent(EventLevel.ERROR, stackTrace, nationalCode)
                    .subscribe(response -> { }, error -> { });
        } catch (Exception ignored) {
        }
        clearData();
    }

    /**
     * Resource id of the navigation graph that onCreate installs in the fragment container.
     */
    public abstract int getNavigationGraphId();

    /**
     * Follows the current destination's only action without needing an action id: with exactly one
     * action it navigates to that action's target with its options and the given args and returns
     * true.
     */
    public final boolean navigateToCurrentDestination(Bundle args) {
        NavController navController = Navigation.findNavController(this, R.id.fragment_container);
        try {
            NavDestination destination = navController.getCurrentDestination();
            // The entries are held in a private field, so they are read by reflection.
            Field field = NavDestination.class.getDeclaredField("actions");
            field.setAccessible(true);
            SparseArrayCompat actions = (SparseArrayCompat) field.get(destination);
            // Zero or several actions return false with no message, since the target would be
            // ambiguous.
            if (actions.size() == 1) {
                NavOptions navOptions = ((NavAction) actions.valueAt(0)).getNavOptions();
                navController.navigate(((NavAction) actions.valueAt(0)).getDestinationId(), args, navOptions);
                return true;
            }
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public abstract void finishWithFailure();

    /**
     * Called by handleError as its last step to reset shared state for the next run.
     */
    public abstract void clearData();

    /**
     * Carries the caller's license, commission token, service type and secure-window flag into the
     * activity through the launching intent.
     */
    public static final class Configuration implements Parcelable {

        public static final Creator<Configuration> CREATOR = new ConfigurationCreator();

        private final String license;

        private final String commissionToken;

        private final boolean secureWindowEnabled;

        private final String serviceType;

        /**
         * Reads fields in the exact order writeToParcel writes them, and the flag comes back as an
         * int where nonzero means true; changing one order without the other misassigns the
         * strings.
         */
        Configuration(final Parcel in) {
            license = in.readString();
            commissionToken = in.readString();
            serviceType = in.readString();
            secureWindowEnabled = in.readInt() != 0;
        }

        public Configuration(final String license, final String commissionToken, final String serviceType,
                             final boolean secureWindowEnabled) {
            this.license = license;
            this.commissionToken = commissionToken;
            this.serviceType = serviceType;
            this.secureWindowEnabled = secureWindowEnabled;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(license);
            dest.writeString(commissionToken);
            dest.writeString(serviceType);
            dest.writeInt(secureWindowEnabled ? 1 : 0);
        }
    }
}
