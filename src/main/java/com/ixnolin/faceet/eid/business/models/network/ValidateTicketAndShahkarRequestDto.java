package com.ixnolin.faceet.eid.business.models.network;

import ym.c_2;

/**
 * Carries the national code, mobile number and ticket; all three are final and set only by the
 * constructor.
 */
public final class ValidateTicketAndShahkarRequestDto {

	@c_2("nationalCode")
	private final String nationalCode;
	@c_2("mobileNumber")
	private final String mobileNumber;
	@c_2("ticket")
	private final String ticket;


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
