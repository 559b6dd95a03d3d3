/*
 * Request body for authorization, built with the Lombok builder and serialized by Gson; the
 * internal-client flag goes out under the capitalized key IsInternalClientGuid and is false unless
 * the builder sets it.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class AuthorizationRequest {
    @SerializedName("customerGuid")
    private String customerGuid;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userPassword")
    private String userPassword;
    @SerializedName("IsInternalClientGuid")
    private boolean isInternalClientGuid;
}
