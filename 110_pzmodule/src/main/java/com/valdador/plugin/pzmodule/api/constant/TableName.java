/*
 * Holds the table name used for partial attachments; it cannot be instantiated.
 */
package com.valdador.plugin.pzmodule.api.constant;

public final class TableName {
    public static final String PARTIAL_ATTACHMENT = "pm_pzmodule_partial_att";

    private TableName() {
    }
}
