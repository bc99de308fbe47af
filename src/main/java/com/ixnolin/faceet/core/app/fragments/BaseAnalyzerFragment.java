package com.ixnolin.faceet.core.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.ProgressStatus;
import com.ixnolin.faceet.core.app.custom_views.ProgressStatusView;
import com.ixnolin.faceet.core.app.view_models.BaseAnalyzerViewModel;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import java.io.IOException;
import java.util.PriorityQueue;

import liveness.ConfigurationException;
import liveness.ContextHelper;
import liveness.CryptoManager;
import liveness.EncryptionException;
import liveness.LoadState;

/**
 * This Fragment is the base class for the analysing fragments and
 * handles the process details analysis like pre-image, liveness, and authentication as well as the error handling
 * and result sending.
 * For any customization of the analyzation process, you can make a subclass of BaseAnalyzerViewModel
 * and use it through getViewModel() to add or remove some process steps.
 */
public abstract class BaseAnalyzerFragment extends Fragment {

    /**
     * Bundle key under which onCreate expects the Configuration as a Parcelable.
     */
    public static final String ARG_CONFIGURATION = "ARG_CONFIGURATION";

    private static final String TAG = LoggerUtil.getTag(BaseAnalyzerFragment.class);

    private Configuration configuration;
    private ProgressStatusView prepareImageProcess, checkLivenessProcess,
            waitForLivenessResultProcess, checkAuthenticationProcess, waitForAuthenticationResultProcess;
    /**
     * Runs the delayed hand-over of a result; what is pending goes with the view, and a recreated
     * view's observer receives the same result again.
     */
    private final Handler handler = new Handler();

    /**
     * Starts the analyzation process if the savedInstanceState is null (means a new process is
     * created) and shows it on the UI.
     *
     * @param view               the created view
     * @param savedInstanceState null if the fragment is new
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a configuration the error is reported and setup stops here, so no observers are
        // attached, no views are bound and analysis never starts.
        if (configuration == null) {
            sendError(new ConfigurationException());
            return;
        }
        try {
            Context context = requireContext();
            // lazily creates the shared instance
            synchronized (CryptoManager.class) {
                // Synchronizing on the class keeps two fragments from each building their own
                // instance when both find it null.
                if (CryptoManager.instance == null) {
                    CryptoManager.instance = new CryptoManager(context);
                }
            }
            // LiveData only delivers once the view lifecycle reaches STARTED, so binding the views
            // afterwards still happens before the first callback.
            initObserver();
        } catch (IOException e) {
            sendError(new EncryptionException(e));
            return;
        }
        initViews(view);
        // Analysis starts only on a fresh fragment. After recreation the view model is expected to
        // hold the running process, and the re-attached observers receive its latest state and
        // result.
        if (savedInstanceState == null) {
            getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).analyze(configuration, this::sendError);
        }
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    /**
     * Called several times with the same mode, for observing and for analyze(). It must return the
     * same instance for a given mode, or the observers never see that run's state and result.
     */
    public abstract BaseAnalyzerViewModel getViewModel(Mode mode);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = requireArguments().getParcelable(ARG_CONFIGURATION);
        // The callback is bound to this fragment's lifecycle, so it is removed together with the
        // fragment.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new NoOpBackPressCallback());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is applied before inflating so that the layout's strings are resolved with
        // it.
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.fragment_analyzer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Initializes the observers.
     */
    private void initObserver() {
        getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().
                observe(getViewLifecycleOwner(), state -> updateProgressForState((State) state));
        getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getResult().observe(getViewLifecycleOwner(), result -> handleAnalyzeResult((DataWrapper<Result>) result));
    }

