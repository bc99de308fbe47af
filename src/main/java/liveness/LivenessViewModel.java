/*
 * Owns one LivenessAnalyzer built from the application context and a Mode. reset forwards to it,
 * and onCleared resets it and then closes its detector's face detection once the view model is
 * discarded.
 */
package liveness;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ixnolin.faceet.core.business.models.Mode;

/**
 * Keeps the capture's LivenessAnalyzer across configuration changes of the recorder screen.
 */
public final class LivenessViewModel extends AndroidViewModel {
    public final LivenessAnalyzer analyzer;

    public LivenessViewModel(Application application, Mode mode) {
        super(application);
        analyzer = new LivenessAnalyzer(application.getApplicationContext(), mode);
    }

    public void reset() {
        analyzer.reset();
    }

    @Override
    protected void onCleared() {
        analyzer.reset();
        analyzer.detector.faceDetection.close();
    }
}
