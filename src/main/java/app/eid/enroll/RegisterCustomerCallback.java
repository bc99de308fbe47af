/*
 * Observes the register-customer call and reports its outcome two ways. It posts ViewStates to the
 * manager's resultLiveData: loading on subscribe, success with a UserInformation, or error with an
 * EidException. It also notifies the ResultCallback when one is given. HTTP failures are
 * classified from the server's JSON error body and transport failures by exception type. The name
 * fields are captured at construction because the response body is never read for them.
 */
package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.UserInformation;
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
 * A callback class to handle the API responses.
 */
public final class RegisterCustomerCallback implements Observer {

    public final CustomerRegistrationManager manager;
    public final ResultCallback callback;
    /**
     * These values come from the request, not the response. They fill the UserInformation posted
     * on success.
     */
    public final String firstName;
    public final String lastName;
    public final String birthDate;
    public final String fatherName;

    public RegisterCustomerCallback(CustomerRegistrationManager manager, ResultCallback callback, String firstName,
                             String lastName, String birthDate, String fatherName) {
        this.manager = manager;
        this.callback = callback;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.fatherName = fatherName;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // postValue may be called from any thread. Values posted in quick succession can be
        // merged, so an observer may see only the last one.
        manager.resultLiveData.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        Response response = (Response) o;
        // Success needs a 2xx status and a non-null body, whose contents are not used. A 2xx
        // response with no body takes the error branch with a generic EidException.
        if (response.isSuccessful() && response.body() != null) {
            // The trace id is read from the TraceInfo singleton when the response arrives.
            UserInformation data = new UserInformation(firstName, lastName, birthDate, fatherName, TraceInfo.getInstance().traceId);
            manager.resultLiveData.postValue(new ViewState(1, data, null));
            // The LiveData is updated first, then the callback, so both hear about every outcome.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            EidException cause = new EidException();
            if (response.errorBody() != null) {
                try {
                    // string() consumes the body, so it can be read only once. A JSON null gives a
                    // null infoDto whose NullPointerException is caught.
                    // CustomerInformationNotFoundException is reported as BirthdateException.
                    final ExceptionInfoDto infoDto = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);

                    if ("DeceasedPersonException".equals(infoDto.getExceptionName())) {
                        cause = new DeceasedPersonException();
                    } else if ("CivilRegistrationOutOfServiceException".equals(infoDto.getExceptionName())) {
                        cause = new CivilRegistrationUnavailableException();
                    } else if ("CustomerInformationNotFoundException".equals(infoDto.getExceptionName())) {
                        cause = new BirthdateException();
                    } else if ("InvalidAuthenticationTokenException".equals(infoDto.getExceptionName())) {
                        cause = new InvalidAuthTokenException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException ignored) {
                }
            }
            manager.resultLiveData.postValue(new ViewState(3, null, cause));
            if (callback != null) {
                callback.onFailure(cause);
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        // A closed SDK notifies neither the LiveData nor the callback.
        if (e instanceof SdkClosedException) return;

        EidException cause;
        // Order matters: a SocketTimeoutException is an InterruptedIOException and becomes
        // TimeoutException. A ConnectException is a SocketException and becomes
        // ServerUnreachableException.
        if (e instanceof SSLPeerUnverifiedException) {
            cause = new CertificatePinningException();
        } else if (e instanceof InterruptedIOException) {
            cause = new TimeoutException();
        } else if (e instanceof SocketException) {
            cause = new ServerUnreachableException();
        } else if (e instanceof UnknownHostException) {
            cause = new NoInternetException();
        } else {
            cause = new EidException();
        }

        manager.resultLiveData.postValue(new ViewState(3, null, cause));
        if (callback != null) {
            callback.onFailure(cause);
        }
    }

    /**
     * Nothing to do; the single response was fully handled in onNext.
     */
    @Override
    public final void onComplete() {

    }
}
