/*
 * Holds a single optional comment as a mutable event attribute.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AutentiDocumentPartiesEventAttributes {
    private String comment;
}
