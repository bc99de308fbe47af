/*
 * Mutable result of a card scan with three string fields, each filled from JSON or by its setter.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ScanMelliCardResponseDto {
	/**
	 * The Java field is ssn but its JSON key is nationalCode, so getSsn returns the national code
	 * value.
	 */
	@SerializedName("nationalCode")
	private String ssn;
	@SerializedName("birthDate")
	private String birthdate;
	@SerializedName("nationalCardSerial")
	private String serial;

	public String getBirthdate() {
		return birthdate;
	}

	public String getSerial() {
		return serial;
	}

	public String getSsn() {
		return ssn;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
}
