/*
 * Enumerates seven file-extension names as upper-case constants.
 */
package com.valdador.plugin.plusautenti.clientapi.enums;

public enum SupportedExtensions {
    PDF, DOC, DOCX, ODS, ODT, XLS, XLSX
}
