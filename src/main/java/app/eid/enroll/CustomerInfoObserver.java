package app.eid.enroll;

import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationResponseDto;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Drives owner.customerInfoState: status 2 on subscribe, 1 with a NameData on success, and 3 with
 * an EidException subtype on failure.
 */
public final class CustomerInfoObserver implements nv.q_2 {
    public final EnrollViewModel owner;

    public CustomerInfoObserver(EnrollViewModel enrollViewModel) {
        this.owner = enrollViewModel;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
        // The SDK error listener has already been notified of this error, so posting a state would
        // report it twice.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        androidx.lifecycle.u_2 state;
        ViewState viewState;
        // Branch order matters only for subclasses: SocketTimeoutException is an
        // InterruptedIOException and so maps to TimeoutException.
        if (throwable instanceof SSLPeerUnverifiedException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new CertificatePinningException());
        } else if (throwable instanceof InterruptedIOException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new TimeoutException());
        } else if (throwable instanceof SocketException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new ServerUnreachableException2());
        } else if (throwable instanceof UnknownHostException) {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new NoInternetException());
        } else {
            state = owner.customerInfoState;
            viewState = new ViewState(3, null, new EidException());
        }
        state.m(viewState);
    }

    @Override
    public final void onNext(Object object) {
        h50.l0_2 response = (h50.l0_2) object;
        // A response failing either check, including a success with no body, is reported as status
        // 3.
        if (response.e() && response.a() != null) {
            androidx.lifecycle.u_2 state = owner.customerInfoState;
            // NameData receives the foreign first, last and father names, in that order.
            NameData nameData = new NameData(
                    ((GetCustomerInformationResponseDto) response.a()).getForeignFirstName(),
                    ((GetCustomerInformationResponseDto) response.a()).getForeignLastName(),
                    ((GetCustomerInformationResponseDto) response.a()).getForeignFatherName());
            state.m(new ViewState(1, nameData, null));
        } else {
            EidException error = new EidException();
            if (response.d() != null) {
                try {
                    ExceptionInfoDto dto = (ExceptionInfoDto) new xm.d_2().i(response.d().c(), ExceptionInfoDto.class);
                    // A null parse result makes getExceptionName throw NullPointerException. That
                    // is caught, so the generic EidException stays.
                    if ("FaceetIoValidationException".equals(dto.getExceptionName())) {
                        error = new InvalidDataException();
                    } else if ("DeceasedPersonException".equals(dto.getExceptionName())) {
                        error = new DeceasedPersonException();
                    }
                } catch (xm.m_2 | NullPointerException e) {
                    // Unreadable error body: the generic error is reported
                }
            }
            owner.customerInfoState.m(new ViewState(3, null, error));
        }
    }

    @Override
    public final void onSubscribe(qv.b_2 disposable) {
        // Status 2 marks the request as in progress
        owner.customerInfoState.m(new ViewState(2, null, null));
    }
}
