/*
 * Hosts a navigation flow whose graph and destination ids come from subclasses, and reports
 * failures to the caller through the activity result. onCreate reads a Configuration parcel from
 * the launching intent and checks its license, which also sets the mode. It then inflates the
 * layout, stops on rooted devices and installs the subclass's graph into the fragment container.
 * Fragments call back into onAnalyzeFinished, onVideoRecordFinished, retry and userGuideConfirmed,
 * and each of these navigates within that same NavController. Every failure goes through
 * sendError, which logs, posts a client event, sets RESULT_CANCELED with the ERROR_CODE and
 * ERROR_MESSAGE extras, and finishes.
 */
package com.ixnolin.faceet.core.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.LoggerUtil;
import com.ixnolin.faceet.core.utils.RequestIdGenerator;
import com.ixnolin.faceet.core.utils.RootDetector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Objects;
import java.util.PriorityQueue;

import liveness.ConfigurationException;
import liveness.DeviceTypeParser;
import liveness.LicenseValidator;
import liveness.PkiException;

public abstract class FaceetBaseActivity extends AppCompatActivity {

    /**
     * ERROR_CODE and ERROR_MESSAGE are the extra keys on the error result intent; CONFIGURATION is
     * the key read from the launching intent.
     */
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String CONFIGURATION = "CONFIGURATION";
    private static final String TAG = LoggerUtil.getTag(FaceetBaseActivity.class);

    /**
     * Set only by initConfigurations, so it is still null if onCreate bails out before the license
     * check succeeds.
     */
    private Mode mode;
    /**
     * Read from the launching intent in onCreate; sendClientEvent and isSecureWindowEnabled read
     * it later, and onVideoRecordFinished forwards it to the next destination.
     */
    protected Configuration configuration;

    /**
     * The callbacks below pass these navigation ids to NavController.navigate, while
     * getNavigationGraphId is the graph installed in onCreate.
     */
    public abstract int getGuideNavigationId();

    public abstract int getRetryNavigationId();

    public abstract int getSuccessResultNavigationId();

    public abstract int getFailureResultNavigationId();

    public abstract int getNavigationGraphId();

    public abstract int getVideoRecordedFinishedNavigationId();

    public abstract void sendResult(boolean isSuccess, String token);

