/*
 * One entry of a status update, pairing a document GUID with a status value; instances are made
 * through the Lombok builder.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class UpdateGUID {
    @SerializedName("documentGuid")
    private String documentGuid;
    @SerializedName("status")
    private Integer status;
}
