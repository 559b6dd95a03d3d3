/*
 * Maps each way a signer is authorized to a Polish and an English label, and parses either label
 * back.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import lombok.AllArgsConstructor;

import java.beans.ConstructorProperties;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"pl", "en"})))
public enum AuthorizationType {
    EMAIL("E-mail", "E-mail"),
    EMAIL_AND_SMS("E-mail i SMS", "E-mail and SMS");

    private final String pl;
    private final String en;

    // Compares text case-insensitively with both labels, so "e-mail and sms" or "E-mail i SMS"
    // gives EMAIL_AND_SMS; null or unmatched text gives null.
    public static AuthorizationType fromString(String text) {
        for (AuthorizationType type : AuthorizationType.values()) {
            if (type.pl.equalsIgnoreCase(text) ||
                    type.en.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }

}
