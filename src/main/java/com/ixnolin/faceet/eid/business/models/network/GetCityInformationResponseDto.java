/*
 * Wraps the list of city metadata entries read from the JSON key citiesMetadata; with no
 * initializer, the list is null unless the JSON supplies it or the setter assigns it.
 */
package com.ixnolin.faceet.eid.business.models.network;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GetCityInformationResponseDto {

    @SerializedName("citiesMetadata")
    private List<CityMetadata> citiesMetadata; // City metadata

    public List<CityMetadata> getCitiesMetadata() {
        return citiesMetadata;
    }

    public void setCitiesMetadata(List<CityMetadata> citiesMetadata) {
        this.citiesMetadata = citiesMetadata;
    }

}
