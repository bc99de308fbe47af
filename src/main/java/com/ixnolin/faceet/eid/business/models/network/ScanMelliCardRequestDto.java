package com.ixnolin.faceet.eid.business.models.network;

import ym.c_2;

/**
 * Front and rear card images, kept as Strings exactly as passed to the constructor.
 */
public final class ScanMelliCardRequestDto {

	@c_2("frontImage")
	private final String frontImage;
	@c_2("rearImage")
	private final String rearImage;


	public ScanMelliCardRequestDto(String frontImage, String rearImage) {
		this.frontImage = frontImage;
		this.rearImage = rearImage;
	}

	public String getFrontImage() {
		return frontImage;
	}

	public String getRearImage() {
		return rearImage;
	}

}
