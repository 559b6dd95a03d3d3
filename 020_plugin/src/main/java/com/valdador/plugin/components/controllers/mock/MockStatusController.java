/*
 * Mock endpoint that answers with a chosen HTTP status. The category query parameter names one
 * StatusCategory constant, and the response gets that constant's status and reason phrase. Nothing
 * is random: each category always yields the same single status.
 */
package com.valdador.plugin.components.controllers.mock;

import com.valdador.plugin.components.controllers.base.BaseRestController;
import com.valdador.plugin.components.controllers.base.InvalidInputException;
import com.valdador.plugin.dashboard.web.support.RestResult;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/mock/status")
public class MockStatusController extends BaseRestController {

    /**
     * Each category maps to one representative status: 200, 400 and 500.
     */
    @Getter
    @RequiredArgsConstructor
    public enum StatusCategory {
        SUCCESSFUL(HttpStatus.OK),
        CLIENT_ERROR(HttpStatus.BAD_REQUEST),
        SERVER_ERROR(HttpStatus.INTERNAL_SERVER_ERROR);

        private final HttpStatus status;
    }

    @GetMapping()
    public RestResult getRandomStatus(@RequestParam String category, HttpServletResponse response) {

        StatusCategory statusCategory;

        try {
            // The input is upper-cased before lookup, so client_error and Client_Error both select
            // CLIENT_ERROR.
            statusCategory = StatusCategory.valueOf(category.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Unknown names produce a message listing the accepted values in lower case: Supported
            // categories are 'successful, client_error, server_error'.
            String supportedCategory = Arrays.stream(StatusCategory.values())
                    .map(Enum::name)
                    .map(String::toLowerCase)
                    .collect(Collectors.joining(", "));

            throw new InvalidInputException(
                    "Supported categories are '" + supportedCategory + "'.");
        }

        HttpStatus httpStatus = statusCategory.getStatus();
        // The status is set directly on the servlet response while the body still reports success
        // true, so for client_error the caller sees 400 with the reason phrase Bad Request.
        response.setStatus(httpStatus.value());
        return new RestResult(true, httpStatus.getReasonPhrase());
    }
}
