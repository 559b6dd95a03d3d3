/*
 * Builder-made request body that selects GUIDs by class id and status; both are Integers, so any
 * field the builder leaves unset stays null.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class DownloadGUIDRequest {
    @SerializedName("classid")
    private Integer classid;
    @SerializedName("status")
    private Integer status;
}
