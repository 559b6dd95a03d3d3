/*
 * Declares two constants, ABSOLUTE_PATH and DOCUMENT_ARCHIVE, with no further state.
 */
package com.valdador.plugin.attachment.configuration.enums;

public enum GraphicFileSource {
    ABSOLUTE_PATH, DOCUMENT_ARCHIVE
}
