/*
 * Carries the front and rear card images under the JSON keys frontImage and rearImage, both held
 * as strings and set once by the constructor.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class ScanMelliCardRequestDto {

	@SerializedName("frontImage")
	private final String frontImage;
	@SerializedName("rearImage")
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
