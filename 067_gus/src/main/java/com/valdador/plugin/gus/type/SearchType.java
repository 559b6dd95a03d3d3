/*
 * Lists the three identifier kinds NIP, REGON and KRS, with no attached data.
 */
package com.valdador.plugin.gus.type;

public enum SearchType {
    
    NIP,
    REGON,
    KRS;
}
