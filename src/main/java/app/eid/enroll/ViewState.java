package app.eid.enroll;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * An object to hold the state of the views during diffs status of the execution of tasks
 */
public final class ViewState<T> {
    // 1 success, 2 loading, 3 error
    public final int status;
    /**
     * Set only when status is 1; null for loading and error.
     */
    public final T data;
    /**
     * Set only when status is 3; null for loading and success.
     */
    public final BaseException error;

    public ViewState(int status, T data, BaseException error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }
}
