/*
 * OkHttp interceptor that checks each response with a non-2xx status for three commission-related
 * exception names in its error body. On a match, and only if a listener is set, it passes the
 * matching exception to the SdkErrorListener and aborts the call with SdkClosedException, which
 * the observers ignore. Successful responses, unknown names and calls without a listener are
 * returned unchanged.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;

public final class CommissionErrorInterceptor
implements okhttp3.Interceptor {
    public final SdkErrorListener callback;

    public CommissionErrorInterceptor(SdkErrorListener callback) {
        this.callback = callback;
    }

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) {
        try {
            okhttp3.Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                // peekBody reads at most 2048 bytes without consuming the body, so later readers
                // still get the full error body. Gson returns null for an empty body, hence the
                // null check.
                ExceptionInfoDto dto = new com.google.gson.Gson().fromJson(response.peekBody(2048L).string(), ExceptionInfoDto.class);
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
                // With a null callback, a recognised error is not raised and the response is
                // returned as is.
                if (error != null && callback != null) {
                    callback.onError(error);
                    // Aborts the call after the listener has been told; observers ignore this exception
                    throw new SdkClosedException();
                }
            }
            return response;
        } catch (Throwable throwable) {
            // Every throwable, including the SdkClosedException above and IOExceptions from
            // proceed, leaves unchanged. rethrowUnchecked lets checked ones pass although this
            // override declares no throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