    private void initViews(View parent) {
        prepareImageProcess = parent.findViewById(R.id.prepare_image_process);
        checkLivenessProcess = parent.findViewById(R.id.check_liveness_process);
        waitForLivenessResultProcess = parent.findViewById(R.id.wait_for_liveness_process);
        checkAuthenticationProcess = parent.findViewById(R.id.check_authentication_process);
        waitForAuthenticationResultProcess = parent.findViewById(R.id.wait_for_authentication_process);
        // The authentication rows are shown only for an activity whose class name contains
        // "AuthenticationActivity"; otherwise they keep the layout's default visibility.
        if (requireActivity().getLocalClassName().contains("AuthenticationActivity")) {
            checkAuthenticationProcess.setVisibility(View.VISIBLE);
            waitForAuthenticationResultProcess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the ProgressStatus of the ProgressStatusViews according to the analysis process state.
     *
     * @param state the current analysis process state
     */
    private void updateProgressForState(State state) {
        ProgressStatusView statusView = null;
        // Each state marks the earlier steps OK and the current step LOADING. States with no case
        // leave every row unchanged.
        switch (state) {
            case START_ANALYZE:
                statusView = prepareImageProcess;
                break;
            case START_LIVENESS:
                prepareImageProcess.setStatus(ProgressStatus.OK);
                statusView = checkLivenessProcess;
                break;
            case RECEIVE_LIVENESS_RESULT:
                prepareImageProcess.setStatus(ProgressStatus.OK);
                checkLivenessProcess.setStatus(ProgressStatus.OK);
                statusView = waitForLivenessResultProcess;
                break;
            case START_AUTHENTICATION:
                // Only the liveness wait row is closed here; earlier rows are expected to be OK
                // from previous states.
                waitForLivenessResultProcess.setStatus(ProgressStatus.OK);
                statusView = checkAuthenticationProcess;
                break;
            case RECEIVE_AUTHENTICATION_RESULT:
                checkAuthenticationProcess.setStatus(ProgressStatus.OK);
                statusView = waitForAuthenticationResultProcess;
                break;
        }
        if (statusView != null) {
            statusView.setStatus(ProgressStatus.LOADING);
        }
    }

    /**
     * When received the analyze result it sets the ProgressStatus of the ProgressStatusViews according to it
     * and call's the onAnalyzeFinished() if the result is success and sends the error to Activity if it is failed.
     *
     * @param analyzeResult the received analyze result
     */
    private void handleAnalyzeResult(DataWrapper<Result> analyzeResult) {
        if (analyzeResult.getStatus() == LoadState.SUCCESS) {
            PriorityQueue<LocalFailureError> errors = (PriorityQueue<LocalFailureError>) getViewModel(((FaceetBaseActivity) requireActivity()).
                    getMode()).getLocalErrors().getValue();
            // Stops state updates so that a late state change cannot set a finished row back to
            // LOADING.
            getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().removeObservers(getViewLifecycleOwner());
            // A negative verdict still arrives with status SUCCESS. It marks the row NOT_OK but
            // still goes to onAnalyzeFinished.
            boolean result = analyzeResult.getResult().getResult();
            String token = analyzeResult.getResult().getToken();
            ProgressStatus statusToSet = result ? ProgressStatus.OK : ProgressStatus.NOT_OK;
            ProgressStatusView statusViewToFinish = null;
            // Only START_ANALYZE and the two RECEIVE states map to a row. In START_LIVENESS or
            // START_AUTHENTICATION no row gets a final status.
            State state = (State) getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().getValue();
            if (state == State.START_ANALYZE) {
                statusViewToFinish = prepareImageProcess;
            } else if (state == State.RECEIVE_LIVENESS_RESULT) {
                statusViewToFinish = waitForLivenessResultProcess;
            } else if (state == State.RECEIVE_AUTHENTICATION_RESULT) {
                statusViewToFinish = waitForAuthenticationResultProcess;
            }
            if (statusViewToFinish != null) {
                statusViewToFinish.setStatus(statusToSet);
            }
            // In 3D mode SOUND is added once to the view model's own queue, so the failure screen
            // can suggest checking the volume. A null queue stays null.
            if (errors != null && !errors.contains(LocalFailureError.SOUND) && ((FaceetBaseActivity) requireActivity()).getMode() == Mode.MODE_3D) {
                errors.add(LocalFailureError.SOUND);
            }
            // The one-second delay keeps the final row status on screen before the activity moves
            // on. Handler() uses the creating thread's looper, which here is the main thread.
            handler.postDelayed(() ->
                    ((FaceetBaseActivity) requireActivity()).onAnalyzeFinished(result, token, errors), 1000);
        } else if (analyzeResult.getStatus() == LoadState.ERROR) {
            ProgressStatusView statusViewToFinish = null;
            State state = (State) getViewModel(((FaceetBaseActivity) requireActivity()).getMode()).getState().getValue();
            if (state == State.START_ANALYZE) {
                statusViewToFinish = prepareImageProcess;
            } else if (state == State.RECEIVE_LIVENESS_RESULT) {
                statusViewToFinish = waitForLivenessResultProcess;
            } else if (state == State.RECEIVE_AUTHENTICATION_RESULT) {
                statusViewToFinish = waitForAuthenticationResultProcess;
            }
            if (statusViewToFinish != null) {
                statusViewToFinish.setStatus(ProgressStatus.NOT_OK);
            }
            // Same one-second pause before the error is handed to the activity.
            handler.postDelayed(() ->
                    sendError(analyzeResult.getError()), 1000);
        }
    }

    /**
     * Handle any error that occurred.
     *
     * @param exception the error that occurred to handle.
     */
    private void sendError(BaseException exception) {
        ((FaceetBaseActivity) requireActivity()).sendError(TAG, exception);
    }
}
