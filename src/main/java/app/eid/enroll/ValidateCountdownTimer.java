package app.eid.enroll;

import android.os.CountDownTimer;

/**
 * Countdown timer for the ticket screen.
 * <p>
 * Each tick posts the remaining whole seconds to {@code countdownSeconds}. When
 * finished, posts {@code 0}.
 * </p>
 */
public final class ValidateCountdownTimer extends CountDownTimer {
    public final TicketViewModel viewModel;

    public ValidateCountdownTimer(TicketViewModel viewModel, long millisInFuture) {
        // 1st parameter is total time
        // 2nd parameter is tick interval
        super(millisInFuture, 100L);
        this.viewModel = viewModel;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounding up means any remainder shows as a full second. For example, 4,050 ms shows 5
        // and 1 ms shows 1.
        int seconds = (int) Math.ceil(millisUntilFinished / 1000.0f);
        viewModel.countdownSeconds.postValue(seconds);
    }

    @Override
    public final void onFinish() {
        viewModel.countdownSeconds.postValue(0);
    }
}
