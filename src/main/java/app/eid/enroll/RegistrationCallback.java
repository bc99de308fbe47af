/*
 * Turns a ResultCallback outcome into an enrollState update with no data, so observers learn the
 * result only from the state code and exception.
 */
package app.eid.enroll;

/**
 * Reports the registration outcome to EnrollViewModel.enrollState: 1 on success, 3 with the cause.
 */
public final class RegistrationCallback implements ResultCallback {
    public final EnrollViewModel viewModel;

    public RegistrationCallback(EnrollViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSuccess() {
        viewModel.enrollState.postValue(new ViewState(1, null, null));
    }

    @Override
    public final void onFailure(EidException e) {
        viewModel.enrollState.postValue(new ViewState(3, null, e));
    }
}
