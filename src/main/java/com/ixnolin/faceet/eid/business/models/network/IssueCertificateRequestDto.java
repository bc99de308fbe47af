/*
 * Request for certificate issuance: the national code and token go to the AuthenticationData
 * superclass, while this class keeps a certificate signing request string and a CertificateType
 * value.
 */
package com.ixnolin.faceet.eid.business.models.network;

import app.eid.enroll.AuthenticationData;

public final class IssueCertificateRequestDto extends AuthenticationData {

	private final String certificateSigningRequest;
	/**
	 * Written with the fully qualified name because this file imports no CertificateType; both
	 * fields are final and set only by the constructor.
	 */
	private final com.ixnolin.faceet.eid.business.models.CertificateType certificateType;

	public IssueCertificateRequestDto(String nationalCode, String authenticationReferenceToken,
	                                  String certificateSigningRequest,
	                                  com.ixnolin.faceet.eid.business.models.CertificateType certificateType) {
		super(nationalCode, authenticationReferenceToken);
		this.certificateSigningRequest = certificateSigningRequest;
		this.certificateType = certificateType;
	}

	public String getCertificateSigningRequest() {
		return certificateSigningRequest;
	}

	public com.ixnolin.faceet.eid.business.models.CertificateType getCertificateType() {
		return certificateType;
	}
}
