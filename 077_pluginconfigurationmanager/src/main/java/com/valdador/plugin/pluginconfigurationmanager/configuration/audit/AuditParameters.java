/*
 * Four fixed constants with no fields or behavior of their own.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.audit;

public enum AuditParameters {
    AUDIT_PCM_FILE_ID,
    AUDIT_PCM_PLUGIN_ID,
    AUDIT_PCM_READABLE_FILE_ID,
    AUDIT_PCM_FILE_TYPE,
}
