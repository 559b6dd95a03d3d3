/*
 * Chooses what happens when a non-array variable gets several values: BLOCK rejects them, FIRST
 * keeps the first, UNIQUE joins distinct strings.
 */
package com.valdador.plugin.scheduldedtask.activity.common;

public enum MultipleValueSupport {
    BLOCK,
    FIRST,
    UNIQUE
}
