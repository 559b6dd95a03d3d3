/*
 * Exposes one JSON POST endpoint that passes the fields of a prompt run request to the prompt
 * execution service and wraps the returned text in a response. Exceptions become a one-entry map
 * under the "error" key: argument and acceptance errors give status 400, while response failures
 * and I/O errors give 502, marking them as gateway failures rather than mistakes in the caller's
 * input.
 */
package com.valdador.plugin.plusai.prompt.controller;

import com.valdador.plugin.plusai.prompt.dto.request.PromptRunRequest;
import com.valdador.plugin.plusai.prompt.dto.response.PromptRunResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.service.PromptExecutionService;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/plus-ai/prompt")
public class PromptController {

    @Autowired
    private PromptExecutionService promptExecutionService;

    @ResponseBody
    @RequestMapping(value = "/run", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    public PromptRunResponse runPrompt(@RequestBody PromptRunRequest request) throws AcceptanceException, IOException, ResponseFailedException {
        // The request fields are passed in the service's parameter order, and an absent result is
        // sent as an empty string, so the response never carries a missing value.
        return new PromptRunResponse(promptExecutionService.runPrompt(
                request.getConfigurationId(),
                request.getSystemMessage(),
                request.getUserMessage(),
                request.getResponseFormat(),
                request.getJsonSchema(),
                request.getFileId()).orElse(""));
    }

    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({IllegalArgumentException.class, AcceptanceException.class})
    public Map<String, String> handleBadRequest(Exception e) {
        // The body is the exception's own message, which may be null because singletonMap accepts
        // null values.
        return Collections.singletonMap("error", e.getMessage());
    }

    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_GATEWAY)
    @ExceptionHandler({ResponseFailedException.class, IOException.class})
    public Map<String, String> handleBadGateway(Exception e) {
        return Collections.singletonMap("error", e.getMessage());
    }
}
