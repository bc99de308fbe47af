/*
 * Turns each batch of detected faces into a face-position verdict and drives the capture flow held
 * in the shared LivenessAnalyzer. analyze rescales face sizes by the frame's aspect ratio. It then
 * judges the first face by tilt, nose offset, size against the analyzer's thresholds and centring.
 * It debounces tilted and unknown verdicts before passing them to the step-specific steady-count
 * calls. While capturing, it files frames into the FaceBucketCache bucket matching the face size,
 * and in MODE_3D posts FINISHED once the smallest and largest buckets hold frames.
 */
package liveness;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Analyzes detected faces to guide the user through the flow.
 */
public final class FaceFrameAnalyzer implements DetectionListener {

    /**
     * Shared flow state: read for step, mode, thresholds and frame guide; written for state,
     * counters, face ratio, frame buffer and LiveData posts.
     */
    public final LivenessAnalyzer viewModel;

    public FaceFrameAnalyzer(LivenessAnalyzer viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Only the first face in the list is judged, and its landmarks must hold at least three
     * points, read as right eye, left eye and nose tip.
     */
    public void analyze(ArrayList<DetectedFace> faces, Bitmap frame) {
        if (!viewModel.analysisEnabled.get()) {
            return;
        }

        // Once the flow has finished, further frames are ignored so buckets and the best frame
        // stay fixed.
        if (viewModel.stepLiveData.getValue() == LivenessStep.FINISHED) {
            return;
        }
        Size size = new Size(frame.getWidth(), frame.getHeight());
        // Sizes are scaled by ASPECT_RATIO / ratio, so a frame whose height-to-width ratio is
        // twice ASPECT_RATIO halves every face size, and a matching frame leaves sizes unchanged.
        final float ratio = (float) size.getHeight() / size.getWidth();
        /*
         * Normalize face sizes by the frame's aspect ratio
         */
        final ArrayList<DetectedFace> fixedFaces = new ArrayList<>(faces.size());
        for (DetectedFace face : faces) {
            fixedFaces.add(new DetectedFace(face.bounds,
                    (LivenessAnalyzer.ASPECT_RATIO / ratio) * face.faceSize,
                    face.landmarks));
        }
        LivenessStep eachStep = viewModel.stepLiveData.getValue();
        switch (Objects.requireNonNull(eachStep)) {
            /*
             * Before start - mark as busy once a face is detected
             */
            case BEFORE_START:
                // A face only flips busy on; nothing here turns it off when the face leaves.
                if (!fixedFaces.isEmpty() && !viewModel.busyLiveData.getValue()) {
                    viewModel.busyLiveData.postValue(true);
                }
                break;
            /*
             * Other steps - classify the face position and advance the flow accordingly
             */
            default:
                final FaceRegion frameCallback = viewModel.frameCallback;
                final float[][] thresholds = viewModel.thresholds;
                final Mode mode = viewModel.mode;
                FacePosition newState;
                if (fixedFaces.isEmpty()) {
                    newState = FacePosition.NOT_EXIST;
                } else {
                    final DetectedFace mainFace = fixedFaces.get(0);
                    final float faceSize = mainFace.faceSize;
                    PointF leftEye = mainFace.landmarks.get(1);
                    PointF rightEye = mainFace.landmarks.get(0);

                    // Tilt in degrees of the eye-to-eye line, e.g. left eye (200,120) and right
                    // eye (100,100) give atan2(20,100) ≈ 11.3°, past the 10° limit, so the face is
                    // ASKEW.
                    float angleDegrees = (float) (Math.atan2(leftEye.y - rightEye.y, leftEye.x - rightEye.x) * 180.0 / Math.PI);
                    float angleThreshold = 10.0f;

                    if (Math.abs(angleDegrees) > angleThreshold) {
                        newState = FacePosition.ASKEW;
                    } else {
                        PointF noseTip = mainFace.landmarks.get(2);

                        // Despite the name, this is the straight-line distance from the face-box
                        // centre to the nose tip; e.g. 50 px on a 200 px-wide box gives 0.25,
                        // above 0.2, so ASKEW.
                        float horizontalOffset = (float) Math.sqrt(
                                Math.pow(mainFace.bounds.centerX() - noseTip.x, 2) +
                                        Math.pow(mainFace.bounds.centerY() - noseTip.y, 2)
                        );

                        float faceWidth = mainFace.bounds.width();

                        float normalizedOffset = horizontalOffset / faceWidth;

                        double noseOffsetThreshold = 0.2;

                        if (normalizedOffset > noseOffsetThreshold) {
                            newState = FacePosition.ASKEW;
                        } else {
                            if (frameCallback.centered) {
                                if (mode == Mode.MODE_3D) {
                                    final float[] threshold = thresholds[0];
                                    final float low = threshold[0];
                                    final float high = threshold[1];
                                    // With a first zone of {0.15, 0.25}, sizes below 0.05 are
                                    // AWAY, 0.05 to 0.25 need centring within 120, and above 0.25
                                    // is CLOSE.
                                    if (faceSize < low - 0.1) {
                                        newState = FacePosition.AWAY;
                                    } else if (faceSize >= low - 0.1 && faceSize <= high) {
                                        if (FaceDetector.isCenterWithin(frameCallback.bounds, mainFace.bounds, 120f)) {
                                            newState = FacePosition.NEED_STEADY;
                                        } else {
                                            newState = FacePosition.NOT_CENTER;
                                        }
                                    } else if (faceSize > high) {
                                        newState = FacePosition.CLOSE;
                                    } else {
                                        // Reached only for a NaN size, since every comparison
                                        // above fails for NaN.
                                        newState = FacePosition.UNKNOWN;
                                    }
                                } else {
                                    final float[] threshold = thresholds[0];
                                    final float low = threshold[0];
                                    final float high = threshold[1];
                                    // The upper bound is cut by 0.05, leaving a gap: with zone
                                    // {0.15, 0.4}, a size of 0.37 falls to UNKNOWN rather than
                                    // CLOSE.
                                    if (faceSize < low) {
                                        newState = FacePosition.AWAY;
                                    } else if (faceSize >= low && faceSize <= high - 0.05) {
                                        if (FaceDetector.isCenterWithin(frameCallback.bounds, mainFace.bounds, 120f)) {
                                            newState = FacePosition.NEED_STEADY;
                                        } else {
                                            newState = FacePosition.NOT_CENTER;
                                        }
                                    } else if (faceSize > high) {
                                        newState = FacePosition.CLOSE;
                                    } else {
                                        newState = FacePosition.UNKNOWN;
                                    }
                                }
                            } else {
                                // Uses the last zone and a looser 180 centring tolerance; with 3D
                                // zones (last {0.75,0.85}, first low 0.15) the AWAY limit is 0.15
                                // + (0.70/7)*3 = 0.45, 0.45–0.75 is NOT_TOO_CLOSE, 0.75–0.80 is
                                // UNKNOWN, 0.80–1.00 is judged for centring, above 1.00 CLOSE.
                                final float low = thresholds[thresholds.length - 1][0];
                                final float high = thresholds[thresholds.length - 1][1];
                                if (faceSize < low) {
                                    newState = FacePosition.NOT_TOO_CLOSE;
                                    final float lowest = thresholds[0][0];
                                    final float diff = ((high - lowest) / 7) * 3;
                                    final float limit = lowest + diff;
                                    if (faceSize < limit)
                                        newState = FacePosition.AWAY;
                                } else if (faceSize >= low + 0.05 && faceSize <= high + 0.15) {
                                    if (FaceDetector.isCenterWithin(frameCallback.bounds, mainFace.bounds, 180f)) {
                                        newState = FacePosition.NEED_STEADY;
                                    } else {
                                        newState = FacePosition.NOT_CENTER;
                                    }
                                } else if (faceSize > high + 0.15) {
                                    newState = FacePosition.CLOSE;
                                } else {
                                    newState = FacePosition.UNKNOWN;
                                }
                            }
                        }
                    }
                }
                // Tilted verdicts are dropped, with no state saved or posted, until five in a row
                // have been counted; the sixth and later ones pass until any other verdict resets
                // the count.
                if (newState == FacePosition.ASKEW) {
                    if (viewModel.unstableCount < 5) {
                        viewModel.unstableCount++;
                        return;
                    }
                } else viewModel.unstableCount = 0;
                // UNKNOWN after UNKNOWN, NOT_EXIST or NEED_STEADY becomes NEED_STEADY; after any
                // other verdict it stays UNKNOWN.
                if (newState == FacePosition.UNKNOWN) {
                    if (viewModel.state == FacePosition.UNKNOWN ||
                            viewModel.state == FacePosition.NOT_EXIST ||
                            viewModel.state == FacePosition.NEED_STEADY) {
                        newState = FacePosition.NEED_STEADY;
                    }
                }
                // save state
                viewModel.state = newState;
                // The state is saved before this switch, so the NOT_TOO_CLOSE to AWAY remap below
                // changes only the posted value. Steps not listed here post no face position.
                switch (viewModel.stepLiveData.getValue()) {
                    case ADJUSTING_DISTANCE_START:
                        // getAndSet runs first, so the capture-started flag is cleared on this
                        // frame even when the face is not steady; only that first steady frame
                        // uses a count of 1 instead of 5.
                        if (viewModel.captureStarted.getAndSet(false) && newState == FacePosition.NEED_STEADY)
                            viewModel.updateSteadyCount(newState, LivenessStep.CAPTURE_START, 1);
                        else viewModel.updateSteadyCount(newState, LivenessStep.CAPTURE_START, 5);
                        viewModel.facePositionLiveData.postValue(newState);
                        break;
                    case ADJUSTING_DISTANCE_END:
                        if (viewModel.pendingStep.get())
                            viewModel.updateSteadyCount(newState, LivenessStep.CAPTURE_END, 5);
                        // Up to 16 consecutive NOT_TOO_CLOSE frames are shown as AWAY; any other
                        // verdict resets the counter.
                        if (newState == FacePosition.NOT_TOO_CLOSE) {
                            if (viewModel.noFaceCount < 16) {
                                viewModel.noFaceCount++;
                                newState = FacePosition.AWAY;
                            }
                        } else viewModel.noFaceCount = 0;
                        viewModel.facePositionLiveData.postValue(newState);
                        break;
                    case PRE_CAPTURE_START:
                        if (viewModel.mode.equals(Mode.MODE_2D)) {
                            viewModel.updateSteadyCountAndAdvance(newState, LivenessStep.PRE_CAPTURE_START,
                                    LivenessStep.FINISHED, 10);
                        } else {
                            viewModel.updateSteadyCountAndAdvance(newState,
                                    LivenessStep.PRE_CAPTURE_START,
                                    LivenessStep.PRE_CAPTURE_END, 10);
                        }
                        break;
                    case PRE_CAPTURE_END:
                        viewModel.updateSteadyCountAndAdvance(newState,
                                LivenessStep.PRE_CAPTURE_END,
                                LivenessStep.FINISHED, 2);
                        break;
                }
                // Reaching here with a verdict other than NOT_EXIST guarantees a face in
                // fixedFaces, so get(0) is in range.
                if (viewModel.capturing.get() && newState != FacePosition.NOT_EXIST && newState != FacePosition.ASKEW) {
                    final float[][] thresholdList = viewModel.thresholds;
                    int thresholdIndex = -1;
                    final float faceSize = fixedFaces.get(0).faceSize;
                    // Zones are half-open except the last, which includes its upper bound; with 3D
                    // zones, 0.25 maps to bucket 1, 0.85 to bucket 6, and 0.9 to none.
                    for (int i = 0; i < thresholdList.length; i++) {
                        if (i == thresholdList.length - 1) {
                            if (faceSize >= thresholdList[i][0] && faceSize <= thresholdList[i][1]) {
                                thresholdIndex = i;
                                break;
                            }
                        } else if (faceSize >= thresholdList[i][0] && faceSize < thresholdList[i][1]) {
                            thresholdIndex = i;
                            break;
                        }
                    }
                    /*
                      Based on the user's face size (distance), the corresponding bucket index is determined
                      from the thresholds array. Once the index is found, that specific bucket is used
                      to collect frames.
                     */
                    if (thresholdIndex != -1) {
                        final int COUNTER = 10;
                        // A full bucket ends the call here, which also skips the finish check
                        // below for this frame.
                        if (viewModel.frameBuffer.buckets.get(thresholdIndex).size() >= COUNTER) {
                            return;
                        }
                        // faceBitmap is used only for its width test; the bucket stores the whole
                        // frame with its bounds.
                        Bitmap faceBitmap = ImageUtils.cropFrameToFaceRegion(frame, fixedFaces.get(0).bounds);
                        RectF faceBounds = fixedFaces.get(0).bounds;
                        FaceFrame faceRegion = new FaceFrame(frame, faceBounds);
                        // Only the first frame whose face crop is at least DETECTION_SIZE wide
                        // becomes the full-size frame; later qualifying frames leave it unchanged.
                        if (faceBitmap.getWidth() >= LivenessAnalyzer.DETECTION_SIZE.getWidth()) {
                            /*
                             * This check assigns the full-size frame when the cropped face width
                             * meets the minimum resolution. The full-size frame is only stored
                             * if it hasn't already been set.
                             */
                            final FaceBucketCache frameBuffer = viewModel.frameBuffer;
                            // Locks the same monitor as FaceBucketCache's synchronized methods and
                            // init, so the null check and assignment are not interleaved with a
                            // reset.
                            synchronized (frameBuffer) {
                                if (frameBuffer.fullSizeBitmap == null) {
                                    frameBuffer.fullSizeBitmap = frame;
                                }
                            }
                        }
                        viewModel.frameBuffer.addToBucket(faceRegion, thresholdIndex);

                        /*
                          When the face falls into the last bucket (the biggest face size) and is bigger
                          than any face kept so far, the frame is set as the best image.
                          It means that the nearest image to camera is kept as our best captured image.
                         */
                        if (thresholdIndex == viewModel.thresholds.length - 1 && viewModel.faceRatio < fixedFaces.get(0).faceSize) {
                            viewModel.faceRatio = fixedFaces.get(0).faceSize;
                            viewModel.frameBuffer.setBestBitmap(frame);
                        }
                    }

                    /*
                     * If the highest index bucket contains at least 2 faces
                     * AND the lowest index bucket is not empty, it means a full range of motion was captured.
                     * So, capturing can be finished in MODE_3D.
                     */
                    if (viewModel.frameBuffer.buckets.get(viewModel.thresholds.length - 1).size() >= 2
                            && !(viewModel.frameBuffer.buckets.get(0).isEmpty())
                            && viewModel.mode == Mode.MODE_3D) {
                        viewModel.stepLiveData.postValue(LivenessStep.FINISHED);
                    }
                }
        }
    }
}
