package com.ixnolin.faceet.app.activities;

import static com.ixnolin.faceet.app.view_models.AuthenticationFlowTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnolin.faceet.app.fragments.AuthenticationAnalyzerFragment;
import com.ixnolin.faceet.app.view_models.AuthenticationViewModel;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.custom_views.AnimatableTextView;
import com.ixnolin.faceet.core.app.custom_views.CameraOvalView;
import com.ixnolin.faceet.core.app.custom_views.WarningView;
import com.ixnolin.faceet.core.app.fragments.BaseAnalyzerFragment;
import com.ixnolin.faceet.core.app.fragments.FailureResultFragment;
import com.ixnolin.faceet.core.app.fragments.SuccessResultFragment;
import com.ixnolin.faceet.core.app.fragments.UserGuideFragment;
import com.ixnolin.faceet.core.app.fragments.VideoRecorderFragment;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.standin.LivenessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import liveness.ConfigurationException;
import liveness.CryptoManager;
import liveness.FaceBucketCache;
import liveness.LivenessChecker;
import liveness.LivenessStep;
import liveness.LivenessViewModel;

/**
 * The face screens hosted in AuthenticationActivity behind the licence: guide, recorder fed with
 * made-up frames, analyzer against the stand-in server, then the success or the failure screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationActivityTest {
    private static final String SSN = "0012345678", SERIAL = "9A12345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Configuration configuration = new Configuration(SSN, SERIAL, "licence", "commission", "AUTHENTICATION", false);
    private final List<BaseException> interceptorErrors = new ArrayList<>();
    private LivenessServer server;
    private ActivityController<AuthenticationActivity> controller;
    private AuthenticationActivity activity;
    private NavHostFragment host;

    @Before
    public void setUp() throws Exception {
        server = new LivenessServer("api-key", "commission", Map.of(SSN, SERIAL));
        CryptoManager.instance = new CryptoManager(app);
        // the requests go to the loopback stand-in, as they would once a licence had named a server
        RequestFactory.init(server.getUrl(), "api-key", "127.0.0.1", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                "commission", "AUTHENTICATION", interceptorErrors::add);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // frames are drawn only as the test moves the clock, so a redraw never runs the capture timer on
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(app, AuthenticationActivity.class).putExtra("CONFIGURATION", configuration)).create();
        activity = controller.get();
        // the licence is refused ...
        assertTrue(activity.isFinishing());
        // ... so the test goes on behind it with what onCreate does once a licence passes
        ReflectionHelpers.setField(activity, "mode", Mode.MODE_3D);
        activity.setContentView(R.layout.activity_faceet);
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        host.getNavController().setGraph(activity.getNavigationGraphId());
        activity.initActionBar();
        // no camera runs here: the camera preview is cut off from the oval, and the test feeds the frames
        host.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (f instanceof VideoRecorderFragment)
                    ((CameraOvalView) v.findViewById(R.id.camera_oval_view)).cameraPreview.setPreviewListener(null);
            }
        }, false);
        controller.start().resume().visible();
        idle(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private Fragment current() {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends View> T view(int id) {
        return current().requireView().findViewById(id);
    }

    private LivenessStep step() {
        return new ViewModelProvider(activity).get(LivenessViewModel.class).analyzer.stepLiveData.getValue();
    }

    private void feed(CameraOvalView oval, Bitmap frame) {
        oval.onPreviewFrame(frame, 0);
        idle(0);
    }

    /** Frames every 200 ms, as a camera would send them, until the step is reached or the screen changes. */
    private void film(CameraOvalView oval, Bitmap frame, LivenessStep until) {
        for (int i = 0; i < 150 && step() != until && current() instanceof VideoRecorderFragment; i++) {
            feed(oval, frame);
            idle(200);
        }
    }

    /** Guide, then the recorder up to the capture: returns the camera view with the capture running. */
    private CameraOvalView startCapture() {
        assertTrue(current() instanceof UserGuideFragment);
        assertEquals(View.VISIBLE, view(R.id.sound_tip).getVisibility());
        view(R.id.guide_confirm_button).performClick();
        idle(100);
        assertTrue(current() instanceof VideoRecorderFragment);
        CameraOvalView oval = view(R.id.camera_oval_view);
        idle(600);   // the camera fades in, then the analysis starts
        assertEquals(LivenessStep.BEFORE_START, step());
        View ready = view(R.id.ready_button);
        feed(oval, frame(0, false));
        assertTrue(!ready.isEnabled());
        Bitmap small = frame(0.447f, true);
        feed(oval, small);
        assertTrue("a face enables the ready button", ready.isEnabled());
        ready.performClick();
        idle(0);
        assertEquals(View.INVISIBLE, ready.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.progress_bar_layout).getVisibility());
        boolean noFace = false;
        for (int i = 0; i < 30 && step() != LivenessStep.CAPTURE_START; i++) {
            if (step() == LivenessStep.ADJUSTING_DISTANCE_START && !noFace) {
                feed(oval, frame(0, false));
                assertEquals(app.getString(R.string.frame_your_face), ((TextView) view(R.id.hint_text_view)).getText().toString());
                noFace = true;
            }
            feed(oval, small);
        }
        assertEquals(LivenessStep.CAPTURE_START, step());
        assertEquals(View.VISIBLE, oval.lottieAnimationView.getVisibility());
        feed(oval, small);
        // the end of the capture animation, as Lottie would report it
        oval.cameraOvalListener.onRecordingEnded();
        return oval;
    }

    /** Lets the analyzer screen refuse the licence, then runs the analysis behind it. */
    private void analyzeBehindTheLicence() {
        host.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (!(f instanceof AuthenticationAnalyzerFragment))
                    return;
                AuthenticationViewModel viewModel = new ViewModelProvider(activity).get(AuthenticationViewModel.class);
                assertTrue(((DataWrapper<?>) viewModel.getResult().getValue()).getError() instanceof ConfigurationException);
                viewModel.configuration = configuration;
                new LivenessChecker(app, viewModel.getLivenessAnalyzerListener(), Mode.MODE_3D).analyze3D(SSN);
            }
        }, false);
    }

    private void awaitScreen(Class<? extends Fragment> screen) throws InterruptedException {
        for (int i = 0; i < 500 && !screen.isInstance(current()); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue(screen.getSimpleName() + " expected, got " + current(), screen.isInstance(current()));
    }

    @Test
    public void capturePassesLivenessAndMatchThenConfirms() throws Exception {
        CameraOvalView oval = startCapture();
        film(oval, frame(0.447f, true), LivenessStep.ALLOW_HEAD);   // the oval opens
        assertEquals(LivenessStep.ALLOW_HEAD, step());
        idle(700);
        assertTrue(oval.faceOverlayView.currentRatio != oval.faceOverlayView.initRatio);
        analyzeBehindTheLicence();
        for (float s : new float[]{0.447f, 0.548f, 0.632f, 0.707f, 0.775f, 0.837f, 0.894f, 0.894f})
            if (current() instanceof VideoRecorderFragment)
                feed(oval, frame(s, true));
        idle(100);
        assertTrue(current() instanceof AuthenticationAnalyzerFragment);
        assertEquals(View.VISIBLE, view(R.id.wait_for_authentication_process).getVisibility());
        awaitScreen(SuccessResultFragment.class);
        assertEquals(app.getString(R.string.authentication_confirmed), ((TextView) view(R.id.success_text)).getText().toString());
        view(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra(AuthenticationActivity.IS_AUTHENTICATED, false));
        assertNotNull(result.getStringExtra(AuthenticationActivity.AUTHENTICATION_REFERENCE_TOKEN));
        assertTrue(interceptorErrors.isEmpty());
    }

    @Test
    public void analyzerLeftWithinTheResultDelayDoesNotCrash() {
        FaceBucketCache.init(7);   // as the recorder would have
        Bundle args = new Bundle();
        args.putParcelable(BaseAnalyzerFragment.ARG_CONFIGURATION, configuration);
        // the licence refusal's error, then a success put in its place before the screen observes it
        for (boolean success : new boolean[]{false, true}) {
            if (success)
                host.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                        new ViewModelProvider(activity).get(AuthenticationViewModel.class).result.setValue(DataWrapper.success(new Result(true, "token")));
                    }
                }, false);
            host.getNavController().navigate(R.id.authenticationAnalyzerFragment, args);
            idle(100);
            assertTrue(current() instanceof AuthenticationAnalyzerFragment);
            host.getNavController().popBackStack();
            idle(1100);
            assertTrue(current() instanceof UserGuideFragment);
        }
    }

    @Test
    public void animatedTextShownSlidesBackToItsPlace() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setPadding(0, 40, 0, 0);
        AnimatableTextView text = new AnimatableTextView(activity);
        AnimatableTextView.setVisibilityImmediately(text, View.GONE);
        frame.addView(text);
        activity.addContentView(frame, new ViewGroup.LayoutParams(-1, -1));
        idle(100);
        text.setVisibility(View.VISIBLE);
        idle(500);
        assertEquals(40f, text.getY(), 0f);
        assertEquals(1f, text.getAlpha(), 0f);
    }

    @Test
    public void shortCaptureFailsWithItsTipsThenRetries() throws Exception {
        startCapture();
        analyzeBehindTheLicence();
        // the capture timer runs out with only the smallest zone filled
        film(view(R.id.camera_oval_view), frame(0.447f, true), LivenessStep.FINISHED);
        awaitScreen(FailureResultFragment.class);
        assertEquals(View.GONE, view(R.id.general_errors).getVisibility());
        WarningView first = view(R.id.first_warning);
        assertEquals(app.getString(R.string.move_close_title), first.title.getText().toString());
        assertEquals(app.getString(R.string.authentication_not_confirmed), ((TextView) view(R.id.failure_text)).getText().toString());
        view(R.id.retry_button).performClick();
        idle(100);
        assertTrue(current() instanceof VideoRecorderFragment);
        assertEquals(View.VISIBLE, view(R.id.ready_button).getVisibility());
    }
}
