/*
 * Four constants; AuditUtil.audit logs the chosen constant's name() as the record's type.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.audit;

public enum AuditTypes {
    AUDIT_PCM_CONFIG_CREATE,
    AUDIT_PCM_CONFIG_UPDATE,
    AUDIT_PCM_CONFIG_DELETE,
    AUDIT_PCM_CONFIG_UPDATE_CONTENT
}
