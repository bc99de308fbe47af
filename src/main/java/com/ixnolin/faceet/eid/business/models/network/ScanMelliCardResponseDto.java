package com.ixnolin.faceet.eid.business.models.network;

import ym.c_2;

/**
 * The field names differ from their keys: ssn holds nationalCode and serial holds
 * nationalCardSerial.
 */
public final class ScanMelliCardResponseDto {
	@c_2("nationalCode")
	private String ssn;
	@c_2("birthDate")
	private String birthdate;
	@c_2("nationalCardSerial")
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
