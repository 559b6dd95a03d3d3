/*
 * Gson target for the authorization reply: an access token or an error description, plus expiresIn
 * and actionCode as Integers that stay null when the JSON omits them.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AuthorizationResponseData {
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("errorDescription")
    private String errorDescription;
    @SerializedName("expiresIn")
    private Integer expiresIn;
    @SerializedName("actionCode")
    private Integer actionCode;
}
