/*
 * Whether an existing output file is deleted first or appended to.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.params;

public enum HandleExistingFileMode {
    OVERRIDE,
    EXTEND
}
