/*
 * Gson model that holds a single document GUID under the JSON key documentGuid.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DataGUID {
    @SerializedName("documentGuid")
    private String documentGuid;
}
