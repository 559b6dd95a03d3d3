package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Answer of the status update: result flag, message and the outcome for each document GUID.
 */
@Getter
@Setter
@ToString
public class UpdateStatusResponse {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private UpdateGUIDResponse[] data;
}
