/*
 * Gson-mapped province record with id, code and name; absent keys leave 0 or null. It matches
 * CityMetadata without provinceId.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ProvinceMetadata {

    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private int code;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
