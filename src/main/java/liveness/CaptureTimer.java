package liveness;

import android.os.CountDownTimer;

/**
 * CountDownTimer that drives the overall progress of capturing.
 * It posts progress updates back to the {@link LivenessAnalyzer}
 */
public final class CaptureTimer extends CountDownTimer {

    public final LivenessAnalyzer viewModel;

    public CaptureTimer(LivenessAnalyzer viewModel) {
        // Runs 20000 ms in total and ticks every 10 ms. Each tick passes the remaining
        // milliseconds on, and the end passes FINISHED.
        super(20000, 10);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        viewModel.progressLiveData.postValue(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        viewModel.stepLiveData.postValue(LivenessStep.FINISHED);
    }
}
