/*
 * Lists six file extensions as upper-case constants, without leading dots.
 */
package com.valdador.plugin.tools.printdocument.enums;

public enum SupportedFileExtension {
	PDF, DOCX, TXT, PNG, JPG, JPEG
}
