/*
 * Exposes a JSON POST endpoint that runs a prompt and returns the service's result as the response
 * body. The request body is unpacked field by field into PromptExecutionService.runPrompt. Two
 * handlers turn failures into a one-entry JSON object under the key "error".
 * IllegalArgumentException and AcceptanceException give 400; ResponseFailedException and
 * IOException give 502.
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
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/plus-ai/prompt")
public class PromptController {
    @Autowired
    private PromptExecutionService promptExecutionService;

    @ResponseBody
    @RequestMapping(value = "/run", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public PromptRunResponse runPrompt(@RequestBody PromptRunRequest request) throws AcceptanceException, IOException, ResponseFailedException {
        // Arguments are positional, so their order must match runPrompt's parameter list exactly.
        // Every field is passed as bound, including nulls for absent properties, and no defaults
        // are applied here.
        return promptExecutionService.runPrompt(
                request.getConfigurationId(),
                request.getSystemMessage(),
                request.getUserMessage(),
                request.getPromptToolsMode(),
                request.getPromptToolIds(),
                request.getEnableWebSearch(),
                request.getResponseFormat(),
                request.getJsonSchema(),
                request.getFileId(),
                request.getPreviousResponseId(),
                request.getMaxOutputTokens());
    }

    /**
     * Input problems become 400. A null exception message is allowed by singletonMap, so the body
     * is then {"error": null}.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({IllegalArgumentException.class, AcceptanceException.class})
    public Map<String, String> handleBadRequest(Exception e) {
        return Collections.singletonMap("error", e.getMessage());
    }

    /**
     * Failures reaching or reading from the upstream service become 502 rather than 500, with the
     * same single "error" entry.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_GATEWAY)
    @ExceptionHandler({ResponseFailedException.class, IOException.class})
    public Map<String, String> handleBadGateway(Exception e) {
        return Collections.singletonMap("error", e.getMessage());
    }
}
