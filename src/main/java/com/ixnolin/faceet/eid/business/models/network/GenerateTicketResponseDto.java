/*
 * Holds the single numeric field read from a ticket generation response, with a setter so the
 * value can be filled or replaced after construction.
 */
package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

public final class GenerateTicketResponseDto {
	@SerializedName("remainingTimeUntilExpiration")
	private long remainingTimeUntilExpiration;

	public long getRemainingTimeUntilExpiration() {
		return remainingTimeUntilExpiration;
	}

	public void setRemainingTimeUntilExpiration(long remainingTimeUntilExpiration) {
		this.remainingTimeUntilExpiration = remainingTimeUntilExpiration;
	}
}
