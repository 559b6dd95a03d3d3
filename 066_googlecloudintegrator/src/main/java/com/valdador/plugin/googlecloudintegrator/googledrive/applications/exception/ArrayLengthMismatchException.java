/*
 * Checked exception whose message always reads "Array length mismatch"; it carries no extra data.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.applications.exception;

public class ArrayLengthMismatchException extends Exception {
    public ArrayLengthMismatchException() {
        super("Array length mismatch");
    }
}
