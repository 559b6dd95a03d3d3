/*
 * Lists the audit event types, each carrying a fixed key string read through the Lombok-generated
 * getValue(); the permission add and delete entries supply the type key when permission audits are
 * logged.
 */
package com.valdador.plugin.efaktura.util;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Enum z typami audytów.
 */
@Getter
@RequiredArgsConstructor
public enum AuditType {

    AUDIT_ADD_PERMISSION("efaktura.audit.permission.add"),
    AUDIT_DELETE_PERMISSION("efaktura.audit.permission.delete"),
    AUDIT_ADD_TEMPLATE("efaktura.audit.template.add"),
    AUDIT_ADD_MAILS("efaktura.audit.mails.add"),
    AUDIT_EDIT_TEMPLATE("efaktura.audit.template.edit"),
    AUDIT_EDIT_MAILS("efaktura.audit.mails.edit"),
    AUDIT_DELETE_TEMPLATE("efaktura.audit.template.delete"),
    AUDIT_DETACH_TEMPLATE("efaktura.audit.template.detach"),
    AUDIT_DOWNLOAD_TEMPLATE("efaktura.audit.template.download");

    private final String value;
}
