/*
 * Request body for registering customer details: the national code and token go to the
 * AuthenticationData superclass, and this class adds contact, foreign-name, marital, photo, card
 * and birth-date values plus one address. Every field is final and set in the constructor, and the
 * address is stored as the only element of a list.
 */
package com.ixnolin.faceet.eid.business.models.network;

import app.eid.enroll.AuthenticationData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RegisterCustomerInformationRequestDto extends AuthenticationData {

	/**
	 * A list rather than a single field, created with capacity 1 and filled by exactly one add in
	 * the constructor, so it always holds one element, which is null if the caller passes null.
	 */
	private final List<CustomerRegisterAddress> customerRegisterAddresses = new ArrayList<>(1);
	private final String email;
	private final String foreignName;
	private final String foreignLastName;
	private final String foreignFatherName;
	private final MarriageStatus marriageStatus;
	private final String signaturePhoto;
	/**
	 * Serialized under birthDate while the Java name is birthdate; the other fields in this class
	 * carry no annotation.
	 */
	@SerializedName("birthDate")
	private final String birthdate;
	private final String cardSerial;
	private final String shahabCode;

	/**
	 * Note the argument order: token comes before national code, the reverse of the superclass
	 * call, and card serial comes before birth date.
	 */
	public RegisterCustomerInformationRequestDto(String authenticationReferenceToken, String nationalCode,
	                                             String email,
	                                             String foreignName, String foreignLastName, String foreignFatherName,
	                                             MarriageStatus marriageStatus,
	                                             CustomerRegisterAddress customerRegisterAddress, String signaturePhoto,
	                                             String cardSerial, String birthdate, String shahabCode) {
		super(nationalCode, authenticationReferenceToken);
		this.email = email;
		this.foreignName = foreignName;
		this.foreignLastName = foreignLastName;
		this.foreignFatherName = foreignFatherName;
		this.marriageStatus = marriageStatus;
		this.customerRegisterAddresses.add(customerRegisterAddress);
		this.signaturePhoto = signaturePhoto;
		this.cardSerial = cardSerial;
		this.birthdate = birthdate;
		this.shahabCode = shahabCode;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getCardSerial() {
		return cardSerial;
	}

	/**
	 * Returns element 0, which never throws because the constructor always adds exactly one
	 * element.
	 */
	public CustomerRegisterAddress getCustomerRegisterAddress() {
		return customerRegisterAddresses.get(0);
	}

	public String getEmail() {
		return email;
	}

	public String getForeignFatherName() {
		return foreignFatherName;
	}

	public String getForeignLastName() {
		return foreignLastName;
	}

	public String getForeignName() {
		return foreignName;
	}

	public MarriageStatus getMarriageStatus() {
		return marriageStatus;
	}

	public String getShahabCode() {
		return shahabCode;
	}

	public String getSignaturePhoto() {
		return signaturePhoto;
	}

}
