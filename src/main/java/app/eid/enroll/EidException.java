package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Base of the errors the eID server reports; the plain class stands for an unrecognised one.
 */
public class EidException extends BaseException {
    public EidException() {
        this("eID server returned an error");
    }

    public EidException(String message) {
        super(message, 3);
    }

    /**
     * The error a failed call shows, as the observers map it: pinning, timeout (socket timeouts
     * included), unreachable server, no internet, else the plain error.
     */
    public static EidException fromNetworkError(Throwable throwable) {
        if (throwable instanceof SSLPeerUnverifiedException) {
            return new CertificatePinningException();
        } else if (throwable instanceof InterruptedIOException) {
            return new TimeoutException();
        } else if (throwable instanceof SocketException) {
            return new ServerUnreachableException();
        } else if (throwable instanceof UnknownHostException) {
            return new NoInternetException();
        }
        return new EidException();
    }
}
