/*
 * Runs face-mesh landmark detection over a list of bitmaps one at a time and emits one landmark
 * list per image. Each image gets a fresh CompletableFuture, and the computation thread blocks on
 * it until DetectorCallback completes it. Because concatMap runs images in order, only one future
 * is pending at a time. Subscribing sets detecting and installs the callback as the engine's
 * listener. Completion or error clears both and closes the engine's detection. Results are
 * observed on the main thread.
 */
package liveness;

import android.graphics.Bitmap;

import com.ixnolin.faceet.core.business.models.Landmark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class LandmarkDetector {
    public final DetectorCallback callback;
    public final FaceMeshDetector engine;
    public boolean detecting;
    public CompletableFuture<List<Landmark>> pendingResult;

    public LandmarkDetector(FaceMeshDetector engine) {
        this.callback = new DetectorCallback(this);
        this.engine = engine;
    }

    public final Observable detectLandmarks(ArrayList images) {
        if (detecting) {
            return Observable.error(new AnalysisInProgressException());
        }
        return Observable.fromIterable(images).concatMap(item -> runDetection((Bitmap) item)).doOnSubscribe(item -> onDetectionStart((Disposable) item))
                .doOnComplete(this::onFinished).doOnError(item -> onDetectionError((Throwable) item))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    public final ObservableSource runDetection(Bitmap image) throws InterruptedException, ExecutionException {
        pendingResult = new CompletableFuture<>();
        engine.detection.detect(image);
        // A DetectionException from the callback surfaces here wrapped in an ExecutionException,
        // which LandmarkSubscriber unwraps with getCause.
        return Observable.just((List) pendingResult.get());
    }

    public final void onFinished() {
        detecting = false;
        FaceMeshDetector detector = engine;
        detector.listener = null;
        detector.detection.close();
    }

    public final void onDetectionError(Throwable throwable) {
        detecting = false;
        FaceMeshDetector detector = engine;
        detector.listener = null;
        detector.detection.close();
    }

    public final void onDetectionStart(Disposable disposable) {
        detecting = true;
        engine.listener = callback;
    }
}
