/*
 * Wraps the list of province metadata entries read from the JSON key provincesMetadata; with no
 * initializer, the list is null unless the JSON supplies it or the setter assigns it.
 */
package com.ixnolin.faceet.eid.business.models.network;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetProvinceInformationResponseDto {

    @SerializedName("provincesMetadata")
    private List<ProvinceMetadata> provincesMetadata; // Province metadata

    public List<ProvinceMetadata> getProvincesMetadata() {
        return provincesMetadata;
    }

    public void setProvincesMetadata(List<ProvinceMetadata> provincesMetadata) {
        this.provincesMetadata = provincesMetadata;
    }
}
