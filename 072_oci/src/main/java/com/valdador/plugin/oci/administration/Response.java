package com.valdador.plugin.oci.administration;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The outcome of an administration request: whether it succeeded, and the message to show.
 */
@Getter
@AllArgsConstructor
public class Response {

    private final boolean success;

    private final String message;

    public Response(boolean success) {
        this(success, null);
    }
}
