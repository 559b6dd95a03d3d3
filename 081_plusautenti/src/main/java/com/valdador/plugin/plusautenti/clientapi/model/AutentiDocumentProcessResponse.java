package com.valdador.plugin.plusautenti.clientapi.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The answer to creating a document process or adding a file to it: the created entity's id.
 */
@Getter
@Setter
public class AutentiDocumentProcessResponse {
    private String id;
}
