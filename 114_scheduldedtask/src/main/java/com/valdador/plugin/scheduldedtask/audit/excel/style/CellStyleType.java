/*
 * Keys for the cached cell styles, one for each kind of report cell.
 */
package com.valdador.plugin.scheduldedtask.audit.excel.style;

public enum CellStyleType {
    HEADER,
    DATE_FORMAT,
    AUDIT_DETAILS
}
