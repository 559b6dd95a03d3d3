/*
 * Base class for the plugin's REST controllers that puts operations behind an
 * administration-rights check and maps exceptions to RestResult bodies. Subclasses wrap a handler
 * body in a lambda and pass it to executeSecured or executeSecuredWithResponse. Either method runs
 * the check first and executes the lambda only after the check returns. The handlers answer
 * SecurityException with 401, InvalidInputException with 400 and any other exception with 500.
 */
package com.valdador.plugin.components.controllers.base;

import com.valdador.plugin.dashboard.web.support.RestResult;
import com.valdador.plugin.utils.authorization.AuthorizationUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public abstract class BaseRestController {

    protected RestResult executeSecured(SecuredOperation operation) {
        // The check must come first: if it throws, the operation never executes.
        AuthorizationUtil.assertAdministrationRights();
        return operation.execute();
    }

    protected <T> ResponseEntity<T> executeSecuredWithResponse(SecuredResponseOperation<T> operation) {
        AuthorizationUtil.assertAdministrationRights();
        return operation.execute();
    }

    @ExceptionHandler(SecurityException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public RestResult handleSecurityException(SecurityException e) {
        log.warn("Access denied: {}", e.getMessage());
        return new RestResult(false, "Access denied: " + e.getMessage());
    }

    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public RestResult handleInvalidInputException(InvalidInputException e) {
        log.warn("Invalid input: {}", e.getMessage());
        return new RestResult(false, e.getMessage());
    }

    /**
     * Spring picks the most specific matching handler, so the two handlers above win for their
     * types and every other exception lands here, with its message included in the result.
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public RestResult handleException(Exception e) {
        log.error("Unexpected error occurred", e);
        return new RestResult(false, "Internal server error: " + e.getMessage());
    }

    @FunctionalInterface
    protected interface SecuredOperation {
        RestResult execute();
    }

    @FunctionalInterface
    protected interface SecuredResponseOperation<T> {
        ResponseEntity<T> execute();
    }
}
