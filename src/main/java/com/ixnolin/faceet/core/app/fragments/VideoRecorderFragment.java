/*
 * Drives the face-capture screen: it wires the camera oval view and observes the LivenessViewModel
 * analyzer's LiveData to update the hint banner, status colour, progress bar, ready button, voice
 * prompts and brightness. The step stream moves the screen from waiting through pre-capture and
 * capture to its end, and tells the activity when recording finishes; pressing ready pushes
 * PRE_CAPTURE_START into that same stream. Setup in onViewCreated must keep its order. The camera
 * and motion sensor run between onStart and onStop, and onStop also releases the audio player.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.AnimatableTextView;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalListener;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalView;
import com.ixnolin.faceet.core.app.custom_views.FaceOverlayView;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import liveness.CameraPermissionException;
import liveness.CaptureTimer;
import liveness.ContextHelper;
import liveness.DeviceTypeParser;
import liveness.FacePosition;
import liveness.FrameQuality;
import liveness.LivenessStep;
import liveness.LivenessViewModel;
import liveness.MotionSensor;
import liveness.SoundPlayer;

public final class VideoRecorderFragment extends Fragment {

    private static final String TAG = LoggerUtil.getTag(VideoRecorderFragment.class);
    /**
     * This is the oval's starting ratio in 2D mode. It is 0.612 when DeviceTypeParser returns 1
     * for the upper-cased type string and 0.68 otherwise, and it is evaluated once when the class
     * loads.
     */
    private static final float INIT_RATIO_IN_2D_MODE = DeviceTypeParser
            .parse("smartphone".toUpperCase()) == 1 ? 0.612F : 0.68F;

    private Guideline hintGuideLine;
    private FrameLayout hintLayout;
    private AnimatableTextView hintTextView;
    private CameraOvalView cameraOvalView;
    private AppCompatButton readyButton;
    private RelativeLayout progressBarLayout;
    private ProgressBar progressBar;
    private AppCompatTextView progressBarTextView;
    private LivenessViewModel videoRecorderViewModel;
    private MotionSensor motionSensorManager;
    private LivenessStep step;
    private SoundPlayer audioPlayerHelper;
    private Mode mode;
    /**
     * True while a hint is showing or fading out. showBannerToUser ignores new text while it is
     * set, and handleVoiceAssistance does not count then.
     */
    private boolean isBannerActive = false;
    private ActivityResultLauncher<String> requestPermissionHandler;
    /**
     * Holds the last face-position verdict. When it is GOOD, onFacePositionChanged skips updates
     * during capture; resetViews sets it back to BAD.
     */
    private FrameQuality positionStatus = FrameQuality.BAD;
    /**
     * Counts come-closer updates for the voice prompt. From -1 after a reset, four counted updates
     * reach 3 and the fifth plays the even-closer audio and sets 0; after that, every fourth
     * update plays it.
     */
    private int getCloser = -1;
    /**
     * Created with this fragment at construction and registered on the oval view in initViews.
     */
    private final CameraOvalListener cameraOvalViewListener = new VideoRecorderFragmentCallbacks(this);

    // Accessors for the listener classes in this package
    static CameraOvalView getCameraOvalView(VideoRecorderFragment fragment) {
        return fragment.cameraOvalView;
    }

    static FrameLayout getHintLayout(VideoRecorderFragment fragment) {
        return fragment.hintLayout;
    }

    static Mode getMode(VideoRecorderFragment fragment) {
        return fragment.mode;
    }

    static RelativeLayout getProgressBarLayout(VideoRecorderFragment fragment) {
        return fragment.progressBarLayout;
    }

    static LivenessStep getStep(VideoRecorderFragment fragment) {
        return fragment.step;
    }

    static LivenessViewModel getViewModel(VideoRecorderFragment fragment) {
        return fragment.videoRecorderViewModel;
    }

    /**
     * Written by the banner animation listeners so the flag follows the fade-out.
     */
    static void setBannerActive(VideoRecorderFragment fragment, boolean isBannerActive) {
        fragment.isBannerActive = isBannerActive;
    }

    static void sendError(VideoRecorderFragment fragment, BaseException error) {
        fragment.sendErrorToActivity(error);
    }

    static String getLogTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the locale from the one ContextHelper reads off this context, before inflation
        // loads any strings.
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.VISIBLE);
        // The sensor and sound player are created here, before onStart and onStop use them.
        motionSensorManager = MotionSensor.getInstance(getContext());
        audioPlayerHelper = new SoundPlayer();
        return inflater.inflate(R.layout.fragment_video_recorder, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // FLAG_SECURE is set only when the activity enables it, which keeps the camera preview out
        // of screenshots and non-secure displays. Keep-screen-on is always added, so the display
        // stays awake during capture.
        if (((FaceetBaseActivity) requireActivity()).isSecureWindowEnabled())
            requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters here. initObjects sets mode and registers the permission launcher, which
        // checkCameraPermission uses. initViews reads mode for the 2D ratio, and initObservers
        // builds the view model through a factory that also reads mode.
        initObjects();
        checkCameraPermission();
        initViews(view);
        initObservers();

        ((FaceetBaseActivity) requireActivity()).forceLightTheme();
    }

    @Override
    public void onStart() {
        super.onStart();

        cameraOvalView.fadeInCamera();
        motionSensorManager.startRecording();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraOvalView.releaseCamera();
        // The view model is activity-scoped and outlives this stop, so it is reset here along with
        // releasing the camera and sensor.
        videoRecorderViewModel.reset();
        motionSensorManager.stopRecording();
        // Releasing the player and nulling the field makes later player == null checks treat audio
        // as idle.
        SoundPlayer audioPlayerHelper = this.audioPlayerHelper;
        MediaPlayer player = audioPlayerHelper.player;
        if (player != null) {
            player.release();
            audioPlayerHelper.player = null;
        }
    }

    private void checkCameraPermission() {
        // Asks only when the camera permission is not yet granted; the answer arrives in
        // onPermissionResult.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            requestPermissionHandler.launch(Manifest.permission.CAMERA);
    }

    private void hideBanner() {
        // Stops any pending show or fade before hiding at once and clearing the flag, so the next
        // showBannerToUser is accepted.
        hintLayout.animate().cancel();
        isBannerActive = false;
        hintLayout.setAlpha(0f);
    }

    private void initObjects() {
        // Registration happens in onViewCreated, before the fragment is started, which the
        // Activity Result API requires.
        requestPermissionHandler = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));

        mode = ((FaceetBaseActivity) requireActivity()).getMode();
    }

    private void initViews(View view) {
        cameraOvalView = view.findViewById(R.id.camera_oval_view);
        // In 2D mode the oval's initial ratio is overridden with INIT_RATIO_IN_2D_MODE.
        if (mode == Mode.MODE_2D)
            cameraOvalView.setInitRatio(INIT_RATIO_IN_2D_MODE);
        hintTextView = view.findViewById(R.id.hint_text_view);
        hintLayout = view.findViewById(R.id.hint_layout);
        hintGuideLine = view.findViewById(R.id.top_guideline);
        readyButton = view.findViewById(R.id.ready_button);
        cameraOvalView.setCameraOvalListener(cameraOvalViewListener);
        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBarTextView = view.findViewById(R.id.progress_bar_text_view);

        readyButton.setOnClickListener(this::onReadyClicked);
    }

    private void initObservers() {
        // Scoped to the activity, so one LivenessViewModel outlives recreated views; the factory
        // runs only when none is stored yet.
        videoRecorderViewModel =
                new ViewModelProvider(requireActivity(), new VideoRecorderViewModelFactory(this)).get(LivenessViewModel.class);

        // Each observer is tied to the view lifecycle, so it stops with the view and is not
        // duplicated when the view is recreated.
        videoRecorderViewModel.analyzer.errorLiveData.observe(getViewLifecycleOwner(), error
                -> sendErrorToActivity(error));

        videoRecorderViewModel.analyzer.progressLiveData.observe(getViewLifecycleOwner(),
                value -> setProgressBarValue(value));

        // The emitted Boolean goes straight to setEnabled, so a true value enables the ready
        // button.
        videoRecorderViewModel.analyzer.busyLiveData.observe(getViewLifecycleOwner(),
                isBusy -> setReadyButtonEnabled(isBusy));

        videoRecorderViewModel.analyzer.stepLiveData.observe(getViewLifecycleOwner(),
                step -> updateCameraForStep(step));

        videoRecorderViewModel.analyzer.facePositionLiveData.observe(getViewLifecycleOwner(),
                value -> onFacePositionChanged(value));

        videoRecorderViewModel.analyzer.lowLightLiveData.observe(getViewLifecycleOwner(),
                isLowLight -> setMaxBrightness(isLowLight));

        videoRecorderViewModel.analyzer.faceSizeLiveData.observe(getViewLifecycleOwner(),
                sizeDiff -> onInitRatioChanged(sizeDiff));
    }

    // updates the camera based on the current step
    private void updateCameraForStep(LivenessStep step) {
        // The step is stored for handleVoiceAssistance and onFacePositionChanged, which both check
        // it.
        this.step = step;

        switch (step) {
            case INITIAL:
                // If INITIAL arrives while the ready button is visible, the screen is still
                // waiting and only resets. Once PRE_CAPTURE_START has hidden the button, INITIAL
                // means a capture ran, so the activity is told recording ended.
                if (readyButton.getVisibility() == View.VISIBLE) {
                    resetViews();
                } else {
                    Log.d(TAG, "video recorder ended");
                    ((FaceetBaseActivity) requireActivity()).onVideoRecordFinished();
                }
                break;
            case PRE_CAPTURE_START:
                readyButton.setVisibility(View.INVISIBLE);
                setProgressBarVisibility(View.VISIBLE);
                //capture video transition
                cameraOvalView.lottieAnimationView.setVisibility(View.INVISIBLE);
                cameraOvalView.lottieAnimationView.cancelAnimation();
                break;
            case CAPTURE_START:
                cameraOvalView.startLottieAnimation();
                break;
            case FINISHED:
                // The end of the capture animation finishes the recording (onRecordingEnded):
                // while it plays, that is its natural end; otherwise cancelling ends it.
                if (cameraOvalView.lottieAnimationView.getVisibility() != View.VISIBLE)
                    cameraOvalView.lottieAnimationView.cancelAnimation();
                break;
            case CAPTURE_END:
                // While the capture animation is still visible this step does nothing here.
                // Otherwise it hides and stops the animation and notifies the activity.
                if (cameraOvalView.lottieAnimationView.getVisibility() == View.VISIBLE)
                    return;
                cameraOvalView.lottieAnimationView.setVisibility(View.INVISIBLE);
                cameraOvalView.lottieAnimationView.cancelAnimation();
                Log.d(TAG, "video recorder ended");
                ((FaceetBaseActivity) requireActivity()).onVideoRecordFinished();
                break;
            case ALLOW_HEAD:
                // In the head step the capture animation is hidden and the oval's ratio animation
                // starts. The hint guideline moves to 0.3 of its parent.
                cameraOvalView.lottieAnimationView.setVisibility(View.INVISIBLE);
                cameraOvalView.lottieAnimationView.cancelAnimation();
                cameraOvalView.startRatioAnimation();
                hintGuideLine.setGuidelinePercent(0.3F);

                // The move-closer prompt plays only when no clip is playing, so prompts never
                // overlap.
                if (audioPlayerHelper.player == null
                        || !audioPlayerHelper.player.isPlaying())
                    setVoiceGuide(R.raw.move_closer_audio);
                break;
        }
    }

    private void onFacePositionChanged(FacePosition position) {
        // Once the frame is GOOD, updates are ignored while the capture animation is visible or
        // the step is CAPTURE_END, so the banner and colour stay frozen during capture.
        if ((cameraOvalView.lottieAnimationView.getVisibility() == View.VISIBLE ||
                step == LivenessStep.CAPTURE_END) && positionStatus == FrameQuality.GOOD)
            return;

        String message = null;

        // Counting for the even-closer prompt happens before the switch, and only for AWAY and
        // NOT_TOO_CLOSE.
        if (position == FacePosition.NOT_TOO_CLOSE || position == FacePosition.AWAY)
            handleVoiceAssistance();

        // Only NEED_STEADY sets GOOD, while every other listed position sets BAD and picks a hint.
        // CLOSE picks its 2D-specific text in 2D mode.
        switch (position) {
            case NOT_EXIST:
                message = getString(R.string.frame_your_face);
                positionStatus = FrameQuality.BAD;
                break;
            case NEED_STEADY:
                positionStatus = FrameQuality.GOOD;
                break;
            case CLOSE:
                message = getString(mode == Mode.MODE_2D ? R.string.move_away_2d : R.string.move_away);
                positionStatus = FrameQuality.BAD;
                break;
            case AWAY:
                message = getString(R.string.move_closer);
                positionStatus = FrameQuality.BAD;
                break;
            case NOT_CENTER:
                message = getString(R.string.center_your_face);
                positionStatus = FrameQuality.BAD;
                break;
            case NOT_TOO_CLOSE:
                message = getString(R.string.even_closer);
                positionStatus = FrameQuality.BAD;
                break;
            case ASKEW:
                message = getString(R.string.look_straight);
                positionStatus = FrameQuality.BAD;
                break;
        }
        // UNKNOWN leaves positionStatus and the UI as they were. NEED_STEADY marks the status good
        // and only hides the banner.
        if (position == FacePosition.UNKNOWN)
            return;

        FaceOverlayView faceOverlayView = cameraOvalView.faceOverlayView;
        // The status indicator is tinted with the ok colour when GOOD and the bad colour
        // otherwise; invalidate then redraws the overlay.
        int badColor = faceOverlayView.getResources().getColor(R.color.faceet_core_bad_status_color);
        int okColor = faceOverlayView.getResources().getColor(R.color.faceet_core_ok_status_color);
        int statusColor = positionStatus == FrameQuality.GOOD ? okColor : badColor;
        faceOverlayView.statusIndicator.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
        faceOverlayView.invalidate();
        if (position == FacePosition.NEED_STEADY)
            hideBanner();
        else
            showBannerToUser(message);
    }

    private void onReadyClicked(View v) {
        // Marks capture as started and, in 2D mode, creates and starts the capture timer if none
        // exists yet. It then pushes PRE_CAPTURE_START, which reaches updateCameraForStep through
        // the step observer.
        videoRecorderViewModel.analyzer.captureStarted.set(true);
        if (videoRecorderViewModel.analyzer.mode == Mode.MODE_2D
                && videoRecorderViewModel.analyzer.captureTimer == null)
            videoRecorderViewModel.analyzer.captureTimer = new CaptureTimer(videoRecorderViewModel.analyzer).start();
        videoRecorderViewModel.analyzer.stepLiveData.setValue(LivenessStep.PRE_CAPTURE_START);
    }

    private void resetViews() {
        // Returns the screen to waiting: the hint is hidden, status is BAD and the voice counter
        // is -1. The progress bar is full at 1000 showing 20, and the ready button is visible but
        // disabled until the busy LiveData enables it. Both oval ratios go back to their initial
        // values.
        hideBanner();
        positionStatus = FrameQuality.BAD;
        getCloser = -1;
        hintTextView.setText("");
        readyButton.setVisibility(View.VISIBLE);
        setProgressBarVisibility(View.INVISIBLE);
        progressBar.setProgress(1000);
        progressBarTextView.setText(String.valueOf(20));
        readyButton.setEnabled(false);
        FaceOverlayView faceOverlayView = cameraOvalView.faceOverlayView;
        faceOverlayView.setCurrentRatio(faceOverlayView.getInitRatio());
        faceOverlayView.setCurrentDiameterRatio(faceOverlayView.getInitDiameterRatio());
        cameraOvalView.lottieAnimationView.setVisibility(View.INVISIBLE);
        cameraOvalView.lottieAnimationView.cancelAnimation();
    }

    private void onPermissionResult(Boolean isGranted) {
        // A denied camera permission is reported to the activity as a CameraPermissionException.
        if (!isGranted)
            ((FaceetBaseActivity) requireActivity()).sendError(TAG, new CameraPermissionException());
    }

    private void setReadyButtonEnabled(Boolean isEnabled) {
        readyButton.setEnabled(isEnabled);
    }

    private void setMaxBrightness(Boolean isLowLight) {
        // Low light raises window brightness to full; a false value leaves brightness alone, so
        // this method never lowers it back.
        if (isLowLight) {
            WindowManager.LayoutParams layoutParams = requireActivity().getWindow().getAttributes();
            layoutParams.screenBrightness = 1F;
            requireActivity().getWindow().setAttributes(layoutParams);
        }
    }

    private void onInitRatioChanged(Float sizeDiff) {
        // Only a positive difference grows the oval's initial ratio, and zero or negative values
        // are ignored. For example, 0.612 plus a sizeDiff of 0.05 gives 0.662.
        if (sizeDiff > 0)
            cameraOvalView.setInitRatio(cameraOvalView.getInitRatio() + sizeDiff);
    }

    private void sendErrorToActivity(BaseException error) {
        // The view model is reset before the error goes to the activity.
        videoRecorderViewModel.reset();
        ((FaceetBaseActivity) requireActivity()).sendError(TAG, error);
    }

    private void setProgressBarValue(long value) {
        // value is in milliseconds; the bar spans 20 seconds in 1000 steps
        progressBar.setProgress((int) (value * 1000L / 20000L));
        // For example, 12500 ms sets the progress to 625 of 1000, and integer division shows the
        // text 12.
        value /= 1000L;
        progressBarTextView.setText(String.valueOf(value));
    }

    private void setProgressBarVisibility(int visibility) {
        int animationDuration = getResources().getInteger(R.integer.visibility_animation_duration);
        // Nothing happens when the layout is already at the target visibility, so repeated calls
        // don't restart the fade.
        if (progressBarLayout.getVisibility() == visibility)
            return;
        if (visibility == View.VISIBLE) {
            // To show the layout, it becomes visible at alpha 0 and fades in. The null listener
            // drops any hide listener left from an earlier fade-out, since animate() reuses the
            // view's one animator.
            progressBarLayout.setAlpha(0F);
            progressBarLayout.setVisibility(visibility);
            progressBarLayout.animate().alpha(1F).setDuration(animationDuration)
                    .setListener(null);
        } else {
            // To hide the layout, it fades out first and ProgressBarVisibilityListener applies the
            // visibility once the fade ends.
            progressBarLayout.animate()
                    .alpha(0F).setDuration(animationDuration)
                    .setListener(new ProgressBarVisibilityListener(this, visibility));
        }
    }

    private void handleVoiceAssistance() {
        // No count is taken during PRE_CAPTURE_START or CAPTURE_START, or while a banner shows.
        // The trace for the getCloser field gives the counting.
        if (getCloser == 3) {
            if (audioPlayerHelper.player == null
                    || !audioPlayerHelper.player.isPlaying())
                setVoiceGuide(R.raw.even_closer_audio);
            getCloser = 0;
        } else if (step != LivenessStep.PRE_CAPTURE_START
                && step != LivenessStep.CAPTURE_START
                && !isBannerActive)
            getCloser++;
    }

    private void setVoiceGuide(int audioId) {
        audioPlayerHelper.play((FaceetBaseActivity) requireActivity(), audioId);
    }

    private void showBannerToUser(String title) {
        // Ignored while a banner is active, so the current hint stays until its fade-out ends. The
        // text is set at once and appears after 500 ms with no fade, then
        // BannerShowAnimatorListener starts the fade-out.
        if (!isBannerActive) {
            isBannerActive = true;
            hintTextView.setText(title);
            hintLayout.animate()
                    .alpha(1f).setDuration(0).setStartDelay(500)
                    .setListener(new BannerShowAnimatorListener(this))
                    .start();
        }
    }

}
