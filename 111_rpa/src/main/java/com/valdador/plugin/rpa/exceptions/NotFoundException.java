/*
 * Unchecked exception that Spring MVC answers with HTTP 404 when it escapes a request handler.
 */
package com.valdador.plugin.rpa.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class NotFoundException extends RuntimeException {

    private static final long serialVersionUID = 5381833552984088876L;
}
