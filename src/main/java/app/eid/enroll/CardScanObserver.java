/*
 * Turns the result of a card-scan network call into ViewState updates on the holder's
 * registerLiveData. onSubscribe posts loading (2). onNext posts success (1) with a UserIdentity
 * built from the response body, or error (3) with an exception picked from the server's JSON error
 * body. onError maps transport failures to specific exceptions. postValue lets these run on any
 * thread.
 */
package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardResponseDto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

public final class CardScanObserver implements Observer {
    public final EidLiveDataHolder holder;

    public CardScanObserver(EidLiveDataHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        holder.registerLiveData.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        // The raw Observer type means each item must be a Retrofit Response; anything else fails
        // with ClassCastException.
        Response response = (Response) o;
        if (response.isSuccessful() && response.body() != null) {
            UserIdentity data = new UserIdentity(((ScanMelliCardResponseDto) response.body()).getSsn(),
                    ((ScanMelliCardResponseDto) response.body()).getSerial(),
                    ((ScanMelliCardResponseDto) response.body()).getBirthdate());
            holder.registerLiveData.postValue(new ViewState(1, data, null));
        } else {
            // The generic EidException stays the cause when the error body is absent, cannot be
            // parsed, or names an exception not matched below.
            EidException cause = new EidException();
            if (response.errorBody() != null) {
                try {
                    // string() consumes the error body, so it can be read only once. A JSON null
                    // yields a null infoDto, and the NullPointerException from getExceptionName is
                    // caught below, keeping the generic cause.
                    final ExceptionInfoDto infoDto = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);

                    if ("IDCardRearAndFrontImagesNotMatchException".equals(infoDto.getExceptionName())) {
                        cause = new CardMismatchException();
                    } else if ("IDCardDetectionException".equals(infoDto.getExceptionName())) {
                        cause = new CardNotDetectedException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException ignored) {
                }
            }
            holder.registerLiveData.postValue(new ViewState(3, null, cause));
        }
    }


    @Override
    public final void onError(Throwable e) {
        // A closed SDK ends handling silently: no state is posted.
        if (e instanceof SdkClosedException) return;

        // Order matters: a SocketTimeoutException is an InterruptedIOException, so a timeout is
        // reported as TimeoutException. A ConnectException is a SocketException and becomes
        // ServerUnreachableException. An SSLPeerUnverifiedException, which OkHttp's certificate
        // pinner throws on a pin mismatch, becomes CertificatePinningException.
        if (e instanceof SSLPeerUnverifiedException) {
            holder.registerLiveData.postValue(new ViewState(3, null, new CertificatePinningException()));
        } else if (e instanceof InterruptedIOException) {
            holder.registerLiveData.postValue(new ViewState(3, null, new TimeoutException()));
        } else if (e instanceof SocketException) {
            holder.registerLiveData.postValue(new ViewState(3, null, new ServerUnreachableException()));
        } else if (e instanceof UnknownHostException) {
            holder.registerLiveData.postValue(new ViewState(3, null, new NoInternetException()));
        } else {
            holder.registerLiveData.postValue(new ViewState(3, null, new EidException()));
        }
    }

    /**
     * Nothing to do; the single response was fully handled in onNext.
     */
    @Override
    public final void onComplete() {

    }
}
