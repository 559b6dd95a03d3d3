/*
 * Delete mode handed to the eraser; a blank setting resolves to FIRST.
 */
package com.valdador.plugin.datasource.csv.common;

public enum DeleteType {
    FIRST, ALL
}
