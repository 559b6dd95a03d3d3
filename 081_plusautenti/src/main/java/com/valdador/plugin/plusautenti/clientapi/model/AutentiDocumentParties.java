/*
 * Links one party to a document with a role, participation status, constraints and events. Both
 * builder and setters can fill it.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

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
@JsonInclude(NON_NULL)
@JsonPropertyOrder({"party", "role", "constraints"})
public class AutentiDocumentParties {

    private AutentiDocumentPartiesParty party;
    private String role;
    private String participationStatus;
    // Initializing to null matches what the builder leaves when a value is not given, so either
    // path yields null.
    private List<AutentiDocumentPartiesConstraint> constraints = null;
    private List<AutentiDocumentPartiesEvent> events = null;
    private boolean currentUser;

}
