package com.ixnolin.faceet.core.business.models.network;

/**
 * The event answer carries nothing the SDK reads.
 */
public final class ClientEventResponseDto {
}
