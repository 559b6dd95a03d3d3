/*
 * Payload of parties, files, tags and constraints that reuses the types from AutentiDocument but
 * has no title, description or language. It can be built with the builder or with setters.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AutentiDocumentRequest {
    private List<AutentiDocumentParties> parties;
    private List<AutentiDocumentFile> files;
    private List<AutentiDocumentTag> tags;
    private List<Object> constraints;


}
