package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Answer of the authorization: result flag, message and the access token data.
 */
@Getter
@Setter
@ToString
public class AuthorizationResponse {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private AuthorizationResponseData data;
}
