/*
 * Immutable JSON body carrying a national code, a mobile number and a ticket string, each set once
 * by the constructor and read back only through its getter.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ValidateTicketAndShahkarRequestDto {

	@SerializedName("nationalCode")
	private final String nationalCode;
	@SerializedName("mobileNumber")
	private final String mobileNumber;
	@SerializedName("ticket")
	private final String ticket;


	/**
	 * All three parameters are strings, ordered national code, mobile number, ticket, so a swap is
	 * not caught by the compiler.
	 */
	public ValidateTicketAndShahkarRequestDto(String nationalCode, String mobileNumber, String ticket) {
		this.nationalCode = nationalCode;
		this.mobileNumber = mobileNumber;
		this.ticket = ticket;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getNationalCode() {
		return nationalCode;
	}

	public String getTicket() {
		return ticket;
	}

}
