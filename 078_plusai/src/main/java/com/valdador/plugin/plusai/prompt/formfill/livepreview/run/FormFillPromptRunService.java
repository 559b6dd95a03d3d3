/*
 * Runs the form-fill prompt against the configured proxy and reports progress as newline-delimited
 * JSON events on the caller's writer. `runStreaming` validates the request, takes either the
 * client's prebuilt messages and schema or a freshly built payload, reads the named configuration
 * and loads any attachments. It then calls the prompt service's tool loop with a callback that
 * emits a "turn" event for each proxy round and a "tool" event for each tool invocation. The run
 * ends with a "done" event carrying the assistant content, or an "error" event when any step
 * inside the try throws.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.run;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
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

/**
 * Runs the form-fill prompt against PlusProxy (chat completions with tool loop).
 */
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
    private AiAttachmentsLoader aiAttachmentsLoader;

    /**
     * Used only to serialise stream events into single-line JSON strings.
     */
    private final ObjectMapper streamObjectMapper = new ObjectMapper();

    public void runStreaming(FormFillPromptRunRequest request, Writer jsonLineWriter) throws IOException {
        // This check sits outside the try, so a failure here goes back to the caller instead of
        // being written as an "error" event.
        FormFillExecutionRules.requireNonNullRequest(request);
        try {
            // Blank covers null, empty and whitespace-only ids. Because the check is inside the
            // try, a missing id reaches the client as an "error" event on the stream.
            if (StringUtils.isBlank(request.getConfigurationId())) {
                throw new IllegalArgumentException("configurationId is required to run the prompt against PlusProxy.");
            }

            FormFillExecutionInput execution = formPromptPayloadBuilder.toExecutionInput(request);
            FormFillExecutionRules.validateForProxyRun(execution);

            FormFillPromptPreviewResponse modelPayload = resolveModelPayloadForRun(request, execution);
            // The check is made on the proxy user message, because that is the message sent to the
            // tool loop below.
            FormFillExecutionRules.requireNonEmptyUserMessage(modelPayload.getProxyUserMessage());

            // The id is trimmed, so " cfg " and "cfg" read the same configuration.
            PlusAiConfigurationDto configuration = configurationService.readConfigurationFromPCM(
                    request.getConfigurationId().trim());

            // Events are written as they happen, so the client sees each round and tool call while
            // the loop is still running. A write failure surfaces here as `IllegalStateException`,
            // because `writeStreamEvent` wraps `IOException`.
            ChatCompletionRunProgressCallback progressCallback = new ChatCompletionRunProgressCallback() {
                @Override
                public void onProxyRound(ChatCompletionRoundTrace round) {
                    writeStreamEvent(jsonLineWriter, "turn", round);
                }

                @Override
                public void onToolInvocation(ToolInvocationTrace toolInvocation) {
                    writeStreamEvent(jsonLineWriter, "tool", toolInvocation);
                }
            };

            List<String> base64Files = loadAttachments(request);

            ChatCompletionResponse proxyResponse = promptService.getChatCompletionWithToolLoop(
                    configuration,
                    modelPayload.getProxySystemMessage(),
                    modelPayload.getProxyUserMessage(),
                    ResponseFormat.JSON_SCHEMA,
                    modelPayload.getJsonSchema(),
                    base64Files,
                    execution.getPromptToolsMode(),
                    execution.getPromptToolIds(),
                    progressCallback
            );

            // Any exception from reading the assistant content falls to the catch below and is
            // reported as an "error" event instead of "done".
            String liveAssistantContent = ChatCompletionContentExtractor.extractRequiredAssistantContent(proxyResponse);
            writeStreamEvent(jsonLineWriter, "done", liveAssistantContent);
        } catch (Exception e) {
            // When the exception has no message, the simple class name is sent instead, e.g.
            // "NullPointerException". If writing this error event itself fails, the resulting
            // `IllegalStateException` leaves `runStreaming`.
            log.warn("Form-fill prompt run stream failed", e);
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            writeStreamEvent(jsonLineWriter, "error", message);
        }
    }

    /**
     * The client's prebuilt payload is reused only when all three parts are present. The system
     * message and schema are trimmed, but the user message is kept exactly as sent. Otherwise the
     * payload is rebuilt from the execution input.
     */
    private FormFillPromptPreviewResponse resolveModelPayloadForRun(FormFillPromptRunRequest request,
                                                                    FormFillExecutionInput execution) {
        if (hasClientBuiltModelPayload(request)) {
            FormFillPromptPreviewResponse cached = new FormFillPromptPreviewResponse();
            cached.setModelSystemMessage(request.getBuiltSystemMessage().trim());
            cached.setModelUserMessage(request.getBuiltUserMessage());
            cached.setJsonSchema(request.getBuiltJsonSchema().trim());
            return cached;
        }

        return formPromptPayloadBuilder.buildPayload(execution);
    }

    /**
     * All three parts must be non-blank: a request with messages but a blank schema falls back to
     * a full server-side rebuild.
     */
    private static boolean hasClientBuiltModelPayload(FormFillPromptRunRequest request) {
        return StringUtils.isNotBlank(request.getBuiltSystemMessage())
                && StringUtils.isNotBlank(request.getBuiltUserMessage())
                && StringUtils.isNotBlank(request.getBuiltJsonSchema());
    }

    /**
     * Each event has "type" plus one field named after it: "turn" and "tool" carry the trace
     * object, while "done" and "error" carry a string under "finalAssistantContent" or "error",
     * with null sent as "". An unrecognised type yields an object with only "type". The flush
     * after every line lets the client read each event at once. `IOException` is rethrown
     * unchecked so that the callback methods, which declare no checked exceptions, can call this.
     */
    private void writeStreamEvent(Writer writer, String type, Object payload) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put("type", type);
            if ("turn".equals(type)) {
                event.put("turn", payload);
            } else if ("tool".equals(type)) {
                event.put("tool", payload);
            } else if ("done".equals(type)) {
                event.put("finalAssistantContent", payload != null ? String.valueOf(payload) : "");
            } else if ("error".equals(type)) {
                event.put("error", payload != null ? String.valueOf(payload) : "");
            }
            writer.write(streamObjectMapper.writeValueAsString(event));
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private List<String> loadAttachments(FormFillPromptRunRequest request) {
        // A null or empty id list skips the loader entirely and yields no attachments.
        if (request.getFileIds() == null || request.getFileIds().isEmpty()) {
            return Collections.emptyList();
        }
        // The id list is copied into an `Integer` array of the same size because the loader takes
        // an array.
        return aiAttachmentsLoader.loadBase64Attachments(
                request.getFileIds().toArray(new Integer[request.getFileIds().size()]));
    }
}
