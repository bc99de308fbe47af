/*
 * Reports a customer-information request through the owner's customerInfoState LiveData as
 * ViewState values. Status 2 is posted on subscription, status 1 with the foreign first, last and
 * father names on success, and status 3 with an error on failure. A failed HTTP response is
 * classified by the exception name in its error body, and a transport failure by the throwable's
 * type. SdkClosedException is ignored, so a failure the commission interceptor already reported
 * produces no state here.
 */
package app.eid.enroll;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationResponseDto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

public final class CustomerInfoObserver implements Observer {
    public final EnrollViewModel owner;

    public CustomerInfoObserver(EnrollViewModel enrollViewModel) {
        this.owner = enrollViewModel;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // Skipped because the SdkErrorListener already received this failure from
        // CommissionErrorInterceptor.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        MutableLiveData state;
        ViewState viewState;
        if (throwable instanceof SSLPeerUnverifiedException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new CertificatePinningException());
        } else if (throwable instanceof InterruptedIOException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new TimeoutException());
        } else if (throwable instanceof SocketException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new ServerUnreachableException());
        } else if (throwable instanceof UnknownHostException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new NoInternetException());
        } else {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new EidException());
        }
        state.postValue(viewState);
    }

    @Override
    public final void onNext(Object object) {
        Response response = (Response) object;
        // Success needs both a 2xx status and a non-null parsed body. A 2xx status with a null
        // body is reported as the generic error.
        if (response.isSuccessful() && response.body() != null) {
            MutableLiveData state = owner.customerInfoState;
            NameData nameData = new NameData(
                    ((GetCustomerInformationResponseDto) response.body()).getForeignFirstName(),
                    ((GetCustomerInformationResponseDto) response.body()).getForeignLastName(),
                    ((GetCustomerInformationResponseDto) response.body()).getForeignFatherName());
            // Status 1 with NameData built from the three foreign-name fields of the body.
            state.postValue(new ViewState(1, nameData, null));
        } else {
            EidException error = new EidException();
            if (response.errorBody() != null) {
                try {
                    // For example, a body naming DeceasedPersonException yields
                    // DeceasedPersonException. Any other name, or a body Gson reads as null, keeps
                    // the generic EidException.
                    ExceptionInfoDto dto = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);
                    if ("FaceetIoValidationException".equals(dto.getExceptionName())) {
                        error = new InvalidDataException();
                    } else if ("DeceasedPersonException".equals(dto.getExceptionName())) {
                        error = new DeceasedPersonException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException e) {
                    // Unreadable error body: the generic error is reported
                }
            }
            owner.customerInfoState.postValue(new ViewState(3, null, error));
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Status 2 marks the request as in progress
        owner.customerInfoState.postValue(new ViewState(2, null, null));
    }
}
