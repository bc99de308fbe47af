package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Observer for the combined ticket validation and Shahkar request.
 * <p>
 * Posts loading, success or an error state to the view model's verification status.
 * </p>
 */
public final class ValidateTicketObserver implements Observer {
    public final TicketViewModel viewModel;

    public ValidateTicketObserver(TicketViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Loading (2) is posted on subscribe, before any response arrives.
        viewModel.verificationStatus.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        Response response = (Response) o;
        // Both checks must hold for success. Any other response becomes an error state.
        if (response.isSuccessful() && response.body() != null) {
            viewModel.verificationStatus.postValue(new ViewState(1, null, null));
        } else {
            // The generic exception is kept when there is no error body, when parsing fails, or
            // when the exception name is not recognised.
            EidException exception = new EidException();
            if (response.errorBody() != null) {
                try {
                    ExceptionInfoDto exceptionInfo = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);
                    if ("InvalidTicketException".equals(exceptionInfo.getExceptionName())) {
                        exception = new InvalidTicketException();
                    } else if ("ShahkarMatchException".equals(exceptionInfo.getExceptionName())) {
                        exception = new NationalCodeMismatchException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException e) {
                    // use generic exception
                }
            }
            viewModel.verificationStatus.postValue(new ViewState(3, null, exception));
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // No state is posted for this exception, so the status keeps its last value.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        EidException exception;
        if (throwable instanceof SSLPeerUnverifiedException) {
            exception = new CertificatePinningException();
        } else if (throwable instanceof InterruptedIOException) {
            // SocketTimeoutException is an InterruptedIOException, so socket timeouts land here
            // before the SocketException check.
            exception = new TimeoutException();
        } else if (throwable instanceof SocketException) {
            exception = new ServerUnreachableException();
        } else if (throwable instanceof UnknownHostException) {
            exception = new NoInternetException();
        } else {
            exception = new EidException();
        }
        viewModel.verificationStatus.postValue(new ViewState(3, null, exception));
    }

    @Override
    public final void onComplete() {
    }
}
