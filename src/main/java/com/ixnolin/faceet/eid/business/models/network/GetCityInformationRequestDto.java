/*
 * Gson body carrying one stateCode; if never set, it serializes as 0.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GetCityInformationRequestDto {

    @SerializedName("stateCode")
    private int stateCode;

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}
