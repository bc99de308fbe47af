/*
 * Extends AuthenticationData, whose constructor receives the national code and token, and adds a
 * birth date serialized under birthDate plus a card serial.
 */
package com.ixnolin.faceet.eid.business.models.network;

import app.eid.enroll.AuthenticationData;

import com.google.gson.annotations.SerializedName;

public final class GetCustomerInformationRequestDto extends AuthenticationData {

	@SerializedName("birthDate")
	private String birthdate;
	private String cardSerial;

	/**
	 * Note the parameter order: card serial comes before birth date, the reverse of the field
	 * order.
	 */
	public GetCustomerInformationRequestDto(String nationalCode, String authenticationReferenceToken, String cardSerial,
	                                        String birthdate) {
		super(nationalCode, authenticationReferenceToken);
		this.cardSerial = cardSerial;
		this.birthdate = birthdate;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getCardSerial() {
		return cardSerial;
	}
}
