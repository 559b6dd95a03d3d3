/*
 * Two document orderings: attachments first, or message file first.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

public enum DocumentsOrder {
    ATTACHMENTS_FIRST, MESSAGE_FILE_FIRST
}
