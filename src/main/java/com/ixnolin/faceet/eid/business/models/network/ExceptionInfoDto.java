package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a failed request: the name of the server's exception.
 */
public final class ExceptionInfoDto {

    @SerializedName("exceptionName")
    private String exceptionName;

    public String getExceptionName() {
        return exceptionName;
    }
}
