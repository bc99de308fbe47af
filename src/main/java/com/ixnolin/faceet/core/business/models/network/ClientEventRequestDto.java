/*
 * Immutable body for a client event: seven fields set once by the constructor and read by no
 * getter, so only a reflection-based serializer sees them. Its level can only be ERROR, the sole
 * EventLevel constant.
 */
package com.ixnolin.faceet.core.business.models.network;

import java.util.Date;

public final class ClientEventRequestDto {
    private final Date date;
    private final EventLevel level;
    private final String title;
    private final String description;
    private final String sdkVersion;
    private final String deviceInfo;
    private final String commissionId;

    public ClientEventRequestDto(Date date, EventLevel level, String title, String description, String sdkVersion,
                                 String deviceInfo, String commissionId) {
        this.date = date;
        this.level = level;
        this.title = title;
        this.description = description;
        this.sdkVersion = sdkVersion;
        this.deviceInfo = deviceInfo;
        this.commissionId = commissionId;
    }
}
