/*
 * Runs a face detector limited to one face with confidence of at least 0.5, and converts its
 * image-relative results to pixel coordinates. The constructor builds the detector and registers
 * this object as both its result listener and its error listener. run scales each face's box and
 * key points by the bitmap size, computes the box's share of the image, and passes the list to
 * every listener. onError forwards failures as DetectionException.
 */
package liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.detection.FaceDetection;
import com.ixnolin.mediapipe.detection.models.Face;
import com.ixnolin.mediapipe.detection.models.FaceDetectionOptions;
import com.ixnolin.mediapipe.detection.models.FaceDetectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class FaceDetector implements ResultListener, ErrorListener {

    /**
     * Holds the registered DetectionListener objects; onError also casts each one to
     * FaceFrameAnalyzer to reach its view model, so listeners must be of that type.
     */
    public final HashSet listeners;
    public FaceDetection faceDetection;

    public FaceDetector(Context context) {
        listeners = new HashSet();
        // A null context throws NullPointerException before any detector is created.
        Objects.requireNonNull(context);
        initDetector(context);
    }

    /**
     * True when the distance between the two rectangle centers is at most maxDistance; centers
     * (100,100) and (103,104) are 5 apart, so 5 passes and 4.9 fails.
     */
    public static boolean isCenterWithin(RectF point, RectF region, float maxDistance){
        float centerX = region.centerX();
        float centerY = region.centerY();
        float pointCenterX = point.centerX();
        float pointCenterY = point.centerY();
        double distanceX = Math.pow(centerX - pointCenterX, 2);
        double distanceY = Math.pow(centerY - pointCenterY, 2);
        double distance = Math.sqrt(distanceY + distanceX);
        // Check if the distance is less than or equal to the max distance
        return (float) distance <= maxDistance;
    }

    public final void initDetector(Context context) {
        FaceDetectionOptions options = new FaceDetectionOptions.Builder().setMaxNumberOfFaces(1)
                .setMinConfidence(0.5F).build();
        faceDetection = new FaceDetection(context, options);
        faceDetection.setResultListener(this);
        faceDetection.setErrorListener(this);
    }

    @Override
    public void run(Object result) {
        ArrayList<DetectedFace> detectedFaces;
        FaceDetectionResult mpResult;
        mpResult = (FaceDetectionResult) result;
        detectedFaces = new ArrayList<>(mpResult.getFaces().size());
        Bitmap inputBitmap = mpResult.getInputBitmap();
        if (!mpResult.getFaces().isEmpty()) {
            int imageWidth = inputBitmap.getWidth();
            int imageHeight = inputBitmap.getHeight();

            for (Face mpFace : mpResult.getFaces()) {
                RectF faceBound = new RectF(
                        mpFace.getRelativeCoordinate().left * imageWidth,
                        mpFace.getRelativeCoordinate().top * imageHeight,
                        mpFace.getRelativeCoordinate().right * imageWidth,
                        mpFace.getRelativeCoordinate().bottom * imageHeight
                );

                // Gives a fraction from 0 to 1, not a percentage: a 200 by 300 box in a 640 by 480
                // image gives 60000 / 307200, about 0.195.
                float faceAreaPercentage = (
                        faceBound.width() * faceBound.height()
                ) / (imageHeight * imageWidth);

                List<PointF> keyPoints = new ArrayList<>(mpFace.getRelativeKeyPoints().size());
                for (PointF keypoint : mpFace.getRelativeKeyPoints()) {
                    keyPoints.add(new PointF(
                            keypoint.x * imageWidth,
                            keypoint.y * imageHeight
                    ));
                }
                DetectedFace detectedFace = new DetectedFace(
                        faceBound,
                        faceAreaPercentage,
                        keyPoints
                );
                detectedFaces.add(detectedFace);
            }
        }

        // Listeners are called even with an empty list, so they also see frames that have no face.
        for (DetectionListener listener : (HashSet<DetectionListener>) listeners) {
            listener.analyze(detectedFaces, inputBitmap);
        }
    }

    @Override
    public void onError(Exception e) {
        for (DetectionListener listener : (HashSet<DetectionListener>) listeners) {
            // An IllegalStateException is dropped; any other error is posted to each listener's
            // view-model error holder, once per listener.
            if (!(e instanceof IllegalStateException)) {
                DetectionException detectionException = new DetectionException(e.getMessage(), e);
                ((FaceFrameAnalyzer) listener).viewModel.errorLiveData.postValue(detectionException);
            }
        }
    }
}
