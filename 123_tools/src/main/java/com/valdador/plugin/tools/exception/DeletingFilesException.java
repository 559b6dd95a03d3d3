/*
 * Checked exception holding only a message, so every caller must catch or declare it.
 */
package com.valdador.plugin.tools.exception;

public class DeletingFilesException extends Exception {

    public DeletingFilesException(String message) {
        super(message);
    }

}
