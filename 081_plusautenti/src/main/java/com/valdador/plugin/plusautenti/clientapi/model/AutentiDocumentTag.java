/*
 * Holds a document tag's id and name as mutable properties.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AutentiDocumentTag {
    private String id;
    private String name;
}
