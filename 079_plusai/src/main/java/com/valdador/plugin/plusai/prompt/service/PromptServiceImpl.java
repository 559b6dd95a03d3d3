/*
 * Sends chat-completion requests to the configured endpoint and, in the tool-loop variant, runs a
 * multi-round exchange. In each round, tool calls the model asks for are executed through
 * PromptToolCatalogService and their results are added to the conversation before the model is
 * asked again. Both public entry points go through executeCompletionRound. Depending on the proxy
 * flag, it serializes either the request DTO as it is or a hand-built chat payload (messages,
 * tools, response_format), and posts it to one of two paths. The loop keeps one growing
 * conversation array and resends the same tools and response-format settings each round. It
 * reports every round and tool invocation to an optional progress callback and stops with an
 * exception after MAX_TOOL_ROUNDS requests.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRoundTrace;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionRunProgressCallback;
import com.valdador.plugin.plusai.prompt.dto.GetCompletionRequestDto;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.ToolInvocationTrace;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.dto.response.Choice;
import com.valdador.plugin.plusai.prompt.dto.response.Message;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCall;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCallFunction;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.formfill.enums.PromptToolsMode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.Value;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromptServiceImpl implements PromptService {

    private static final Logger log = LoggerFactory.getLogger(PromptServiceImpl.class);
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    /**
     * Header that carries configurationDto.getKey() on every request.
     */
    private static final String KEY_HEADER_NAME = "Ocp-Apim-Subscription-Key";
    /**
     * Limits the tool loop to 8 requests (rounds 0 to 7). If the eighth response still asks for
     * tools, those tools are executed, but the loop then throws instead of sending a ninth
     * request.
     */
    private static final int MAX_TOOL_ROUNDS = 8;
    /**
     * Built once and shared by every call. The 120-second connect, read and write timeouts leave
     * room for slow model responses.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .connectTimeout(120, TimeUnit.SECONDS)
            .build();

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public ChatCompletionResponse getChatCompletion(
            PlusAiConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            ResponseFormat responseFormat,
            String jsonSchema,
            List<String> attachments
    ) throws ResponseFailedException, IOException {
        // With the proxy flag false, executeCompletionRound serializes this DTO directly and posts
        // it to /v1/chat/completions. Unlike the tool loop, responseFormat and jsonSchema are
        // passed through unconditionally here.
        GetCompletionRequestDto requestDto = GetCompletionRequestDto.builder()
                .proxyOpenAiChatCompletions(false)
                .systemMessage(systemMessage)
                .userMessage(userMessage)
                .responseFormat(responseFormat)
                .jsonSchema(jsonSchema)
                .attachments(attachments)
                .build();
        // Only the parsed response is returned; the request JSON kept in RoundResult is dropped.
        return executeCompletionRound(configurationDto, requestDto).getResponse();
    }

    @Override
    public ChatCompletionResponse getChatCompletionWithToolLoop(
            PlusAiConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            ResponseFormat responseFormat,
            String jsonSchema,
            List<String> attachments,
            PromptToolsMode promptToolsMode,
            String[] promptToolIds,
            ChatCompletionRunProgressCallback progressCallback
    ) throws ResponseFailedException, IOException {
        // Null attachments become an empty list, so buildConversation sends a plain text user
        // message.
        List<String> safeAttachments = attachments != null ? attachments : Collections.emptyList();
        GetCompletionRequestDto.GetCompletionRequestDtoBuilder firstRequestBuilder = GetCompletionRequestDto.builder()
                .proxyOpenAiChatCompletions(true)
                .systemMessage(systemMessage)
                .userMessage(userMessage)
                .attachments(safeAttachments);
        JsonNode toolsDefinition = promptToolCatalogService.resolveToolsDefinitionArray(promptToolsMode, promptToolIds);
        // Tools count as enabled only when the catalog returns a non-empty array. Mode NONE or a
        // selection matching no tool gives an empty array, and then the first response is returned
        // even if it asks for tools.
        boolean toolsEnabled = toolsDefinition.isArray() && !toolsDefinition.isEmpty();
        if (toolsEnabled) {
            // Copied so the request never shares nodes with the catalog's array, which in ALL mode
            // is the catalog's cached instance.
            firstRequestBuilder.tools(toolsDefinition.deepCopy());
        }
        // The response format is forwarded only for JSON_SCHEMA with a non-blank schema. TEXT,
        // JSON_OBJECT or a blank schema send no response_format at all on this path.
        boolean structuredJson = usesStructuredJsonOutput(responseFormat, jsonSchema);
        if (structuredJson) {
            firstRequestBuilder.responseFormat(responseFormat).jsonSchema(jsonSchema);
        }
        GetCompletionRequestDto firstRequest = firstRequestBuilder.build();
        ArrayNode conversation = null;
        GetCompletionRequestDto currentRequest = firstRequest;
        int proxyRound = 0;
        // Each round may return tool calls; their results are fed back until the model answers without tools
        while (proxyRound < MAX_TOOL_ROUNDS) {
            // Built once, on the first pass, from the system, user and attachment fields of
            // firstRequest. Later rounds append to this same array, and each following request
            // carries it as messages.
            if (conversation == null) {
                conversation = buildConversation(firstRequest);
            }
            RoundResult roundResult = executeCompletionRound(configurationDto, currentRequest);
            if (progressCallback != null) {
                emitProxyRoundTrace(proxyRound, roundResult, progressCallback);
            }
            ChatCompletionResponse response = roundResult.getResponse();
            // Only the first choice is inspected; a response with a null or empty choices list is
            // returned unchanged.
            Choice choice = response.getChoices() != null && !response.getChoices().isEmpty()
                    ? response.getChoices().get(0)
                    : null;
            if (choice == null) {
                return response;
            }
            // This is the normal exit: either tools were never offered or the model finished
            // without requesting any.
            if (!toolsEnabled || !hasToolCalls(choice)) {
                return response;
            }
            // Mutates conversation in place. It appends the assistant's tool-call message, then
            // one tool message per call in call order, running each tool synchronously.
            appendAssistantToolCallsToConversation(conversation, choice, proxyRound, progressCallback, toolsDefinition);
            // Later rounds send the accumulated conversation as messages, so buildConversation
            // copies it instead of rebuilding it from the system and user text.
            GetCompletionRequestDto.GetCompletionRequestDtoBuilder nextRequestBuilder = GetCompletionRequestDto.builder()
                    .proxyOpenAiChatCompletions(true)
                    .messages(conversation);
            // Tools are offered again every round, so the model can chain calls across rounds.
            nextRequestBuilder.tools(toolsDefinition.deepCopy());
            if (structuredJson) {
                nextRequestBuilder.responseFormat(responseFormat).jsonSchema(jsonSchema);
            }
            currentRequest = nextRequestBuilder.build();
            proxyRound++;
        }
        throw new ResponseFailedException("Chat completion exceeded maximum proxy rounds (" + MAX_TOOL_ROUNDS + ").");
    }

    /**
     * The assistant message must go in before its tool results, so that each tool message's
     * tool_call_id refers to a call already in the conversation. It is only called after
     * hasToolCalls has confirmed the tool_calls list is non-empty.
     */
    private void appendAssistantToolCallsToConversation(
            ArrayNode conversation,
            Choice choice,
            int proxyRoundIndex,
            ChatCompletionRunProgressCallback progressCallback,
            JsonNode toolsDefinition) throws IOException {
        Message assistantMessage = choice.getMessage();
        conversation.add(assistantToolCallMessage(assistantMessage));
        List<ToolCall> toolCalls = assistantMessage.getToolCalls();
        for (int toolIndex = 0; toolIndex < toolCalls.size(); toolIndex++) {
            ToolCall toolCall = toolCalls.get(toolIndex);
            // Names absent from toolsDefinition get an unknown_tool error string as output instead
            // of being run.
            String toolOutput = executeOfferedToolCall(toolCall, toolsDefinition);
            if (progressCallback != null) {
                emitToolInvocationTrace(progressCallback, toolIndex, proxyRoundIndex, toolCall, toolOutput);
            }
            conversation.add(toolResultMessage(toolCall.getId(), toolOutput));
        }
    }

    private void emitProxyRoundTrace(
            int roundIndex,
            RoundResult roundResult,
            ChatCompletionRunProgressCallback progressCallback) throws IOException {
        // The request side is the exact JSON string that was posted. The response side is
        // re-serialized from the parsed DTO rather than taken from the raw body.
        ChatCompletionRoundTrace roundTrace = new ChatCompletionRoundTrace(
                roundIndex,
                roundResult.getRequestBodyJson(),
                objectMapper.writeValueAsString(roundResult.getResponse())
        );
        progressCallback.onProxyRound(roundTrace);
    }

    private static void emitToolInvocationTrace(
            ChatCompletionRunProgressCallback progressCallback,
            int toolIndex,
            int proxyRoundIndex,
            ToolCall toolCall,
            String toolOutput) {
        // A missing function gives an empty name and "{}" arguments, and a null id becomes empty,
        // so none of these trace fields is null.
        ToolCallFunction function = toolCall.getFunction();
        ToolInvocationTrace toolInvocationTrace = new ToolInvocationTrace(
                toolIndex,
                proxyRoundIndex,
                StringUtils.defaultString(toolCall.getId()),
                function != null ? StringUtils.defaultString(function.getName()) : "",
                function != null ? StringUtils.defaultString(function.getArguments()) : "{}",
                toolOutput
        );
        progressCallback.onToolInvocation(toolInvocationTrace);
    }

    private static boolean usesStructuredJsonOutput(ResponseFormat responseFormat, String jsonSchema) {
        // For example, JSON_SCHEMA with "{}" gives true, JSON_SCHEMA with "  " gives false, and
        // JSON_OBJECT with any schema gives false.
        return responseFormat == ResponseFormat.JSON_SCHEMA && StringUtils.isNotBlank(jsonSchema);
    }

    /**
     * Both conditions are required: finish_reason "tool_calls" and a non-empty tool_calls list.
     * Tool calls that arrive with any other finish reason are ignored, which ends the loop.
     */
    private static boolean hasToolCalls(Choice choice) {
        if (choice == null) {
            return false;
        }
        if (!"tool_calls".equals(choice.getFinishReason())) {
            return false;
        }
        Message assistantMessage = choice.getMessage();
        return assistantMessage != null
                && assistantMessage.getToolCalls() != null
                && !assistantMessage.getToolCalls().isEmpty();
    }

    private RoundResult executeCompletionRound(PlusAiConfigurationDto configurationDto, GetCompletionRequestDto requestDto)
            throws ResponseFailedException, IOException {
        String apiKey = configurationDto.getKey();
        // Trailing slashes are stripped so that a configured URL ending in "/" joined with the
        // path gets a single slash.
        String endpoint = StringUtils.stripEnd(configurationDto.getUrl(), "/");
        // Proxy requests are turned into a chat payload tree; other requests are serialized from
        // the DTO's own fields.
        String requestJson = requestDto.isProxyOpenAiChatCompletions()
                ? objectMapper.writeValueAsString(buildOpenAiChatCompletionPayload(requestDto))
                : objectMapper.writeValueAsString(requestDto);
        RequestBody requestBody = RequestBody.create(requestJson, MediaType.parse("application/json"));
        String path = requestDto.isProxyOpenAiChatCompletions() ? "/v1/openai/chat/completions" : "/v1/chat/completions";
        Request request = new Request.Builder()
                .url(endpoint + path)
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .post(requestBody)
                .build();
        // try-with-resources closes the response, and with it the body, on every exit.
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            // Any non-2xx status raises ResponseFailedException carrying the status code and the
            // error text from getErrorMessage.
            if (!response.isSuccessful()) {
                throw new ResponseFailedException(String.format("Response failed! Code: %s. Message: %s",
                        response.code(), getErrorMessage(response)));
            }
            ChatCompletionResponse parsed = objectMapper.readValue(
                    Objects.requireNonNull(response.body()).string(),
                    new TypeReference<ChatCompletionResponse>() {
                    }
            );
            // The exact request JSON is kept next to the parsed response for the round trace.
            return new RoundResult(requestJson, parsed);
        }
    }

    @Value
    private static class RoundResult {
        String requestBodyJson;
        ChatCompletionResponse response;
    }

    /**
     * messages is always present. tools is copied in only when set, and response_format only when
     * the format is non-null and not TEXT.
     */
    private ObjectNode buildOpenAiChatCompletionPayload(GetCompletionRequestDto dto) throws IOException {
        ObjectNode root = objectMapper.createObjectNode();
        root.set("messages", buildConversation(dto));
        if (dto.getTools() != null) {
            root.set("tools", dto.getTools().deepCopy());
        }
        ResponseFormat responseFormat = dto.getResponseFormat();
        if (responseFormat != null && responseFormat != ResponseFormat.TEXT) {
            root.set("response_format", buildResponseFormatNode(dto));
        }
        return root;
    }

    /**
     * Explicit messages take precedence: an array is deep-copied and a single object is wrapped in
     * a one-element array. Any other value, or null, falls through to building a system message
     * (only if non-blank) followed by a user message, where a null user text becomes "".
     */
    private ArrayNode buildConversation(GetCompletionRequestDto dto) {
        JsonNode existing = dto.getMessages();
        if (existing != null) {
            if (existing.isArray()) {
                return (ArrayNode) existing.deepCopy();
            }
            if (existing.isObject()) {
                ArrayNode singleMessageArray = objectMapper.createArrayNode();
                singleMessageArray.add(existing.deepCopy());
                return singleMessageArray;
            }
        }
        ArrayNode messages = objectMapper.createArrayNode();
        if (StringUtils.isNotBlank(dto.getSystemMessage())) {
            messages.add(textMessage("system", dto.getSystemMessage()));
        }
        String userText = StringUtils.defaultString(dto.getUserMessage());
        List<String> attachments = dto.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            messages.add(buildUserMessageWithImages(userText, attachments));
        } else {
            messages.add(textMessage("user", userText));
        }
        return messages;
    }

    /**
     * content becomes a parts array: one text part first, then one image_url part per non-blank
     * attachment, each with detail "auto". Attachment strings are used unchanged as the url.
     */
    private ObjectNode buildUserMessageWithImages(String userText, List<String> attachments) {
        ObjectNode user = objectMapper.createObjectNode();
        user.put("role", "user");
        ArrayNode content = objectMapper.createArrayNode();
        ObjectNode textPart = objectMapper.createObjectNode();
        textPart.put("type", "text");
        textPart.put("text", userText);
        content.add(textPart);
        for (String dataUrl : attachments) {
            if (StringUtils.isBlank(dataUrl)) {
                continue;
            }
            ObjectNode imagePart = objectMapper.createObjectNode();
            imagePart.put("type", "image_url");
            ObjectNode imageUrl = objectMapper.createObjectNode();
            imageUrl.put("url", dataUrl);
            imageUrl.put("detail", "auto");
            imagePart.set("image_url", imageUrl);
            content.add(imagePart);
        }
        user.set("content", content);
        return user;
    }

    /**
     * JSON_OBJECT gives {"type":"json_object"}. JSON_SCHEMA gives type json_schema, plus the
     * parsed schema wrapper when the schema is non-blank. readTree throws IOException on schema
     * text that is not valid JSON. Any other format gives type text.
     */
    private JsonNode buildResponseFormatNode(GetCompletionRequestDto dto) throws IOException {
        ResponseFormat responseFormat = dto.getResponseFormat();
        if (responseFormat == ResponseFormat.JSON_OBJECT) {
            ObjectNode formatNode = objectMapper.createObjectNode();
            formatNode.put("type", "json_object");
            return formatNode;
        }
        if (responseFormat == ResponseFormat.JSON_SCHEMA) {
            ObjectNode formatNode = objectMapper.createObjectNode();
            formatNode.put("type", "json_schema");
            if (StringUtils.isNotBlank(dto.getJsonSchema())) {
                JsonNode parsedSchema = objectMapper.readTree(dto.getJsonSchema());
                formatNode.set("json_schema", toAzureJsonSchemaResponseInner(parsedSchema));
            }
            return formatNode;
        }
        ObjectNode formatNode = objectMapper.createObjectNode();
        formatNode.put("type", "text");
        return formatNode;
    }

    /**
     * An object that already has a "schema" key is treated as a complete wrapper and copied whole.
     * For example, {"type":"object"} is wrapped as
     * {"name":"result","strict":false,"schema":{"type":"object"}}.
     */
    private JsonNode toAzureJsonSchemaResponseInner(JsonNode parsedSchema) {
        if (parsedSchema != null && parsedSchema.isObject() && parsedSchema.has("schema")) {
            return parsedSchema.deepCopy();
        }
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("name", "result");
        inner.put("strict", false);
        inner.set("schema", parsedSchema == null ? objectMapper.createObjectNode() : parsedSchema.deepCopy());
        return inner;
    }

    private ObjectNode textMessage(String role, String content) {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("role", role);
        node.put("content", content != null ? content : "");
        return node;
    }

    /**
     * Empty or null content is written as an explicit JSON null. tool_calls is converted from the
     * DTO list so its ids match the tool messages that follow.
     */
    private ObjectNode assistantToolCallMessage(Message message) {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("role", "assistant");
        if (message.getContent() != null && !message.getContent().isEmpty()) {
            node.put("content", message.getContent());
        } else {
            node.putNull("content");
        }
        node.set("tool_calls", objectMapper.valueToTree(message.getToolCalls()));
        return node;
    }

    /**
     * tool_call_id ties this result to the matching entry in the preceding assistant message.
     */
    private ObjectNode toolResultMessage(String toolCallId, String content) {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("role", "tool");
        node.put("tool_call_id", toolCallId);
        node.put("content", content != null ? content : "");
        return node;
    }

    /**
     * A named function that was not offered yields {"error":"unknown_tool","name":...} as the
     * tool's output, which is sent back to the model. A null call or function skips this check and
     * reaches executeToolCall, which returns invalid_tool_call.
     */
    private String executeOfferedToolCall(ToolCall toolCall, JsonNode toolsDefinition) throws IOException {
        if (toolCall != null && toolCall.getFunction() != null
                && !isOfferedTool(toolsDefinition, toolCall.getFunction().getName())) {
            ObjectNode error = objectMapper.createObjectNode();
            error.put("error", "unknown_tool");
            error.put("name", StringUtils.defaultString(toolCall.getFunction().getName()));
            return objectMapper.writeValueAsString(error);
        }
        return executeToolCall(toolCall);
    }

    private static boolean isOfferedTool(JsonNode toolsDefinition, String name) {
        if (name == null || toolsDefinition == null) {
            return false;
        }
        for (JsonNode toolDefinition : toolsDefinition) {
            // path() gives missing nodes instead of null, and asText(null) turns them into null,
            // so definitions without function.name never match.
            if (name.equals(toolDefinition.path("function").path("name").asText(null))) {
                return true;
            }
        }
        return false;
    }

    private String executeToolCall(ToolCall toolCall) throws IOException {
        if (toolCall == null || toolCall.getFunction() == null) {
            return "{\"error\":\"invalid_tool_call\"}";
        }
        String name = toolCall.getFunction().getName();
        // Blank or null arguments are sent to the tool as "{}".
        String argumentsJson = StringUtils.defaultIfBlank(toolCall.getFunction().getArguments(), "{}");
        return promptToolCatalogService.invokeTool(name, argumentsJson);
    }

    /**
     * When a body is present, its text replaces the HTTP status message.
     */
    private String getErrorMessage(Response response) throws IOException {
        String message = response.message();
        ResponseBody body = response.body();
        if (body != null) {
            message = body.string();
        }
        return message;
    }
}
