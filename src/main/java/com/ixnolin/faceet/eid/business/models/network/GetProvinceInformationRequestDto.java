package com.ixnolin.faceet.eid.business.models.network;

/**
 * The province list takes no parameters; the request body is an empty object.
 */
public final class GetProvinceInformationRequestDto {
}
