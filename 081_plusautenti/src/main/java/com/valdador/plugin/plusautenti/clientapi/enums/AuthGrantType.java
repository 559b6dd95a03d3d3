/*
 * Lists the authentication grant types, each carrying its wire text.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import com.google.gson.annotations.SerializedName;
import lombok.AllArgsConstructor;

import java.beans.ConstructorProperties;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"text"})))
public enum AuthGrantType {

    // SerializedName makes Gson write and read the same text that toString returns, so
    // CLIENT_CREDENTIALS appears as client_credentials.
    @SerializedName("client_credentials") CLIENT_CREDENTIALS("client_credentials"),
    @SerializedName("password") PASSWORD("password"),
    @SerializedName("partner_api_key") PARTNER_API_KEY("partner_api_key");
    private final String text;

    @Override
    public String toString() {
        return text;
    }
}
