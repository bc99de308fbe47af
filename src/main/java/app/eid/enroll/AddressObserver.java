/*
 * Turns the outcome of a postal-code address lookup into ViewState values posted to the owner's
 * addressState LiveData. onSubscribe posts status 2 when the request starts. onNext posts status 1
 * with a ZipCodeResult for a successful response that has a body, and status 3 with an error
 * otherwise. onError maps transport failures to status 3 with a specific exception. An
 * SdkClosedException is dropped without posting anything, and every update goes through postValue,
 * which accepts calls from background threads.
 */
package app.eid.enroll;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeResponseDto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

public final class AddressObserver implements Observer {
    public final EnrollViewModel owner;

    public AddressObserver(EnrollViewModel enrollViewModel) {
        this.owner = enrollViewModel;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // CommissionErrorInterceptor throws SdkClosedException only after its listener has
        // received the error, so no second error state is posted here.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        MutableLiveData state;
        ViewState viewState;
        if (throwable instanceof SSLPeerUnverifiedException) {
            state = owner.addressState;
            viewState = new ViewState(3, null, new CertificatePinningException());
        } else if (throwable instanceof InterruptedIOException) {
            state = owner.addressState;
            viewState = new ViewState(3, null, new TimeoutException());
        } else if (throwable instanceof SocketException) {
            state = owner.addressState;
            viewState = new ViewState(3, null, new ServerUnreachableException());
        } else if (throwable instanceof UnknownHostException) {
            state = owner.addressState;
            viewState = new ViewState(3, null, new NoInternetException());
        } else {
            state = owner.addressState;
            viewState = new ViewState(3, null, new EidException());
        }
        state.postValue(viewState);
    }

    @Override
    public final void onNext(Object object) {
        Response response = (Response) object;
        MutableLiveData state;
        ViewState viewState;
        // A successful status with a null body falls to the error branch and reports the generic
        // EidException.
        if (response.isSuccessful() && response.body() != null) {
            state = owner.addressState;
            ZipCodeResult zipCodeResult = new ZipCodeResult(
                    ((GetAddressByPostalCodeResponseDto) response.body()).getAddress(),
                    ((GetAddressByPostalCodeResponseDto) response.body()).isAddressEditable(),
                    ((GetAddressByPostalCodeResponseDto) response.body()).getHashedAddress());
            // Status 1 carries the address, whether the user may edit it, and the hashed address.
            viewState = new ViewState(1, zipCodeResult, null);
        } else {
            EidException error = new EidException();
            if (response.errorBody() != null) {
                try {
                    // Only the exception name FaceetIoValidationException changes the error, to
                    // InvalidDataException. Gson returns null for an empty body, which makes
                    // getExceptionName throw the NullPointerException caught below.
                    if ("FaceetIoValidationException"
                            .equals(new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class)
                                    .getExceptionName())) {
                        error = new InvalidDataException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException e) {
                    // Unreadable error body: the generic error is reported
                }
            }
            state = owner.addressState;
            viewState = new ViewState(3, null, error);
        }
        state.postValue(viewState);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // Status 2 marks the request as in progress
        owner.addressState.postValue(new ViewState(2, null, null));
    }
}
