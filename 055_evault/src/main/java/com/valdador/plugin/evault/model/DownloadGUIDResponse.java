package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Answer of the GUID query: result flag, message and the GUIDs of the documents found.
 */
@Getter
@Setter
@ToString
public class DownloadGUIDResponse {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<DataGUID> data;
}
