package com.ixnolin.faceet.core.business.models.network;

/**
 * Error body of the server: {"exceptionName": "..."}.
 */
public final class ExceptionInfoDto {
    private String exceptionName;

    public String getExceptionName() {
        return exceptionName;
    }
}
