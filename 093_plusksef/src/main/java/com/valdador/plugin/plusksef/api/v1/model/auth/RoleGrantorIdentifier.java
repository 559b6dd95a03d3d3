package com.valdador.plugin.plusksef.api.v1.model.auth;

/**
 * Identifier of the subject that granted a credentials role.
 */
public class RoleGrantorIdentifier {
    private String type;
    private String identifier;

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }
}
