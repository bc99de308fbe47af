package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Told of errors that end the SDK flow, such as a rejected commission token.
 */
public interface SdkErrorListener {
    void onError(BaseException e);
}
