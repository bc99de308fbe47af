package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * An error event the SDK reports: its level, the stack trace and the user's national code, if
 * known.
 */
public final class LogEventRequestDto {

    @SerializedName("level")
    private final EventLevel level;
    @SerializedName("description")
    private final String description;
    @SerializedName("nationalCode")
    private final String nationalCode;

    public LogEventRequestDto(EventLevel level, String description, String nationalCode) {
        this.level = level;
        this.description = description;
        this.nationalCode = nationalCode;
    }
}
