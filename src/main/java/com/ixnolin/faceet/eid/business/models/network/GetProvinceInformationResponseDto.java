package com.ixnolin.faceet.eid.business.models.network;

import java.util.List;

import ym.c_2;

/**
 * The list is neither created nor copied; the getter returns null until set.
 */
public final class GetProvinceInformationResponseDto {

    @c_2("provincesMetadata")
    private List<ProvinceMetadata> provincesMetadata; // Province metadata

    public List<ProvinceMetadata> getProvincesMetadata() {
        return provincesMetadata;
    }

    public void setProvincesMetadata(List<ProvinceMetadata> provincesMetadata) {
        this.provincesMetadata = provincesMetadata;
    }
}
