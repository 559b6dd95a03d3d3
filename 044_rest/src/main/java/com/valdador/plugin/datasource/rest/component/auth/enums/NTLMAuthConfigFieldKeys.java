/*
 * Maps NTLM settings to their field key strings; toString returns the key, so DOMAIN_FIELD_KEY
 * prints as ntlm_domain.
 */
package com.valdador.plugin.datasource.rest.component.auth.enums;

public enum NTLMAuthConfigFieldKeys {
    USERNAME_FIELD_KEY("ntlm_username"),
    PASSWORD_FIELD_KEY("ntlm_password"),
    DOMAIN_FIELD_KEY("ntlm_domain"),
    WORKSTATION_FIELD_KEY("ntlm_workstation");

    final String value;

    NTLMAuthConfigFieldKeys(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
