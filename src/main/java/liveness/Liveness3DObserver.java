/*
 * Reports the 3D liveness call in the same way as the 2D observer. It reaches the checker through
 * the LandmarkSubscriber that issued the request and reuses Liveness2DObserver.toBaseException for
 * failures.
 */
package liveness;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.HttpException;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Hands the 3D liveness answer to the analyzer's listener.
 */
public final class Liveness3DObserver implements Observer<Response<Liveness3DResponseDto>> {
    public final LandmarkSubscriber subscriber;

    public Liveness3DObserver(LandmarkSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registered with the checker's disposables so that a later clear() can cancel the call.
        subscriber.analyzer.disposables.add(d);
        subscriber.analyzer.listener.onRequestSent();
    }

    @Override
    public void onNext(Response<Liveness3DResponseDto> response) {
        // A non-2xx status or an empty body becomes a plain HttpException.
        if (response.isSuccessful() && response.body() != null)
            subscriber.analyzer.listener.onComplete(new Result(response.body().isPassed(), response.body().getToken()), null);
        else
            subscriber.analyzer.listener.onError(new HttpException());
    }

    @Override
    public void onError(Throwable e) {
        BaseException exception = Liveness2DObserver.toBaseException(e);
        // Null after SDKFinishedException, whose error has already been reported, so nothing is
        // sent twice.
        if (exception != null)
            subscriber.analyzer.listener.onError(exception);
    }

    @Override
    public void onComplete() {
    }
}
