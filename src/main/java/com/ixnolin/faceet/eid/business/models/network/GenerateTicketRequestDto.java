package com.ixnolin.faceet.eid.business.models.network;

import ym.c_2;

/**
 * Request holding the national code and mobile number; both fields are final and set only by the
 * constructor.
 */
public final class GenerateTicketRequestDto {

	@c_2("nationalCode")
	private final String nationalCode;
	@c_2("mobileNumber")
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
