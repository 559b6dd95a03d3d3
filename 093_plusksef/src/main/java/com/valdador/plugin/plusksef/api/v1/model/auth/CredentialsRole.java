/*
 * Describes one role held in a context: three strings for type, role type and description, and a
 * nested RoleGrantorIdentifier.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

public class CredentialsRole {

    private String type;
    private String roleType;
    private String roleDescription;
    /**
     * A nested object, left null when the role carries none or the setter is never called.
     */
    private RoleGrantorIdentifier roleGrantorIdentifier;

    public String getType() {
        return type;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public RoleGrantorIdentifier getRoleGrantorIdentifier() {
        return roleGrantorIdentifier;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setRoleType(final String roleType) {
        this.roleType = roleType;
    }

    public void setRoleDescription(final String roleDescription) {
        this.roleDescription = roleDescription;
    }

    public void setRoleGrantorIdentifier(final RoleGrantorIdentifier roleGrantorIdentifier) {
        this.roleGrantorIdentifier = roleGrantorIdentifier;
    }

}
