/*
 * Lists the audit event kinds for plugin run, save and close, each holding a message key string
 * that getValue returns.
 */
package com.valdador.plugin.pzmodule.audit;

public enum AuditType {
    AUDIT_PLUGIN_RUN("pzmodule.program.audit.plugin.run"),
    AUDIT_SAVE("pzmodule.program.audit.save"),
    AUDIT_PLUGIN_CLOSE("pzmodule.program.audit.plugin.close");

    private final String value;

    private AuditType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
};
