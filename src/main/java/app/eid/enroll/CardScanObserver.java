package app.eid.enroll;

import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardResponseDto;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Observer for the ID-card scan request; every outcome is posted to registerLiveData as a
 * ViewState (2 loading, 1 success, 3 error).
 */
public final class CardScanObserver implements nv.q_2 {
    public final EidLiveDataHolder holder;

    public CardScanObserver(EidLiveDataHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(qv.b_2 d) {
        // Loading is posted as soon as the request is subscribed, before any response arrives.
        holder.registerLiveData.m(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        h50.l0_2 t = (h50.l0_2) o;
        // Success needs both a successful response and a non-null body; a successful but empty
        // body is treated as an error.
        if (t.e() && t.a() != null) {
            UserIdentity data = new UserIdentity(((ScanMelliCardResponseDto) t.a()).getSsn(),
                    ((ScanMelliCardResponseDto) t.a()).getSerial(),
                    ((ScanMelliCardResponseDto) t.a()).getBirthdate());
            holder.registerLiveData.m(new ViewState(1, data, null));
        } else {
            EidException cause = new EidException();
            // Without an error body, the generic EidException is kept.
            if (t.d() != null) {
                try {
                    // If the error body cannot be parsed, or the parse yields null, the generic
                    // EidException stays as the cause.
                    final ExceptionInfoDto infoDto = (ExceptionInfoDto) new xm.d_2().i(t.d().c(), ExceptionInfoDto.class);

                    if ("IDCardRearAndFrontImagesNotMatchException".equals(infoDto.getExceptionName())) {
                        cause = new CardMismatchException();
                    } else if ("IDCardDetectionException".equals(infoDto.getExceptionName())) {
                        cause = new CardNotDetectedException();
                    }
                } catch (xm.m_2 | NullPointerException ignored) {
                }
            }
            holder.registerLiveData.m(new ViewState(3, null, cause));
        }
    }


    @Override
    public final void onError(Throwable e) {
        // Closing the SDK ends the request without posting any state.
        if (e instanceof SdkClosedException) return;

        if (e instanceof SSLPeerUnverifiedException) {
            holder.registerLiveData.m(new ViewState(3, null, new CertificatePinningException()));
        } else if (e instanceof InterruptedIOException) {
            holder.registerLiveData.m(new ViewState(3, null, new TimeoutException()));
        } else if (e instanceof SocketException) {
            holder.registerLiveData.m(new ViewState(3, null, new ServerUnreachableException2()));
        } else if (e instanceof UnknownHostException) {
            holder.registerLiveData.m(new ViewState(3, null, new NoInternetException()));
        } else {
            holder.registerLiveData.m(new ViewState(3, null, new EidException()));
        }
    }

    @Override
    public final void onComplete() {

    }
}
