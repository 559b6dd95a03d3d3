/*
 * Lists six migration kinds as plain constants with no attached data.
 */
package com.valdador.plugin.efaktura.util;

public enum MigrationType {
    ATTACHMENT, EDI_TO_PDF, LICENSE, REPORT, SEEN_MAIL, TEMPLATE
}
