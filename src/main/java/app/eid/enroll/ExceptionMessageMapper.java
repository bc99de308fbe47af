/*
 * Maps an SDK exception to a string resource id for a user-facing message. A table built once at
 * class load pairs exception classes with resources. getMessageId first looks up the exception's
 * exact class, then falls back to any listed class the exception is an instance of, and returns 0
 * when nothing matches.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import java.util.HashMap;
import java.util.Map;

public abstract class ExceptionMessageMapper {
    /**
     * HashMap iteration order is unspecified. When an exception's class is not a key but it is an
     * instance of several keys, the id the fallback returns is not fixed.
     */
    public static final HashMap<Class<?>, Integer> messageIds;

    static {
        messageIds = new HashMap<>();
        messageIds.put(CardMismatchException.class, R.string.id_card_rear_and_front_images_not_match_exception);
        messageIds.put(CardNotDetectedException.class, R.string.id_card_detection_exception);
        messageIds.put(CertificatePinningException.class, R.string.ssl_exception);
        messageIds.put(DeceasedPersonException.class, R.string.deceased_person_exception);
        messageIds.put(CivilRegistrationUnavailableException.class, R.string.civil_registration_out_of_service_error);
        messageIds.put(UnknownErrorException.class, R.string.unknown_error);
        messageIds.put(SmartTrustUnavailableException.class, R.string.smart_trust_out_of_service_error);
        messageIds.put(NamadOutOfServiceException.class, R.string.namad_out_of_service_error);
        messageIds.put(BirthdateException.class, R.string.user_birthdate_is_wrong_error);
        messageIds.put(StateCodeException.class, R.string.unknown_error);
        messageIds.put(EidException.class, R.string.http_exception_general);
        messageIds.put(InvalidTicketException.class, R.string.invalid_ticket_exception);
        messageIds.put(NationalCodeMismatchException.class, R.string.shahkar_match_exception);
        messageIds.put(NoInternetException.class, R.string.no_internet);
        messageIds.put(TimeoutException.class, R.string.time_out);
        messageIds.put(ServerUnreachableException.class, R.string.server_unreachable);
        messageIds.put(InvalidDataException.class, R.string.validation_error);
    }

    /**
     * Example: InvalidAuthTokenException is not a key, so the loop matches EidException and
     * returns R.string.http_exception_general. A null exception skips the exact lookup, and
     * isInstance(null) is false for every key, so 0 is returned. Android never uses 0 as a
     * resource id.
     */
    public static int getMessageId(BaseException exception) {
        // an exact class match wins over a match on a superclass
        if (exception != null) {
            Integer exactId = messageIds.get(exception.getClass());
            if (exactId != null) {
                return exactId;
            }
        }
        for (Map.Entry<Class<?>, Integer> entry : messageIds.entrySet()) {
            if (entry.getKey().isInstance(exception)) {
                return entry.getValue();
            }
        }
        return 0;
    }
}
