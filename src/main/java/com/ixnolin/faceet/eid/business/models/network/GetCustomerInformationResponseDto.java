/*
 * Gson-mapped response with three name strings under the foreignFirstName, foreignLastName and
 * foreignFatherName keys; absent keys leave the fields null, so getter callers must allow for
 * null.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GetCustomerInformationResponseDto {

    @SerializedName("foreignFirstName")
    private String foreignFirstName;
    @SerializedName("foreignLastName")
    private String foreignLastName;
    @SerializedName("foreignFatherName")
    private String foreignFatherName;

    public String getForeignFirstName() {
        return foreignFirstName;
    }

    public String getForeignLastName() {
        return foreignLastName;
    }

    public String getForeignFatherName() {
        return foreignFatherName;
    }
}
