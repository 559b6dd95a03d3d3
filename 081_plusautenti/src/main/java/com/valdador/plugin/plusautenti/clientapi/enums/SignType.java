/*
 * Lists signature types with Polish and English labels, exposed through getters and parsed back
 * from text.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"pl", "en"})))
@Getter
public enum SignType {
    AUTENTI_QUALIFIED_SIGNATURE("ePodpisAutenti", "Autenti e-signature"),
    QUALIFIED_SIGNATURE("Podpis kwalifikowany", "A qualifield e-signature");

    private final String pl;
    private final String en;

    // Tries each constant in declaration order against both labels, ignoring case;
    // "epodpisautenti" gives AUTENTI_QUALIFIED_SIGNATURE, and null or unknown text gives null.
    public static SignType fromString(String text) {
        for (SignType type : SignType.values()) {
            if (type.pl.equalsIgnoreCase(text) ||
                    type.en.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
