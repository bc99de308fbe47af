/*
 * Starts face-based authentication for the identity entered earlier and routes the outcome. The
 * click handler reads the UserIdentity from registerLiveData in the activity-scoped
 * AddressViewModel. It adds the license, commission token, service type and secure-window flag
 * from the host EIDBaseActivity, packs all of it into a Configuration and launches
 * AuthenticationActivity through authLauncher. onActivityResult then does one of four things:
 * navigates onward with the returned reference token, finishes the authentication, shows a toast
 * that leaves the screen open for a retry, or hands an exception to the activity's handleError.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.AddressViewModel;
import app.eid.enroll.CertificateGenerationException;
import app.eid.enroll.DuplicateCommissionStepException;
import app.eid.enroll.ExpiredCommissionTokenException;
import app.eid.enroll.InvalidCommissionTokenException;
import app.eid.enroll.TraceInfo;
import app.eid.enroll.UserIdentity;
import app.eid.enroll.ViewState;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.utils.RequestIdGenerator;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDAuthenticateActivity;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;

import java.util.Objects;

public final class FaceRecognitionFragment extends Fragment implements ActivityResultCallback<ActivityResult> {

    /**
     * Taken from the activity's ViewModelProvider in onViewCreated, so it is the same instance
     * that other fragments of this activity use, and it carries their registerLiveData value.
     */
    public AddressViewModel viewModel;

    public ActivityResultLauncher<Intent> authLauncher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration has to happen in onCreate because the Activity Result API rejects launchers
        // registered after the fragment has started. This fragment is the callback itself.
        authLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_recognition, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(AddressViewModel.class);

        setupClickListeners(view);
    }

    public void setupClickListeners(View view) {
        ProgressButtonView faceRecognitionButton = view.findViewById(R.id.face_recognition_button);

        faceRecognitionButton.setOnClickListener(this::onFaceRecognitionClicked);
    }

    public void onFaceRecognitionClicked(View view) {
        // Resets the request id generator with the current trace id and creation timestamp before
        // each launch.
        RequestIdGenerator.init(TraceInfo.getInstance().traceId, TraceInfo.getInstance().createdAtTimestamp);

        // Unchecked cast that assumes registerLiveData holds a ViewState of UserIdentity.
        // requireNonNull throws if nothing has been posted yet, and a null data field fails on the
        // following lines.
        ViewState<UserIdentity> viewState = (ViewState<UserIdentity>) viewModel.repository.registerLiveData.getValue();
        Objects.requireNonNull(viewState);
        UserIdentity userIdentity = viewState.data;
        String nationalCode = userIdentity.getNationalCode();

        String serialNumber = viewState.data.serialNumber;
        // A missing serial number is passed on as an empty string rather than null.
        serialNumber = serialNumber != null ? serialNumber : "";
        // Every value except the identity comes from the host activity, which must therefore be an
        // EIDBaseActivity.
        Configuration configuration = new Configuration(nationalCode, serialNumber, ((EIDBaseActivity) requireActivity()).getLicense(), ((EIDBaseActivity) requireActivity()).getCommissionToken(), ((EIDBaseActivity) requireActivity()).getServiceType(), ((EIDBaseActivity) requireActivity()).isSecureWindowEnabled());

        Intent authenticationIntent = new Intent(requireActivity(), AuthenticationActivity.class);
        // For putExtra to accept it, Configuration must be Serializable or Parcelable.
        authenticationIntent.putExtra("CONFIGURATION", configuration);

        authLauncher.launch(authenticationIntent);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Without result.getData() no extras can be read, so only the unknown-error toast is shown.
        if (result.getData() != null) {
            // Result codes other than RESULT_OK and RESULT_CANCELED match neither branch, so
            // nothing is shown. Under RESULT_OK a missing IS_AUTHENTICATED counts as false, and
            // the token may be null.
            if (result.getResultCode() == Activity.RESULT_OK) {
                boolean isAuthenticated = result.getData().getBooleanExtra("IS_AUTHENTICATED", false);
                String authenticationReferenceToken = result.getData().getStringExtra("AUTHENTICATION_REFERENCE_TOKEN");

                if (isAuthenticated) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_AUTHENTICATION_REFERENCE_TOKEN", authenticationReferenceToken);

                    // The token is forwarded to the next destination as
                    // ARG_AUTHENTICATION_REFERENCE_TOKEN. When the activity reports no next
                    // destination, the host is cast to EIDAuthenticateActivity and finished as
                    // successful with that token.
                    boolean hasNextDestination = ((EIDBaseActivity) requireActivity()).navigateToCurrentDestination(bundle);

                    if (!hasNextDestination)
                        ((EIDAuthenticateActivity) requireActivity()).finishAuthentication(true, authenticationReferenceToken);

                } else {
                    // A completed but negative authentication keeps the user on this screen, so
                    // the button can be tapped again.
                    Toast.makeText(requireContext(), R.string.not_authenticated, Toast.LENGTH_SHORT).show();
                }
            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                // The message is only logged. The string "null" stands in when it is absent,
                // because Log.e needs a non-null message.
                String errorCode = result.getData().getStringExtra("ERROR_CODE");
                String errorMessage = result.getData().getStringExtra("ERROR_MESSAGE");

                Log.e("[SDK-eID - FaceRecognitionFragment]", errorMessage != null ? errorMessage : "null");

                // Codes are compared as strings. Codes 0, 1, 12, 16, 17 and 18 end the process
                // through handleError. The other listed codes only show a toast and keep this
                // screen so the user can retry. Any code not listed, or none, gets the generic
                // unknown-error toast.
                switch (errorCode != null ? errorCode : "") {
                    case "0":
                    case "1":
                        ((EIDBaseActivity) requireActivity()).handleError(new CertificateGenerationException("Face recognition camera preview failed"));
                        break;
                    case "4":
                        Toast.makeText(requireContext(), R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
                        break;
                    case "6":
                        Toast.makeText(requireContext(), R.string.http_exception_general, Toast.LENGTH_SHORT).show();
                        break;
                    case "7":
                        Toast.makeText(requireContext(), R.string.face_recognition_low_resolution_error, Toast.LENGTH_SHORT).show();
                        break;
                    case "12":
                        ((EIDBaseActivity) requireActivity()).handleError(new DeviceRootedException());
                        break;
                    case "13":
                        Toast.makeText(requireContext(), R.string.melli_code_and_serial_not_match_error, Toast.LENGTH_SHORT).show();
                        break;
                    case "15":
                        Toast.makeText(requireContext(), R.string.civil_registration_out_of_service_error, Toast.LENGTH_SHORT).show();
                        break;
                    case "18":
                        ((EIDBaseActivity) requireActivity()).handleError(new ExpiredCommissionTokenException());
                        break;
                    case "16":
                        ((EIDBaseActivity) requireActivity()).handleError(new InvalidCommissionTokenException());
                        break;
                    case "17":
                        ((EIDBaseActivity) requireActivity()).handleError(new DuplicateCommissionStepException());
                        break;
                    case "19":
                        Toast.makeText(requireContext(), R.string.time_out, Toast.LENGTH_SHORT).show();
                        break;
                    case "20":
                        Toast.makeText(requireContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        break;
                    case "21":
                        Toast.makeText(requireContext(), R.string.server_unreachable, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(requireContext(), R.string.face_recognition_unknown_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(requireContext(), R.string.face_recognition_unknown_error, Toast.LENGTH_SHORT).show();
        }
    }
}
