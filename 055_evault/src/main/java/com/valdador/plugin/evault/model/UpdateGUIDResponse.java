/*
 * Gson target for the result of updating one GUID: the GUID, a Boolean status flag and an error
 * message.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateGUIDResponse {
    @SerializedName("guid")
    private String guid;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("messageError")
    private String messageError;

    /**
     * Explicit no-argument constructor that lets Gson create instances before filling the fields
     * from JSON.
     */
    public UpdateGUIDResponse() {
    }
}
