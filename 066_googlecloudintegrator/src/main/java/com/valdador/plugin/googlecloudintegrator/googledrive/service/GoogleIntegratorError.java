package com.valdador.plugin.googlecloudintegrator.googledrive.service;

/**
 * The error a Drive response carries ({"code": ..., "message": ...}).
 */
class GoogleIntegratorError {

    private int code;
    private String message;

    String getMessage() {
        return message;
    }
}
