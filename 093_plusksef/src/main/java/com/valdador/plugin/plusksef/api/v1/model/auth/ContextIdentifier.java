/*
 * Identifies a context by an IdentifierType taken from AuthorisationChallengeRequest and an
 * identifier string. Lombok adds no-arg, all-args and builder constructors, so
 * ContextIdentifier.builder().type(t).identifier(id).build() works alongside the setters.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

import com.valdador.plugin.plusksef.api.v1.model.auth.AuthorisationChallengeRequest.IdentifierType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ContextIdentifier {

    private IdentifierType type;
    private String identifier;

    public IdentifierType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setType(final IdentifierType type) {
        this.type = type;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

}
