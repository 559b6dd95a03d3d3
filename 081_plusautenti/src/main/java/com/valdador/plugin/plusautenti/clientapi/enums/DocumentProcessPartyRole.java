/*
 * Names the roles a party can take in a document process, each with a Polish and an English label.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

import lombok.AllArgsConstructor;

import java.beans.ConstructorProperties;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"pl", "en"})))
public enum DocumentProcessPartyRole {
    SIGNER("Podpisujący", "Signer"),
    APPROVER("Parafujący", "Reviewer"),
    REVIEWER("Opiniujący", "Approver"),
    VIEWER("Do wglądu", "Viewer");

    private final String pl;
    private final String en;

    // Returns the first constant whose Polish or English label equals text ignoring case, else
    // null; for example "signer" gives SIGNER.
    public static DocumentProcessPartyRole fromString(String text) {
        for (DocumentProcessPartyRole role : DocumentProcessPartyRole.values()) {
            if (role.pl.equalsIgnoreCase(text) ||
                    role.en.equalsIgnoreCase(text)) {
                return role;
            }
        }
        return null;
    }

}
