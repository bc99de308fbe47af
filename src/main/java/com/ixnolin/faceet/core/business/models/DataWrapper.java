/*
 * Immutable holder built only through its three factories. loading and success set a value and
 * leave the error null, while error sets an error and leaves the result null.
 */
package com.ixnolin.faceet.core.business.models;

import com.ixnolin.faceet.core.business.exceptions.BaseException;

import liveness.LoadState;

/**
 * A value together with its load state, or the error that ended the load.
 */
public final class DataWrapper<T> {
    private final LoadState status;
    private final T result;
    private final BaseException error;

    private DataWrapper(LoadState status, T result, BaseException error) {
        this.status = status;
        this.result = result;
        this.error = error;
    }

    /**
     * The loading state may carry a value, and that value may be null.
     */
    public static <T> DataWrapper<T> loading(T result) {
        return new DataWrapper<>(LoadState.LOADING, result, null);
    }

    public static <T> DataWrapper<T> success(T result) {
        return new DataWrapper<>(LoadState.SUCCESS, result, null);
    }

    public static <T> DataWrapper<T> error(BaseException error) {
        return new DataWrapper<>(LoadState.ERROR, null, error);
    }

    public LoadState getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    public BaseException getError() {
        return error;
    }
}
