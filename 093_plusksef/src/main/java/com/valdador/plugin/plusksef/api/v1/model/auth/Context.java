/*
 * Describes the context of an authenticated session: its identifier, its name details and the
 * credential roles granted in it. SessionToken holds one of these.
 */
package com.valdador.plugin.plusksef.api.v1.model.auth;

import java.util.List;

public class Context {

    private ContextIdentifier contextIdentifier;
    private ContextName contextName;
    /**
     * Stays null, not empty, until setCredentialsRoleList runs.
     */
    private List<CredentialsRole> credentialsRoleList;

    public ContextIdentifier getContextIdentifier() {
        return contextIdentifier;
    }

    public ContextName getContextName() {
        return contextName;
    }

    public List<CredentialsRole> getCredentialsRoleList() {
        return credentialsRoleList;
    }

    public void setContextIdentifier(final ContextIdentifier contextIdentifier) {
        this.contextIdentifier = contextIdentifier;
    }

    public void setContextName(final ContextName contextName) {
        this.contextName = contextName;
    }

    public void setCredentialsRoleList(final List<CredentialsRole> credentialsRoleList) {
        this.credentialsRoleList = credentialsRoleList;
    }

}