    /**
     * Throws ConfigurationException when the license is rejected or LicenseValidator raises
     * PkiException. Otherwise it sets mode to MODE_2D when DeviceTypeParser returns 1 for the
     * upper-cased device type, and to MODE_3D for any other value.
     */
    private void initConfigurations(Configuration configuration) throws ConfigurationException {
        try {
            if (!LicenseValidator.isLicenseValid(configuration.getLicense()))
                throw new ConfigurationException();
            boolean isFullLicense = LicenseValidator.isLicenseValid(configuration.getLicense());
            if (!isFullLicense) throw new IllegalArgumentException("License is not valid");
            String deviceType = "smartphone".toUpperCase();
            mode = DeviceTypeParser.parse(deviceType) == 1 ? Mode.MODE_2D : Mode.MODE_3D;
        } catch (PkiException e) {
            throw new ConfigurationException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each failure branch calls super.onCreate before sendError, because an activity must call
        // through to super.onCreate even when it finishes at once. Returning right away keeps the
        // layout and navigation setup from running.
        Intent intent = getIntent();
        configuration = intent.getParcelableExtra(CONFIGURATION);
        if (configuration == null) {
            super.onCreate(savedInstanceState);
            sendError(TAG, new ConfigurationException());
            return;
        } else {
            try {
                initConfigurations(configuration);
            } catch (ConfigurationException e) {
                super.onCreate(savedInstanceState);
                sendError(TAG, e);
                return;
            }
        }
        // Placed after the configuration checks so that every path calls super.onCreate exactly
        // once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceet);
        // The root check runs after setContentView; on a rooted device the activity finishes with
        // a DeviceRootedException result and the navigation graph is never set.
        if (RootDetector.isDeviceRooted(this)) {
            sendError(TAG, new DeviceRootedException());
            return;
        }

        // The layout must hold a NavHostFragment with id fragment_container: requireNonNull throws
        // when it is absent, and the cast fails if it is another Fragment type.
        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        NavController navController = ((NavHostFragment) Objects.requireNonNull(navHostFragment)).getNavController();
        navController.setGraph(getNavigationGraphId());
        initActionBar();
    }

    /**
     * On success the token goes to the success destination as ARG_TOKEN, and on failure the error
     * queue goes to the failure destination as ARG_ERRORS. Each branch puts exactly one argument,
     * which matches the Bundle capacity of 1.
     */
    public void onAnalyzeFinished(boolean isSuccess, String token, PriorityQueue<LocalFailureError> errors) {
        Bundle bundle = new Bundle(1);
        int destinationId;
        if (isSuccess) {
            bundle.putString("ARG_TOKEN", token);
            destinationId = getSuccessResultNavigationId();
        } else {
            bundle.putSerializable("ARG_ERRORS", errors);
            destinationId = getFailureResultNavigationId();
        }
        NavController controller = Navigation.findNavController(this, R.id.fragment_container);
        controller.navigate(destinationId, bundle);
    }

    /**
     * Passes the current configuration to the post-recording destination under ARG_CONFIGURATION.
     */
    public void onVideoRecordFinished() {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("ARG_CONFIGURATION", configuration);
        Navigation.findNavController(this, R.id.fragment_container)
                .navigate(getVideoRecordedFinishedNavigationId(), bundle);
    }

    public void retry() {
        // Clearing the activity's ViewModelStore first drops every activity-scoped view model, so
        // the next destination does not see state from the previous attempt.
        getViewModelStore().clear();
        Navigation.findNavController(this, R.id.fragment_container)
                .navigate(getRetryNavigationId());
    }

    public void userGuideConfirmed() {
        // The ViewModelStore is cleared here for the same reason as in retry, before moving past
        // the guide.
        getViewModelStore().clear();
        Navigation.findNavController(this, R.id.fragment_container).navigate(getGuideNavigationId());
    }

    /**
     * Picks the text: the exception's own message when it may be shown to the user, otherwise its
     * default message plus the code, for example "<default>, CODE: 12". It then logs, sends a
     * client event and returns the error result, which finishes the activity.
     */
    public void sendError(String tag, BaseException e) {
        String message;
        if (e.isEligibleToShowToUser())
            message = e.getMessage();
        else
            message = e.getDefaultMessage() + ", CODE: " + e.getCode();

        // A null message is logged as the literal "null".
        Log.e(tag, message == null ? "null" : message);
        sendClientEvent(e);
        sendError(Integer.toString(e.getCode()), message);
    }

    /**
     * The code arrives as the decimal string of the exception code, and the same message that was
     * logged becomes ERROR_MESSAGE.
     */
    private void sendError(String errorCode, String errorMessage) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra(ERROR_CODE, errorCode);
        returnIntent.putExtra(ERROR_MESSAGE, errorMessage);
        setResult(Activity.RESULT_CANCELED, returnIntent);

        finish();
    }

    /**
     * Clears the RequestIdGenerator singleton on every finish, including the error paths through
     * sendError.
     */
    @Override
    public void finish() {
        RequestIdGenerator.getInstance().clear();
        super.finish();
    }

