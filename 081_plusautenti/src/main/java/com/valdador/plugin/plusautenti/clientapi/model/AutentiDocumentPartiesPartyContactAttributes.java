/*
 * Holds a contact's email address, set through the all-arguments constructor or the setter.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AutentiDocumentPartiesPartyContactAttributes {
    private String email;
}
