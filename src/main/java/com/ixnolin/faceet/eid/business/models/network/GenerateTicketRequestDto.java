/*
 * Carries a national code and a mobile number as the JSON body of a ticket generation request;
 * both values are fixed at construction and only read afterwards.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GenerateTicketRequestDto {

	@SerializedName("nationalCode")
	private final String nationalCode;
	@SerializedName("mobileNumber")
	private final String mobileNumber;


	public GenerateTicketRequestDto(String nationalCode, String mobileNumber) {
		this.nationalCode = nationalCode;
		this.mobileNumber = mobileNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getNationalCode() {
		return nationalCode;
	}

}
