package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;

/**
 * Turns three commission-token error responses into SDK errors and aborts the call.
 */
public final class CommissionErrorInterceptor
implements x00.w_2 {
    public final SdkErrorListener callback;

    public CommissionErrorInterceptor(SdkErrorListener callback) {
        this.callback = callback;
    }

    @Override
    public final x00.e0_2 intercept(x00.w_2.a_2 chain) {
        try {
            x00.e0_2 response = chain.a(chain.q());
            if (!response.W0()) {
                ExceptionInfoDto dto = (ExceptionInfoDto) new xm.d_2().i(response.t(2048L).c(), ExceptionInfoDto.class);
                // A null parse result leaves exceptionName null, so nothing matches and the
                // response passes through.
                String exceptionName = dto != null ? dto.getExceptionName() : null;
                BaseException error;
                if ("DuplicateStepForCommissionException".equals(exceptionName)) {
                    error = new DuplicateCommissionStepException();
                } else if ("InvalidCommissionTokenException".equals(exceptionName)) {
                    error = new InvalidCommissionTokenException();
                } else if ("ExpiredCommissionTokenException".equals(exceptionName)) {
                    error = new ExpiredCommissionTokenException();
                } else {
                    error = null;
                }
                // An unknown error name or a missing listener lets the failed response reach the
                // caller unchanged.
                if (error != null && callback != null) {
                    callback.onError(error);
                    // Aborts the call after the listener has been told; observers ignore this exception
                    throw new SdkClosedException();
                }
            }
            return response;
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, propagates unwrapped even though intercept
            // declares none.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
