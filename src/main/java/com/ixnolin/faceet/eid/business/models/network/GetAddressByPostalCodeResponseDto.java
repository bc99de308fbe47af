/*
 * Immutable view of an address lookup result, made of five strings and one boolean flag; values
 * come either through the constructor or from JSON under the key each annotation names, and are
 * read back through getters.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GetAddressByPostalCodeResponseDto {
    @SerializedName("province")
    private final String province;
    @SerializedName("townShip")
    private final String townShip;
    @SerializedName("localityName")
    private final String localityName;
    @SerializedName("address")
    private final String address;
    @SerializedName("isAddressEditable")
    private final boolean isAddressEditable;
    @SerializedName("hashedAddress")
    private final String hashedAddress;


    /**
     * Parameter order must match province, townShip, localityName, address, isAddressEditable,
     * hashedAddress; five of them are strings, so a swap among those is not caught by the
     * compiler.
     */
    public GetAddressByPostalCodeResponseDto(String province, String townShip, String localityName, String address, boolean isAddressEditable, String hashedAddress) {
        this.province = province;
        this.townShip = townShip;
        this.localityName = localityName;
        this.address = address;
        this.isAddressEditable = isAddressEditable;
        this.hashedAddress = hashedAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getHashedAddress() {
        return hashedAddress;
    }

    public String getLocalityName() {
        return localityName;
    }

    public String getProvince() {
        return province;
    }

    public String getTownShip() {
        return townShip;
    }

    public boolean isAddressEditable() {
        return isAddressEditable;
    }
}
