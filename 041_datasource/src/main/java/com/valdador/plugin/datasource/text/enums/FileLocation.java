/*
 * Enumerates three ways a text data source can locate its file.
 */
package com.valdador.plugin.datasource.text.enums;

public enum FileLocation {
    FILE_PATH,
    FILE_ID,
    ARCHIVE
}
