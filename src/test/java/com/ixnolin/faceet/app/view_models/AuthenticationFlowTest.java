package com.ixnolin.faceet.app.view_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Base64;

import authentication.NationalCodeAndSerialNotMatchException;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.standin.LivenessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;

import liveness.ConfigurationException;
import liveness.CryptoManager;
import liveness.FaceBucketCache;
import liveness.FacePosition;
import liveness.FaceRegion;
import liveness.LivenessAnalyzer;
import liveness.LivenessChecker;
import liveness.LivenessStep;
import liveness.LivenessViewModel;
import liveness.ScoredBitmap;

/**
 * Behind the licence: made-up camera frames through the capture engine, then the liveness analysis
 * against the stand-in server, then the face match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationFlowTest {
    private static final int W = 288, H = 512;
    private static final String SSN = "0012345678", SERIAL = "9A12345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BaseException> interceptorErrors = new ArrayList<>();
    private LivenessServer server;
    private AuthenticationViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = new LivenessServer("api-key", "commission", Map.of(SSN, SERIAL));
        CryptoManager.instance = new CryptoManager(app);
        FaceBucketCache.init(7);
        viewModel = new AuthenticationViewModel(app, Mode.MODE_3D);
        viewModel.configuration = new Configuration(SSN, SERIAL, "licence", "commission", "AUTHENTICATION", false);
        initRequests("commission");
    }

    @After
    public void tearDown() {
        server.stop();
        AuthenticationActivity.capturedBitmap = null;
    }

    private void initRequests(String commissionToken) {
        RequestFactory.init(server.getUrl(), "api-key", "127.0.0.1", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=",
                commissionToken, "AUTHENTICATION", interceptorErrors::add);
    }

    /** A 9:16 frame; with a face, a textured skin ellipse of s² of the frame's area with two dark eyes. */
    public static Bitmap frame(float s, boolean withFace) {
        int[] pixels = new int[W * H];
        Random random = new Random(7);
        float a = s * W / 2, b = s * H / 2, cx = W / 2f, cy = H / 2f;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                float dx = (x + 0.5f - cx) / a, dy = (y + 0.5f - cy) / b;
                int color = Color.rgb(60, 90, 160);
                if (withFace && dx * dx + dy * dy <= 1) {
                    float ex = (Math.abs(dx) - 0.35f) / 0.12f, ey = (dy + 0.3f) / 0.07f;
                    int n = random.nextInt(51) - 25;
                    color = ex * ex + ey * ey <= 1 ? Color.rgb(30, 25, 25)
                            : Color.rgb(200 + n, 140 + n, 100 + random.nextInt(81) - 40);
                }
                pixels[y * W + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
        return bitmap;
    }

    private static void feed(LivenessAnalyzer analyzer, Bitmap bitmap, boolean centred) {
        analyzer.processFrame(new ScoredBitmap(bitmap, 0), new FaceRegion(new RectF(0, 0, W, H), centred));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static org.robolectric.shadows.ShadowLooper shadowOf(Looper looper) {
        return org.robolectric.Shadows.shadowOf(looper);
    }

    /** Runs the main looper until the view model's result is no longer loading. */
    private DataWrapper<Result> awaitResult() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DataWrapper<Result> result = (DataWrapper<Result>) viewModel.getResult().getValue();
            if (result != null && result.getStatus() != liveness.LoadState.LOADING)
                return result;
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }

    /** The capture as the recorder screen drives it; returns the analyzer once it has FINISHED. */
    private LivenessAnalyzer capture() {
        LivenessAnalyzer analyzer = new LivenessViewModel(app, Mode.MODE_3D).analyzer;
        analyzer.detector.listeners.add(analyzer.frameListener);
        analyzer.stepLiveData.setValue(LivenessStep.BEFORE_START);
        analyzer.analysisEnabled.set(true);
        feed(analyzer, frame(0, false), true);
        assertFalse(analyzer.busyLiveData.getValue());
        Bitmap small = frame(0.447f, true);
        feed(analyzer, small, true);
        assertTrue("a face enables the ready button", analyzer.busyLiveData.getValue());

        analyzer.captureStarted.set(true);
        analyzer.stepLiveData.setValue(LivenessStep.PRE_CAPTURE_START);
        boolean noFaceSeen = false;
        for (int i = 0; i < 30 && analyzer.stepLiveData.getValue() != LivenessStep.CAPTURE_START; i++) {
            if (analyzer.stepLiveData.getValue() == LivenessStep.ADJUSTING_DISTANCE_START && !noFaceSeen) {
                feed(analyzer, frame(0, false), true);
                assertEquals(FacePosition.NOT_EXIST, analyzer.facePositionLiveData.getValue());
                noFaceSeen = true;
            }
            feed(analyzer, small, true);
        }
        assertTrue(noFaceSeen);
        assertEquals(LivenessStep.CAPTURE_START, analyzer.stepLiveData.getValue());
        feed(analyzer, small, true);
        feed(analyzer, small, true);
        analyzer.pendingStep.set(true);
        feed(analyzer, small, true);
        assertEquals(LivenessStep.ALLOW_HEAD, analyzer.stepLiveData.getValue());
        feed(analyzer, small, true);
        assertEquals(LivenessStep.ADJUSTING_DISTANCE_END, analyzer.stepLiveData.getValue());
        for (float s : new float[]{0.548f, 0.632f, 0.707f, 0.775f, 0.837f, 0.894f, 0.894f})
            feed(analyzer, frame(s, true), false);
        assertEquals(LivenessStep.FINISHED, analyzer.stepLiveData.getValue());
        feed(analyzer, frame(0.894f, true), false);
        assertFalse(analyzer.capturing.get());
        for (List<?> bucket : analyzer.frameBuffer.buckets)
            assertFalse(bucket.isEmpty());
        assertNotNull(analyzer.frameBuffer.bestBitmap);
        assertNotNull(analyzer.frameBuffer.fullSizeBitmap);
        return analyzer;
    }

    @Test
    public void capturedFramesPassLivenessThenMatchBySsnAndByPicture() throws Exception {
        capture();
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        DataWrapper<Result> result = awaitResult();
        assertEquals(liveness.LoadState.SUCCESS, result.getStatus());
        assertTrue(result.getResult().getResult());
        assertNotNull(result.getResult().getToken());

        // by picture: the reference picture is the captured face itself; the commission step is spent
        initRequests(null);
        AuthenticationActivity.capturedBitmap = FaceBucketCache.getInstance().bestBitmap;
        viewModel.result.setValue(null);
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        result = awaitResult();
        assertTrue(result.getResult().getResult());
        assertTrue(interceptorErrors.isEmpty());
    }

    @Test
    public void serverAndLocalFailures() throws Exception {
        // wrong card serial: the match is refused with the server's named exception
        capture();
        viewModel.configuration = new Configuration(SSN, "wrong", "licence", "commission", "AUTHENTICATION", false);
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        assertEquals(13, awaitResult().getError().getCode());
        assertTrue(awaitResult().getError() instanceof NationalCodeAndSerialNotMatchException);

        // a second liveness step on the same commission: ErrorInterceptor reports it and nothing is posted
        viewModel.result.setValue(null);
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        for (int i = 0; i < 500 && interceptorErrors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(17, interceptorErrors.get(0).getCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(liveness.LoadState.LOADING, ((DataWrapper<?>) viewModel.getResult().getValue()).getStatus());

        // a commission token the server does not know
        initRequests("other");
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        for (int i = 0; i < 500 && interceptorErrors.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(16, interceptorErrors.get(1).getCode());

        // nothing captured: a failed result whose warnings are in place when the result is observed
        FaceBucketCache.init(7);
        List<PriorityQueue<LocalFailureError>> seen = new ArrayList<>();
        viewModel.getResult().observeForever(r -> seen.add((PriorityQueue<LocalFailureError>) viewModel.getLocalErrors().getValue()));
        new LivenessChecker(app, new AuthenticationLivenessListener(viewModel), Mode.MODE_3D).analyze3D(SSN);
        DataWrapper<Result> result = awaitResult();
        assertFalse(result.getResult().getResult());
        assertTrue(seen.get(seen.size() - 1).contains(LocalFailureError.OUT_OF_FRAME_3D));
    }

    @Test
    public void everyLicenceIsRefused() throws Exception {
        // well formed and signed, but not by the vendor, whose key is not shipped
        byte[] payload = ("{\"apiKey\":\"api-key\",\"serverUrl\":\"" + server.getUrl() + "\",\"domain\":\"127.0.0.1\","
                + "\"publicKeyHash\":\"sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\",\"expiresAt\":4102444800000}")
                .getBytes(StandardCharsets.UTF_8);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(generator.generateKeyPair().getPrivate());
        signature.update(payload);
        String licence = Base64.encodeToString(payload, Base64.NO_WRAP) + "." + Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        for (String each : new String[]{licence, "not a licence", null}) {
            viewModel.analyze(new Configuration(SSN, SERIAL, each, null, "AUTHENTICATION", false), interceptorErrors::add);
            BaseException error = ((DataWrapper<?>) viewModel.getResult().getValue()).getError();
            assertTrue(error instanceof ConfigurationException);
        }
        assertNull(viewModel.getState().getValue());
    }
}
