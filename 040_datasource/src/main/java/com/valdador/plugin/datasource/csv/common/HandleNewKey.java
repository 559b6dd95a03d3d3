/*
 * New-key policy handed to the updater; a blank setting resolves to BLOCK.
 */
package com.valdador.plugin.datasource.csv.common;

public enum HandleNewKey {
    ADD, BLOCK, PASS
}
