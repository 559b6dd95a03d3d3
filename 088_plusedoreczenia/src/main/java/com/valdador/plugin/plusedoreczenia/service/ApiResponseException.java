/*
 * Checked exception that carries the body text of a failed API reply.
 */
package com.valdador.plugin.plusedoreczenia.service;

public class ApiResponseException extends Exception {
    public ApiResponseException(String message) {
        super(message);
    }
}
