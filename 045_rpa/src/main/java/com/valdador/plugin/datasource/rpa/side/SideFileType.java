/*
 * Lists three kinds a side file can be tagged with: normal, try block and catch block.
 */
package com.valdador.plugin.datasource.rpa.side;

public enum SideFileType {
    NORMAL, TRY_BLOCK, CATCH_BLOCK
}
