/*
 * Checked exception with a fixed message for arrays whose lengths differ.
 */
package com.valdador.plugin.office365.grant.exception;

public class ArrayLengthMismatchException extends Exception {

    public ArrayLengthMismatchException() {
        super("Array length mismatch");
    }
}
