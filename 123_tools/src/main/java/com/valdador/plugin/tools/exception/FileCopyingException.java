/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.valdador.plugin.tools.exception;

public class FileCopyingException extends Exception {

    public FileCopyingException(String message) {
        super(message);
    }

}
