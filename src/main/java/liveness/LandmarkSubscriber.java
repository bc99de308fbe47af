/*
 * Receives the per-image landmark lists of a 3D liveness check and, when every image yielded
 * landmarks, submits them through RequestFactory.liveness3D. It shares state with LivenessChecker:
 * its subscription joins the checker's disposables, so a later clear cancels it. It also collects
 * results into the checker's landmarkFrames, which it empties on subscribe. All outcomes go to the
 * checker's listener.
 */
package liveness;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Size;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class LandmarkSubscriber implements Observer {
    public final LivenessChecker analyzer;
    /**
     * The image list sent for detection; its size is the number of landmark lists needed for
     * success.
     */
    public final List landmarks;
    public final String trackingId;
    public final Bitmap bitmap;

    public LandmarkSubscriber(LivenessChecker analyzer, ArrayList landmarks, Bitmap bitmap, String trackingId) {
        this.analyzer = analyzer;
        this.landmarks = landmarks;
        this.bitmap = bitmap;
        this.trackingId = trackingId;
    }

    @Override
    public void onSubscribe(Disposable d) {
        analyzer.disposables.add(d);
        analyzer.landmarkFrames.clear();
    }

    @Override
    public void onNext(Object item) {
        List s = (List) item;
        // An empty list means no face was found; dropping it makes the size check in onComplete
        // fail.
        if (!s.isEmpty())
            analyzer.landmarkFrames.add(s);
    }

    @Override
    public void onError(Throwable t) {
        // Detector errors arrive wrapped, so the real error is the cause, which must be a
        // BaseException; an error without a cause becomes InternalException.
        if (t.getCause() == null)
            analyzer.listener.onError(new InternalException());
        else
            analyzer.listener.onError((BaseException) t.getCause());
    }

    @Override
    public void onComplete() {
        // Example: 8 images with one faceless result leave 7 lists, so the listener gets a failed
        // Result with no warnings and nothing is sent.
        if (analyzer.landmarkFrames.size() == landmarks.size()) {
            analyzer.listener.onPrepareFinished();
            // The size is taken before the 0.7 resize so the request carries the original
            // dimensions.
            Size size = new Size(bitmap.getWidth(), bitmap.getHeight());
            Bitmap resizedImage = ImageUtils.resizeImageToDesiredResolution(bitmap, 0.7F);
            try {
                RequestFactory.getInstance().liveness3D(analyzer.landmarkFrames, resizedImage, trackingId, size).subscribe(new Liveness3DObserver(this));
            } catch (IOException e) {
                Log.d(LivenessChecker.logTag, "Error happened in encrypting data", e);
                analyzer.listener.onError(new EncryptionException(e));
            }
        } else {
            Log.d(LivenessChecker.logTag, "Landmark detection on some images failed, landmark size: " + analyzer.landmarkFrames.size());
            RequestFactory.getInstance().sendCustomerEvent(EventLevel.ERROR, "Liveness", "Landmark detection on some images failed, landmark size: " + analyzer.landmarkFrames.size(), trackingId).subscribe();
            analyzer.listener.onComplete(new Result(false, null), null);
        }
    }
}
