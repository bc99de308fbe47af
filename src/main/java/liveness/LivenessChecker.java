/*
 * Decides a liveness attempt from frames in the shared FaceBucketCache, either from its best frame
 * (analyze2D) or from one frame per capture bucket (analyze3D). Both guard with busy and call
 * onStart. Each then either fails locally with a Result and a priority-ordered warning queue, or
 * hands off to RequestFactory or LandmarkSubscriber, which report through the listener. analyze3D
 * checks motion and bucket coverage, then keeps per bucket the first shuffled frame passing a 3x3
 * filter test.
 */
package liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Size;

import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.core.utils.LoggerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class LivenessChecker {

    public static final String logTag;
    /**
     * Every face crop is scaled to 128 by 128 before the filter test, giving 126 by 126 = 15876
     * kernel positions.
     */
    public static final Size analysisSize;
    /**
     * Set when an analysis starts and cleared when it ends here with a failed result; a second
     * call while set gets AnalysisInProgressException instead.
     */
    public boolean busy;

    static {
        logTag = LoggerUtil.getTag(LivenessChecker.class);
        analysisSize = new Size(128, 128);
    }

    /**
     * One entry per capture zone for the mode; analyze3D compares the number of empty buckets with
     * its length.
     */
    public final float[][] landmarkIndices;
    public final LivenessAnalyzerListener listener;
    public final FaceBucketCache frames;
    /**
     * Landmark lists gathered by LandmarkSubscriber for the current 3D run.
     */
    public final ArrayList landmarkFrames;
    public final LandmarkDetector landmarkDetector;
    /**
     * Cleared at the start of an analysis, which cancels subscriptions left from a previous one.
     */
    public final CompositeDisposable disposables;
    public final MotionSensor motionSensor;
    public final Mode mode;

    public LivenessChecker(Context context, LivenessAnalyzerListener listener, Mode mode) {
        landmarkIndices = CaptureZones.getZones(mode);
        this.listener = listener;
        frames = FaceBucketCache.getInstance();
        landmarkFrames = new ArrayList();
        landmarkDetector = new LandmarkDetector(new FaceMeshDetector(context));
        disposables = new CompositeDisposable();
        motionSensor = MotionSensor.getInstance(context);
        this.mode = mode;
    }

    public final void analyze2D(String trackingId) {
        if (!busy) {
            busy = true;
            listener.onStart();
            disposables.clear();
            // Orders warnings by ascending priority value, so the head of the queue has the
            // smallest priority number.
            Comparator<LocalFailureError> comparator = (first, second) -> {
                int firstPriority = first.priority;
                int secondPriority = second.priority;
                return Integer.compare(firstPriority, secondPriority);
            };
            PriorityQueue<LocalFailureError> warnings = new PriorityQueue<>(2, comparator);
            // The 2D path uses only the best frame; null means no usable frame was stored.
            Bitmap auditTrailImage = frames.bestBitmap;
            if (auditTrailImage != null) {
                // The original dimensions are captured before the 0.7 resize and sent along with
                // the image.
                Size size = new Size(auditTrailImage.getWidth(), auditTrailImage.getHeight());
                Bitmap resizedImage = ImageUtils.resizeImageToDesiredResolution(auditTrailImage, 0.7F);
                listener.onPrepareFinished();
                try {
                    RequestFactory.getInstance().liveness2D(resizedImage, trackingId, size).subscribe(new Liveness2DObserver(this));
                } catch (IOException e) {
                    Log.d(logTag, "Error happened in encrypting data", e);
                    listener.onError(new EncryptionException(e));
                }
            } else {
                Log.d(logTag, "AuditTrailImage is null");
                warnings.add(LocalFailureError.OUT_OF_FRAME_2D);
                busy = false;
                listener.onComplete(new Result(false, null), warnings);
            }
        } else {
            listener.onError(new AnalysisInProgressException());
        }
    }

    public final void analyze3D(String trackingId) {
        if (!busy) {
            busy = true;
            listener.onStart();
            Comparator<LocalFailureError> comparator = (first, second) -> {
                int firstPriority = first.priority;
                int secondPriority = second.priority;
                return Integer.compare(firstPriority, secondPriority);
            };
            PriorityQueue<LocalFailureError> warnings = new PriorityQueue<>(4, comparator);
            // Availability 3 adds SENSOR, which later blocks the landmark step even when every
            // bucket yields an image.
            if (motionSensor.availability == 3) {
                Log.d(logTag, "No motion detected during checking liveness");
                warnings.add(LocalFailureError.SENSOR);
            }
            ArrayList buckets = frames.buckets;
            ArrayList emptyBuckets = new ArrayList();
            int brightCount = 0;
            for (int index = 0; index < buckets.size(); ++index) {
                List b = (List) buckets.get(index);
                if (b.isEmpty())
                    emptyBuckets.add(index);
            }
            // This relies on the cache holding one bucket per zone, so equality means no bucket
            // has frames.
            if (emptyBuckets.size() == landmarkIndices.length) {
                warnings.add(LocalFailureError.OUT_OF_FRAME_3D);
            } else {
                LocalFailureError failureError;
                // A single gap is filled with the previous bucket's first frame, e.g. an empty
                // bucket 3 receives bucket 2's; a gap at index 0 or 6 adds MOVE_CLOSE instead.
                if (emptyBuckets.size() == 1) {
                    int emptyIndex = (Integer) emptyBuckets.get(0);
                    if (emptyIndex != 0 && emptyIndex != 6)
                        ((List) buckets.get(emptyIndex)).add((FaceFrame) ((List) buckets.get(emptyIndex - 1)).get(0));
                    else {
                        failureError = LocalFailureError.MOVE_CLOSE;
                        warnings.add(failureError);
                    }
                } else if (emptyBuckets.size() > 1) {
                    // With several gaps, an empty last bucket gives MOVE_CLOSE, otherwise
                    // OUT_OF_FRAME_3D.
                    if (!emptyBuckets.contains(buckets.size() - 1))
                        failureError = LocalFailureError.OUT_OF_FRAME_3D;
                    else
                        failureError = LocalFailureError.MOVE_CLOSE;
                    warnings.add(failureError);
                }
            }
            ArrayList images = new ArrayList(buckets.size());
            int darkFrameCount = 0;
            int sampleCount = 0;
            for (int bucketIndex = 0; bucketIndex < buckets.size(); ++bucketIndex) {
                List bucket = (List) buckets.get(bucketIndex);
                if (!bucket.isEmpty()) {
                    // Shuffling makes the kept frame a random passing one rather than always the
                    // earliest.
                    Collections.shuffle(bucket);
                    // Pick the first frame of the bucket whose face crop has enough strong filter responses
                    for (FaceFrame faceFrame : (List<FaceFrame>) bucket) {
                        ++sampleCount;
                        Bitmap faceImage = ImageUtils.cropFrameToFaceRegion(faceFrame.bitmap, faceFrame.rect);
                        faceImage = ImageUtils.scaleToSize(faceImage, analysisSize);
                        int[][] pixels = ImageUtils.toPixelMatrix(faceImage);
                        int rows = pixels.length;
                        int columns = pixels[0].length;
                        // Slides the 3x3 kernel over every full window, using the lowest byte of
                        // each pixel, and counts windows whose response exceeds 50; a frame needs
                        // at least 250 of them.
                        for (int row = 0; row < rows - 2; ++row) {
                            for (int col = 0; col < columns - 2; ++col) {
                                int sum = 0;
                                for (int i = 0; i < 3; ++i) {
                                    for (int j = 0; j < 3; ++j) {
                                        sum += (pixels[row + i][col + j] & 255) * ImageUtils.convolutionKernel[i][j];
                                    }
                                }
                                if (sum > 50) ++brightCount;
                            }
                        }
                        // A failing frame counts as dark, and the tally is reset before the next
                        // frame is tried.
                        if (brightCount < 250) {
                            ++darkFrameCount;
                            brightCount = 0;
                            continue;
                        }
                        images.add(faceFrame.bitmap);
                        break;
                    }
                }
                // This also resets after a passing frame, which breaks out with its count still
                // set, so the next bucket starts from zero.
                brightCount = 0;
            }
            // Any bucket without a passing frame fails the run; LENS is added when dark frames
            // exceed half the sampled ones, e.g. 6 of 10, since 6 > 5.0.
            if (images.size() != buckets.size()) {
                if (darkFrameCount > sampleCount / 2.0F)
                    warnings.add(LocalFailureError.LENS);
                busy = false;
                listener.onComplete(new Result(false, null), warnings);
            } else if (!warnings.contains(LocalFailureError.SENSOR)) {
                disposables.clear();
                Bitmap basicImage = frames.fullSizeBitmap;
                Bitmap auditTrailImage = frames.bestBitmap;
                if (basicImage != null && auditTrailImage != null) {
                    // The first bucket's image is replaced, giving [full-size, best, images from
                    // bucket 1 onward]; with 7 buckets this makes 8 images, and all 8 need
                    // landmarks.
                    images.remove(0);
                    images.add(0, auditTrailImage);
                    images.add(0, basicImage);
                    landmarkDetector.detectLandmarks(images).subscribe(new LandmarkSubscriber(this, images, auditTrailImage, trackingId));
                } else {
                    Log.d(logTag, "Base image or auditTrailImage is null");
                    RequestFactory.getInstance().sendCustomerEvent(EventLevel.ERROR, "Liveness", "Base image or auditTrailImage is null", trackingId).subscribe();
                    // busy is reset on each local failure so that a later call is accepted.
                    busy = false;
                    listener.onComplete(new Result(false, null), null);
                }
            } else {
                busy = false;
                listener.onComplete(new Result(false, null), warnings);
            }
        } else {
            listener.onError(new AnalysisInProgressException());
        }

    }

}
