package com.ixnolin.faceet.eid.business.models.network;

/**
 * One address of the customer being registered; the codes are the city and province codes as
 * strings.
 */
public final class CustomerRegisterAddress {

    private final AddressType type;
    private final String address;
    private final String postalCode;
    private final String telephone;
    private final String cityCode;
    private final String provinceCode;
    private final String hashedAddress;

    public CustomerRegisterAddress(AddressType type, String address, String postalCode, String telephone,
                                   String cityCode, String provinceCode, String hashedAddress) {
        this.type = type;
        this.address = address;
        this.postalCode = postalCode;
        this.telephone = telephone;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
        this.hashedAddress = hashedAddress;
    }
}
