package liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Mode;

import java.util.concurrent.atomic.AtomicBoolean;

import app.eid.enroll.BitmapUtils;

/**
 * The capture side of liveness: takes camera frames, runs face detection on them (FaceDetector
 * hands the faces to FaceFrameAnalyzer) and moves the capture through its steps. Everything the
 * screen shows is posted, since frames arrive on the camera's analysis thread.
 * <p>
 * 3D: BEFORE_START (a face enables the ready button) → ready: PRE_CAPTURE_START → 10 steady frames:
 * PRE_CAPTURE_END → 2 more: ADJUSTING_DISTANCE_START → steady: CAPTURE_START (frames are kept from
 * here on) → once the capture animation has ended: ALLOW_HEAD (the oval opens) →
 * ADJUSTING_DISTANCE_END (the user comes closer) → FINISHED when the buckets cover the zones, or
 * CAPTURE_END after 5 steady frames, or FINISHED when the 20 s timer runs out.
 */
public final class LivenessAnalyzer {
    /**
     * Frame height / width the face sizes are normalised to (16:9 portrait).
     */
    public static final float ASPECT_RATIO = 16f / 9f;
    /**
     * Smallest face crop kept as the full-size image; smaller faces would be upscaled for the
     * 128x128 analysis.
     */
    public static final Size DETECTION_SIZE = new Size(128, 128);
    /**
     * Mean luminance (0..255) under which the frame counts as low light.
     */
    private static final int LOW_LIGHT_LUMINANCE = 60;
    /**
     * Summed acceleration (m/s²) under which a capture counts as made without any motion.
     */
    private static final float MIN_TOTAL_MOTION = 0.5f;

    public final MutableLiveData<Long> progressLiveData = new MutableLiveData<>();
    public final MutableLiveData<LivenessStep> stepLiveData = new MutableLiveData<>(LivenessStep.INITIAL);
    public final MutableLiveData<Boolean> busyLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<FacePosition> facePositionLiveData = new MutableLiveData<>();
    public final MutableLiveData<BaseException> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> lowLightLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Float> faceSizeLiveData = new MutableLiveData<>();

    public final AtomicBoolean analysisEnabled = new AtomicBoolean();
    public final AtomicBoolean captureStarted = new AtomicBoolean();
    public final AtomicBoolean pendingStep = new AtomicBoolean();
    public final AtomicBoolean capturing = new AtomicBoolean();

    public final float[][] thresholds;
    public final Mode mode;
    public final FaceBucketCache frameBuffer;
    public final FaceDetector detector;
    public final FaceFrameAnalyzer frameListener;
    public final MotionSensor motionSensor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FaceRegion frameCallback;
    public FacePosition state;
    public int unstableCount;
    public int noFaceCount;
    public float faceRatio;
    public CountDownTimer captureTimer;
    private int steadyCount;

    public LivenessAnalyzer(Context context, Mode mode) {
        this.mode = mode;
        thresholds = CaptureZones.getZones(mode);
        FaceBucketCache.init(thresholds.length);
        frameBuffer = FaceBucketCache.getInstance();
        detector = new FaceDetector(context);
        frameListener = new FaceFrameAnalyzer(this);
        motionSensor = MotionSensor.getInstance(context);
    }

    /**
     * One camera frame: score is the rotation, in degrees, that makes it upright; region is the
     * oval in the upright frame's pixels.
     */
    public void processFrame(ScoredBitmap frame, FaceRegion region) {
        if (!analysisEnabled.get())
            return;
        frameCallback = region;
        LivenessStep step = stepLiveData.getValue();
        if (step == LivenessStep.FINISHED || step == LivenessStep.CAPTURE_END) {
            stopCapture();
            return;
        }
        if (step == LivenessStep.CAPTURE_START && !capturing.getAndSet(true)) {
            startCapture();
        } else if (step == LivenessStep.CAPTURE_START && pendingStep.get()) {
            stepLiveData.postValue(LivenessStep.ALLOW_HEAD);
        } else if (step == LivenessStep.ALLOW_HEAD) {
            stepLiveData.postValue(LivenessStep.ADJUSTING_DISTANCE_END);
        }
        Bitmap bitmap = BitmapUtils.rotateBitmap(frame.bitmap, frame.score);
        boolean lowLight = meanLuminance(bitmap) < LOW_LIGHT_LUMINANCE;
        if (lowLight != Boolean.TRUE.equals(lowLightLiveData.getValue()))
            lowLightLiveData.postValue(lowLight);
        detector.faceDetection.detect(bitmap);
    }

    /**
     * Counts consecutive NEED_STEADY frames; after count of them the step moves to next. Any other
     * position starts the count again.
     */
    public void updateSteadyCount(FacePosition position, LivenessStep next, int count) {
        if (position != FacePosition.NEED_STEADY) {
            steadyCount = 0;
            return;
        }
        if (++steadyCount >= count) {
            steadyCount = 0;
            stepLiveData.postValue(next);
        }
    }

    /**
     * As updateSteadyCount; in 3D the end of the pre-capture (PRE_CAPTURE_END) leads into the
     * capture instead of finishing.
     */
    public void updateSteadyCountAndAdvance(FacePosition position, LivenessStep current, LivenessStep next, int count) {
        if (mode == Mode.MODE_3D && current == LivenessStep.PRE_CAPTURE_END)
            next = LivenessStep.ADJUSTING_DISTANCE_START;
        updateSteadyCount(position, next, count);
    }

    /**
     * Back to the start: no analysis, step INITIAL. The cache keeps the frames: the recorder resets
     * when it stops, before the analysis reads them (the next capture empties it).
     */
    public void reset() {
        analysisEnabled.set(false);
        captureStarted.set(false);
        pendingStep.set(false);
        stopCapture();
        synchronized (detector) {
            detector.listeners.remove(frameListener);
        }
        state = null;
        unstableCount = 0;
        noFaceCount = 0;
        steadyCount = 0;
        faceRatio = 0;
        busyLiveData.postValue(false);
        stepLiveData.postValue(LivenessStep.INITIAL);
    }

    private void startCapture() {
        FaceBucketCache.init(thresholds.length);
        faceRatio = 0;
        motionSensor.recording.set(true);
        // CountDownTimer needs a Looper thread
        mainHandler.post(() -> {
            if (captureTimer == null)
                captureTimer = new CaptureTimer(this).start();
        });
    }

    /**
     * Ends a running capture; a motion sensor that saw no motion marks the capture (availability
     * 3), which LivenessChecker reports as a SENSOR warning.
     */
    private void stopCapture() {
        analysisEnabled.set(false);
        if (capturing.getAndSet(false)) {
            motionSensor.recording.set(false);
            if (motionSensor.sensor != null)
                motionSensor.availability = motionSensor.totalMotion < MIN_TOTAL_MOTION ? 3 : 0;
        }
        mainHandler.post(() -> {
            if (captureTimer != null) {
                captureTimer.cancel();
                captureTimer = null;
            }
        });
    }

    private static int meanLuminance(Bitmap bitmap) {
        long sum = 0;
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 16) {
            for (int x = 0; x < bitmap.getWidth(); x += 16, n++) {
                int pixel = bitmap.getPixel(x, y);
                sum += (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
            }
        }
        return (int) (sum / Math.max(1, n));
    }
}
