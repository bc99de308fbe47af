/*
 * Turns the ticket request's lifecycle into ViewState values on the view model's ticketResult,
 * with code 2 on subscribe, 1 on success and 3 on failure. A successful response replaces the view
 * model's timer with a new countdown. A failed response becomes an EidException chosen from its
 * error body, and a stream error goes through EidException.fromNetworkError.
 */
package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GenerateTicketResponseDto;

import java.io.IOException;


import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Observer for the ticket request: posts loading, success or an error state to the view model's
 * ticketResult, and on success restarts the countdown with the ticket's remaining milliseconds.
 */
public final class TicketObserver implements Observer {
    public final TicketViewModel viewModel;

    public TicketObserver(TicketViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // postValue can be called from any thread, so this works whichever scheduler delivers the
        // subscription; the state carries neither data nor an error.
        viewModel.ticketResult.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        Response response = (Response) o;
        // A 2xx response with a null body takes the error branch, as does every non-2xx response.
        if (response.isSuccessful() && response.body() != null) {
            // The old timer is cancelled before it is replaced; without this it would keep
            // counting alongside the new one.
            if (viewModel.timer != null) {
                viewModel.timer.cancel();
            }
            viewModel.timer = new ValidateCountdownTimer(viewModel,
                    ((GenerateTicketResponseDto) response.body()).getRemainingTimeUntilExpiration());
            viewModel.timer.start();
            viewModel.ticketResult.postValue(new ViewState(1, null, null));
        } else {
            // Starts as a generic EidException; only an error body naming
            // NationalCodeMismatchException replaces it.
            EidException exception = new EidException();
            if (response.errorBody() != null) {
                try {
                    // errorBody().string() consumes the body, so it can be read only once.
                    // Malformed JSON, a read failure, or an empty body (Gson returns null, so
                    // getExceptionName throws) all keep the generic exception.
                    ExceptionInfoDto exceptionInfo = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);
                    if ("NationalCodeMismatchException".equals(exceptionInfo.getExceptionName())) {
                        exception = new NationalCodeMismatchException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException e) {
                    // use generic exception
                }
            }
            viewModel.ticketResult.postValue(new ViewState(3, null, exception));
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Closing the SDK ends the stream without posting anything, so no error state appears
        // after shutdown.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        EidException exception = EidException.fromNetworkError(throwable);
        viewModel.ticketResult.postValue(new ViewState(3, null, exception));
    }

    @Override
    public final void onComplete() {
    }
}