    /**
     * Replaces the action bar contents with faceet_custom_action_bar and makes its arrow call
     * onBackPressed; it does nothing when the theme supplies no action bar.
     * changeBackButtonVisibility, forceLightTheme and clearForceLightTheme look up views inside
     * this custom view, so they depend on this having run.
     */
    public void initActionBar() {
        if (getSupportActionBar() == null){
            return;
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(R.layout.faceet_custom_action_bar);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.faceet_core_background_color)));
        getSupportActionBar().setElevation(0);

        findViewById(R.id.action_bar_arrow_button).setOnClickListener(v -> onBackPressed());
    }

    /**
     * visibility is a View visibility constant applied directly to the arrow button.
     */
    public void changeBackButtonVisibility(int visibility){
        if (getSupportActionBar() == null){
            return;
        }

        AppCompatImageView arrowButton = (AppCompatImageView) (getSupportActionBar()
                                                                       .getCustomView()
                                                                       .findViewById(R.id.action_bar_arrow_button));
        arrowButton.setVisibility(visibility);
    }


    /**
     * Copies the current resource configuration with uiMode set to UI_MODE_NIGHT_NO. Resources
     * resolved through the returned context therefore use the non-night qualifiers even when the
     * device is in dark mode.
     */
    private Context getNoNightContextConfiguration() {
        android.content.res.Configuration configuration = new android.content.res.Configuration(getResources()
                                                                                                        .getConfiguration());
        configuration.uiMode = android.content.res.Configuration.UI_MODE_NIGHT_NO;
        return createConfigurationContext(configuration);
    }

    private boolean isNightMode() {
        android.content.res.Configuration config = getResources().getConfiguration();
        // The mask is needed because uiMode also carries the UI mode type bits alongside the night
        // bits.
        int nightModeFlags = config.uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Resolves the arrow tint, bar background, status bar colour, arrow ripple and logo through
     * the non-night context, and always sets the light status bar flag. As a result the bar looks
     * as it does in light mode whatever the system setting.
     */
    public void forceLightTheme() {
        if (getSupportActionBar() == null){
            return;
        }

        Context context = getNoNightContextConfiguration();
        AppCompatImageView arrowButton = (AppCompatImageView) (getSupportActionBar()
                                                                       .getCustomView()
                                                                       .findViewById(R.id.action_bar_arrow_button));
        arrowButton.setColorFilter(ContextCompat.getColor(context, R.color.faceet_core_action_bar_button_color));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.faceet_core_background_color)));
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.faceet_core_background_color));

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        arrowButton.setBackground(AppCompatResources.getDrawable(context, outValue.resourceId));

        ((AppCompatImageView) getSupportActionBar()
                                      .getCustomView()
                                      .findViewById(R.id.action_bar_title))
                .setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_faceet_logo));

        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    }

    /**
     * Counterpart of forceLightTheme: it sets the same views, but resolves them through this
     * activity's own context so night resources apply again. The light status bar flag is set only
     * outside night mode, and 0 clears it in night mode.
     */
    public void clearForceLightTheme() {
        if (getSupportActionBar() == null){
            return;
        }

        AppCompatImageView arrowButton = (AppCompatImageView) (getSupportActionBar()
                                                                       .getCustomView()
                                                                       .findViewById(R.id.action_bar_arrow_button));
        arrowButton.setColorFilter(ContextCompat.getColor(this, R.color.faceet_core_action_bar_button_color));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.faceet_core_background_color)));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.faceet_core_background_color));
        boolean nightMode = isNightMode();
        window.getDecorView().setSystemUiVisibility(nightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        arrowButton.setBackground(AppCompatResources.getDrawable(this, outValue.resourceId));

        ((AppCompatImageView) getSupportActionBar()
                                      .getCustomView()
                                      .findViewById(R.id.action_bar_title))
                .setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_faceet_logo));

        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    }

    /**
     * Turns the stack trace into a string and sends it as an ERROR customer event labelled
     * "Faceet" together with the configuration's ssn. subscribe() starts the request without
     * observing its outcome. Any exception is swallowed, so reporting can never stop sendError
     * from finishing.
     */
    private void sendClientEvent(BaseException e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();
        try {
            // Inside the try: without a configuration there is no ssn, and the event is skipped.
            String ssn = configuration.getSsn();
            RequestFactory.getInstance().sendCustomerEvent(
                    EventLevel.ERROR, "Faceet", exceptionAsString, ssn).subscribe();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads configuration, so it only works after onCreate found one in the intent.
     */
    public boolean isSecureWindowEnabled() {
        return configuration.isSecureWindowEnabled();
    }

    /**
     * Every theme lookup passes through here. When the first two letters of the locale language,
     * upper-cased, are "FA", the FA style is applied with force=true and overrides matching
     * attributes. For example "fa" becomes "FA" and gets the style, while "en" becomes "EN" and is
     * returned unchanged.
     */
    @NonNull
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage().substring(0, 2).toUpperCase();
        if (lang.equals("FA")) {
            theme.applyStyle(R.style.Theme_Faceet_FA, true);
        }
        return theme;
    }

    /**
     * MODE_2D or MODE_3D once onCreate has validated the license, null before that.
     */
    public Mode getMode() {
        return mode;
    }
}
