/*
 * Three ways to pick documents: whole process, by class, or by file id.
 */
package com.valdador.plugin.plusautenti.applications.enums;

public enum DocumentsSource {
    ALL_DOCUMENTS_FROM_PROCESS,
    DOCUMENTS_FROM_CLASS,
    DOCUMENTS_BY_FILE_ID
}
