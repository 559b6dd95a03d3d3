/*
 * Two orderings: attachments before the message file, or the reverse.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

public enum DocumentsOrder {
    ATTACHMENTS_FIRST,
    MESSAGE_FILE_FIRST
}
