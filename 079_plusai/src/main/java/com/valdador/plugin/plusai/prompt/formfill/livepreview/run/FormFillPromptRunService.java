/*
 * Runs a form-fill prompt against the configured proxy and streams progress to the caller's Writer
 * as newline-delimited JSON events. runStreaming checks the request and turns it into execution
 * input, then either takes the system message, user message and schema prebuilt by the client or
 * builds them. It loads the configuration and any attachments and calls the tool-loop chat
 * completion with a callback that writes a turn or tool event for each round and tool call. The
 * extracted assistant content ends the stream as a done event; an exception inside the try instead
 * ends it with a single error event.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.run;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRoundTrace;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRunProgressCallback;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.ToolInvocationTrace;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.formfill.FormFillExecutionRules;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.build.AiFormPromptPayloadBuilder;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptRunRequest;
import com.valdador.plugin.plusai.prompt.service.ChatAttachmentsLoader;
import com.valdador.plugin.plusai.prompt.service.ChatCompletionContentExtractor;
import com.valdador.plugin.plusai.prompt.service.PromptService;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormFillPromptRunService {

    private static final Logger log = LoggerFactory.getLogger(FormFillPromptRunService.class);

    @Autowired
    private AiFormPromptPayloadBuilder formPromptPayloadBuilder;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private PromptService promptService;

    @Autowired
    private ChatAttachmentsLoader chatAttachmentsLoader;

    /**
     * This mapper is used only to serialize stream events, and it has default settings.
     */
    private final ObjectMapper streamObjectMapper = new ObjectMapper();

    public void runStreaming(FormFillPromptRunRequest request, Writer writer) throws IOException {
        // This call sits outside the try, so whatever it throws reaches the caller instead of
        // becoming an error event.
        FormFillExecutionRules.requireNonNullRequest(request);
        try {
            // Checked before any build work so that a missing configuration fails early; the
            // exception is caught below and sent as an error event.
            if (StringUtils.isBlank(request.getConfigurationId())) {
                throw new IllegalArgumentException("configurationId is required to run the prompt against PlusProxy.");
            }
            FormFillExecutionInput executionInput = formPromptPayloadBuilder.toExecutionInput(request);
            FormFillExecutionRules.validateForProxyRun(executionInput);
            // Validation has already run on the execution input at this point, even when the
            // client's prebuilt messages then replace the built payload.
            FormFillPromptPreviewResponse modelPayload = resolveModelPayloadForRun(request, executionInput);
            FormFillExecutionRules.requireNonEmptyUserMessage(modelPayload.getProxyUserMessage());

            PlusAiConfigurationDto configurationDto =
                configurationService.readConfigurationFromPCM(request.getConfigurationId().trim());

            // Each callback writes straight to the stream while the tool loop runs; if a write
            // fails, writeStreamEvent throws IllegalStateException from inside the callback.
            ChatCompletionRunProgressCallback progressCallback = new ChatCompletionRunProgressCallback() {
                @Override
                public void onProxyRound(ChatCompletionRoundTrace round) {
                    writeStreamEvent(writer, "turn", round);
                }

                @Override
                public void onToolInvocation(ToolInvocationTrace toolInvocation) {
                    writeStreamEvent(writer, "tool", toolInvocation);
                }
            };

            List<String> attachments = loadAttachments(request);
            // Structured JSON output is requested with the payload's schema, while tool mode and
            // tool ids come from the execution input, not from the payload.
            ChatCompletionResponse finalResponse = promptService.getChatCompletionWithToolLoop(
                configurationDto,
                modelPayload.getProxySystemMessage(),
                modelPayload.getProxyUserMessage(),
                ResponseFormat.JSON_SCHEMA,
                modelPayload.getJsonSchema(),
                attachments,
                executionInput.getPromptToolsMode(),
                executionInput.getPromptToolIds(),
                progressCallback);

            String finalContent = ChatCompletionContentExtractor.extractRequiredAssistantContent(finalResponse);
            // The done event is written only after the whole tool loop has returned, so it always
            // follows every turn and tool event.
            writeStreamEvent(writer, "done", finalContent);
        } catch (Exception exception) {
            log.warn("Form-fill prompt run stream failed", exception);
            // An exception without a message falls back to its simple class name, e.g. a bare
            // NullPointerException is reported as "NullPointerException".
            String message = exception.getMessage() != null
                ? exception.getMessage()
                : exception.getClass().getSimpleName();
            // If this write fails too, its IllegalStateException escapes runStreaming, because it
            // is thrown from the catch block.
            writeStreamEvent(writer, "error", message);
        }
    }

    private FormFillPromptPreviewResponse resolveModelPayloadForRun(
        FormFillPromptRunRequest request, FormFillExecutionInput executionInput) {
        // The client-built payload is reused only when all three parts are non-blank; a partial
        // set is ignored, and everything is built again.
        if (hasClientBuiltModelPayload(request)) {
            FormFillPromptPreviewResponse cached = new FormFillPromptPreviewResponse();
            cached.setModelSystemMessage(request.getBuiltSystemMessage().trim());
            // The user message is kept untrimmed, while the system message and schema are trimmed.
            cached.setModelUserMessage(request.getBuiltUserMessage());
            cached.setJsonSchema(request.getBuiltJsonSchema().trim());
            return cached;
        }
        return formPromptPayloadBuilder.buildPayload(executionInput);
    }

    private static boolean hasClientBuiltModelPayload(FormFillPromptRunRequest request) {
        return StringUtils.isNotBlank(request.getBuiltSystemMessage())
            && StringUtils.isNotBlank(request.getBuiltUserMessage())
            && StringUtils.isNotBlank(request.getBuiltJsonSchema());
    }

    /**
     * Each event is a map with a type key and one payload key chosen by type: turn and tool keep
     * the object for Jackson to serialize, while done and error are turned into strings, with null
     * becoming "". A type not listed here produces only the type key. An IOException is rethrown
     * as IllegalStateException.
     */
    private void writeStreamEvent(Writer writer, String eventType, Object payload) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put("type", eventType);
            if ("turn".equals(eventType)) {
                event.put("turn", payload);
            } else if ("tool".equals(eventType)) {
                event.put("tool", payload);
            } else if ("done".equals(eventType)) {
                event.put("finalAssistantContent", payload != null ? String.valueOf(payload) : "");
            } else if ("error".equals(eventType)) {
                event.put("error", payload != null ? String.valueOf(payload) : "");
            }
            writer.write(streamObjectMapper.writeValueAsString(event));
            // The newline separates events, and the flush sends each one at once so the client can
            // show rounds as they arrive.
            writer.write('\n');
            writer.flush();
        } catch (IOException ioException) {
            throw new IllegalStateException(ioException.getMessage(), ioException);
        }
    }

    private List<String> loadAttachments(FormFillPromptRunRequest request) {
        // With no file ids the loader is not called, and an immutable empty list is returned.
        if (request.getFileIds() == null || request.getFileIds().isEmpty()) {
            return Collections.emptyList();
        }
        return chatAttachmentsLoader.loadBase64Attachments(
            request.getFileIds().toArray(new Integer[request.getFileIds().size()]));
    }
}
