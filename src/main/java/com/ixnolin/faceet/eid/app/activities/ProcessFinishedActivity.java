/*
 * Shows the end of a flow as success or failure, decided only by whether the
 * ARG_AUTHENTICATION_REFERENCE_TOKEN extra carried a token. Continuing or pressing back both
 * navigate up to the declared parent activity with the outcome as extras, under the keys the flow
 * activities read in their onNewIntent handlers.
 */
package com.ixnolin.faceet.eid.app.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NavUtils;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.Objects;

public final class ProcessFinishedActivity extends AppCompatActivity {

    public AppCompatButton continueButton;
    public AppCompatImageView successImage;
    public AppCompatImageView failureImage;
    public AppCompatTextView successTitle;
    public AppCompatTextView failureTitle;
    /**
     * Null marks failure; any value, even an empty one, counts as success.
     */
    public String referenceToken;

    @Override
    public final Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(R.style.Theme_Faceet_EID_ProcessFinished, true);
        return theme;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_finished);
        // getExtras() must be non-null, so the activity needs at least one extra; a missing token
        // key yields null and the failure view.
        referenceToken = getIntent().getExtras().getString("ARG_AUTHENTICATION_REFERENCE_TOKEN");
        initViews();
    }

    public final void initViews() {
        continueButton = findViewById(R.id.process_finished_button);
        successImage = findViewById(R.id.process_success_image);
        failureImage = findViewById(R.id.process_failure_image);
        successTitle = findViewById(R.id.process_success_title);
        failureTitle = findViewById(R.id.process_failure_title);

        if (referenceToken == null) {
            // INVISIBLE rather than GONE keeps each hidden view's layout space.
            successImage.setVisibility(View.INVISIBLE);
            successTitle.setVisibility(View.INVISIBLE);
            failureImage.setVisibility(View.VISIBLE);
            failureTitle.setVisibility(View.VISIBLE);
        } else {
            successImage.setVisibility(View.VISIBLE);
            successTitle.setVisibility(View.VISIBLE);
            failureImage.setVisibility(View.INVISIBLE);
            failureTitle.setVisibility(View.INVISIBLE);
        }

        continueButton.setOnClickListener(this::onContinueClicked);
    }

    public final void onContinueClicked(View view) {
        // Requires a parent activity declared for this screen; otherwise requireNonNull throws.
        Intent returnIntent = NavUtils.getParentActivityIntent(this);
        Objects.requireNonNull(returnIntent);

        boolean isSuccess = referenceToken != null;
        // The fixed name SMARTPHONE is parsed and compared with CASHLESS: when equal, the outcome
        // goes out as an authentication flag plus the token, possibly null; otherwise only as an
        // enrollment flag.
        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
            returnIntent.putExtra(EIDBaseActivity.IS_AUTHENTICATED, isSuccess);
            returnIntent.putExtra(EIDBaseActivity.AUTHENTICATION_REFERENCE_TOKEN, referenceToken);
        } else {
            returnIntent.putExtra(EIDBaseActivity.IS_ENROLLED, isSuccess);
        }
        NavUtils.navigateUpTo(this, returnIntent);
    }

    @Override
    public final void onBackPressed() {
        Intent returnIntent = NavUtils.getParentActivityIntent(this);
        Objects.requireNonNull(returnIntent);

        boolean isSuccess = referenceToken != null;
        if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.CASHLESS) {
            returnIntent.putExtra(EIDBaseActivity.IS_AUTHENTICATED, isSuccess);
            returnIntent.putExtra(EIDBaseActivity.AUTHENTICATION_REFERENCE_TOKEN, referenceToken);
        } else {
            returnIntent.putExtra(EIDBaseActivity.IS_ENROLLED, isSuccess);
        }
        NavUtils.navigateUpTo(this, returnIntent);
    }

}
