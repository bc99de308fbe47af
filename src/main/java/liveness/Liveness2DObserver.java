/*
 * Receives the Retrofit response of a 2D liveness call and reports to the LivenessChecker's
 * listener. Subscribing counts as the request being sent, and a successful body becomes a Result
 * of its passed flag and token. Anything else becomes an SDK error. toBaseException is shared with
 * the 3D observer and maps network failures to those errors.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.HttpException;
import com.ixnolin.faceet.core.business.exceptions.InternetConnectionException;
import com.ixnolin.faceet.core.business.exceptions.RequestTimedOutException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.exceptions.ServerUnreachableException;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Hands the 2D liveness answer to the analyzer's listener.
 */
public final class Liveness2DObserver implements Observer<Response<Liveness2DResponseDto>> {
    public final LivenessChecker analyzer;

    public Liveness2DObserver(LivenessChecker analyzer) {
        this.analyzer = analyzer;
    }

    /**
     * Maps a failed call to the SDK error the user sees; null after SDKFinishedException, whose
     * error ErrorInterceptor has already reported.
     */
    static BaseException toBaseException(Throwable e) {
        if (e instanceof SDKFinishedException)
            return null;
        // The specific checks must come before the HttpException fallback. A timeout's
        // SocketTimeoutException is an InterruptedIOException, so it maps to
        // RequestTimedOutException.
        if (e instanceof SSLPeerUnverifiedException)
            return new CertificatePinningException();
        if (e instanceof InterruptedIOException)
            return new RequestTimedOutException();
        if (e instanceof SocketException)
            return new ServerUnreachableException();
        if (e instanceof UnknownHostException)
            return new InternetConnectionException();
        // Every other failure, including any other IOException, is wrapped with its cause.
        return new HttpException(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Adding the Disposable lets the checker's disposables.clear() cancel this call when the
        // next 2D analysis starts.
        analyzer.disposables.add(d);
        analyzer.listener.onRequestSent();
    }

    @Override
    public void onNext(Response<Liveness2DResponseDto> response) {
        // A 2xx status with an empty body is also reported as HttpException; on success the
        // warnings argument is null.
        if (response.isSuccessful() && response.body() != null)
            analyzer.listener.onComplete(new Result(response.body().isPassed(), response.body().getToken()), null);
        else
            analyzer.listener.onError(new HttpException());
    }

    @Override
    public void onError(Throwable e) {
        BaseException exception = toBaseException(e);
        if (exception != null)
            analyzer.listener.onError(exception);
    }

    /**
     * Nothing to do: the single response was already reported in onNext.
     */
    @Override
    public void onComplete() {
    }
}
