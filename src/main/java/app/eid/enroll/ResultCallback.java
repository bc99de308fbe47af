package app.eid.enroll;

/**
 * Defines a callback interface to handle the result of an operation.
 * Used to notify listeners about successful operations and failures.
 */
public interface ResultCallback {
    /**
     * RegisterCustomerCallback calls this after posting the success state to live data.
     */
    void onSuccess();

    /**
     * Receives the same cause that was posted to live data.
     */
    void onFailure(EidException e);
}
