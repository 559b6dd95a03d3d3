/*
 * Sends prompts to a configured model proxy over HTTP and runs the tool-calling loops around those
 * requests. The chat-completion path posts either a plain request DTO or a built messages payload.
 * When tools are offered, it keeps one growing message array, appending each assistant tool call
 * and each tool output before the next request. The responses path posts payloads chained by
 * previous_response_id, runs server tools through PromptToolCatalogService, and pauses with a
 * ToolLoopContinuationStateDto when the model calls a client tool, so continueResponsesToolLoop
 * can resume with the caller's results. Both loops count rounds against MAX_TOOL_ROUNDS, the
 * responses count carrying across a pause, and optional progress callbacks receive a trace per
 * request round and per server tool run.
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
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ClientToolResultDto;
import com.valdador.plugin.plusai.prompt.dto.GetCompletionRequestDto;
import com.valdador.plugin.plusai.prompt.dto.PendingClientToolCallDto;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;
import com.valdador.plugin.plusai.prompt.dto.TokenUsageAccumulator;
import com.valdador.plugin.plusai.prompt.dto.ToolInvocationTrace;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.dto.response.Choice;
import com.valdador.plugin.plusai.prompt.dto.response.Message;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCall;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCallFunction;
import com.valdador.plugin.plusai.prompt.dto.response.Usage;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.plugin.plusai.prompt.responses.ResponsesFunctionCallOutput;
import com.valdador.plugin.plusai.prompt.responses.ResponsesPayloadBuilder;
import com.valdador.plugin.plusai.prompt.responses.ResponsesToChatCompletionAdapter;
import com.valdador.plugin.plusai.tools.PlusProxyLoggingInterceptor;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.plugin.plusai.tools.responses.ResponsesToolDefinitionConverter;
import com.valdador.plugin.plusai.tools.service.PromptToolCatalogService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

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

/**
 * Spring service whose only injected collaborator is the tool catalog. Besides it, the only state
 * is a static HTTP client and a per-instance mapper, so each loop keeps its own round counter,
 * conversation or payload, and usage totals in locals.
 */
@Service
public class PromptServiceImpl implements PromptService {

    private static final Logger log = LoggerFactory.getLogger(PromptServiceImpl.class);
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    private static final String KEY_HEADER_NAME = "Ocp-Apim-Subscription-Key";
    private static final String RESPONSES_PATH = "/v1/openai/responses";
    /**
     * Upper bound on request rounds per chain. ensureWithinMaxToolRounds throws once the
     * zero-based round reaches 8, so rounds 0 to 7 are allowed. A continued responses loop starts
     * at the saved round plus one, so a run paused at round 3 has rounds 4 to 7 left.
     */
    private static final int MAX_TOOL_ROUNDS = 8;
    /**
     * One client shared by every instance and call, with 120-second connect, read and write
     * timeouts. The proxy logging interceptor is applied to each request, including cancel and
     * retrieve.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new PlusProxyLoggingInterceptor())
                .build();
    /**
     * Resolves the tool definition arrays, says which function names are client tools, and runs
     * server tools by name with a JSON arguments string.
     */
    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    /**
     * Builds every JSON payload and parses every reply. It also serializes the request DTO
     * directly in the non-proxy chat path and the replies sent to progress traces.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Single request with no tool loop. The false proxy flag makes executeCompletionRound
     * serialize the DTO itself to /v1/chat/completions instead of building a messages payload, and
     * only the parsed response is kept, not the request JSON.
     */
    @Override
    public ChatCompletionResponse getChatCompletion(PlusAiConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            ResponseFormat responseFormat,
            String jsonSchema,
            List<String> attachments) throws ResponseFailedException, IOException {
        GetCompletionRequestDto requestDto = GetCompletionRequestDto.builder()
                .proxyOpenAiChatCompletions(false)
                .systemMessage(systemMessage)
                .userMessage(userMessage)
                .responseFormat(responseFormat)
                .jsonSchema(jsonSchema)
                .attachments(attachments)
                .build();
        return executeCompletionRound(configurationDto, requestDto).response();
    }

    /**
     * Chat-completion tool loop. Round 0 sends the system and user messages with tools and format.
     * Each reply that ends with tool calls has those calls run and appended, and the whole
     * conversation is sent again until a reply has no tool calls or the round cap is hit.
     */
    @Override
    public ChatCompletionResponse getChatCompletionWithToolLoop(PlusAiConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            ResponseFormat responseFormat,
            String jsonSchema,
            List<String> attachments,
            PromptToolsMode promptToolsMode,
            String[] promptToolIds,
            ChatCompletionRunProgressCallback progressCallback) throws ResponseFailedException, IOException {
        // Null attachments become an empty list, so buildConversation takes the plain-text user
        // message branch.
        List<String> safeAttachments = attachments != null ? attachments : Collections.emptyList();
        GetCompletionRequestDto.GetCompletionRequestDtoBuilder firstBuilder = GetCompletionRequestDto.builder()
                .proxyOpenAiChatCompletions(true)
                .systemMessage(systemMessage)
                .userMessage(userMessage)
                .attachments(safeAttachments);
        JsonNode toolsDefinition = promptToolCatalogService.resolveToolsDefinitionArray(promptToolsMode, promptToolIds);
        // Tools count as enabled only for a non-empty array. For an empty array or a non-array
        // node no tools key is sent, and the first reply is returned even if it asks for tools.
        boolean toolsEnabled = toolsDefinition.isArray() && !toolsDefinition.isEmpty();
        if (toolsEnabled) {
            // A deep copy goes into the request so the catalog's node is not shared with the
            // payload; every later round gets its own copy from buildNextChatCompletionRequest.
            firstBuilder.tools(toolsDefinition.deepCopy());
        }

        // Only JSON_SCHEMA with a non-blank schema is forwarded in this loop. TEXT, JSON_OBJECT,
        // or JSON_SCHEMA with a blank schema send no response_format, and the same check decides
        // for every later round.
        boolean structuredJson = usesStructuredJsonOutput(responseFormat, jsonSchema);
        if (structuredJson) {
            firstBuilder.responseFormat(responseFormat).jsonSchema(jsonSchema);
        }
        GetCompletionRequestDto firstRequest = firstBuilder.build();

        // Stays null until the first iteration, where it is built from the first request's system
        // and user fields; after that it is the one array that grows across rounds.
        ArrayNode conversation = null;
        GetCompletionRequestDto currentRequest = firstRequest;
        int proxyRound = 0;
        while (true) {
            // Checked before each request. A reply at round 7 that still asks for tools leads to
            // round 8, which throws before anything is sent.
            ensureWithinMaxToolRounds(proxyRound);
            if (conversation == null) {
                conversation = buildConversation(firstRequest);
            }
            // The first pass sends firstRequest, whose payload is built from its fields; later
            // passes send the accumulated conversation as messages.
            RoundResult roundResult = executeCompletionRound(configurationDto, currentRequest);
            if (progressCallback != null) {
                emitProxyRoundTrace(proxyRound, roundResult, progressCallback);
            }
            ChatCompletionResponse response = roundResult.response();
            // A response whose choices list is null or empty is returned as is, with no tool
            // handling.
            Choice choice = getFirstChoice(response);
            if (choice == null) {
                return response;
            }
            // Ends the loop when tools are off or the first choice did not finish with tool_calls
            // carrying at least one call. Only the first choice is ever examined.
            if (!toolsEnabled || !hasToolCalls(choice)) {
                return response;
            }
            // Appends the assistant turn and one tool message per call to conversation in place,
            // running each offered tool on the server; progress traces use the current round
            // index.
            ToolCallsProcessingResult processingResult = appendAndProcessToolCalls(conversation,
                    choice,
                    proxyRound,
                    progressCallback,
                    toolsDefinition);
            if (processingResult.pausedForClientTools()) {
                throw new ResponseFailedException("Client-side tools are not supported in this execution context.");
            }
            // The next request wraps the mutated conversation. The payload builder deep-copies the
            // messages array, so the sent payload and the conversation share no nodes.
            GetCompletionRequestDto.GetCompletionRequestDtoBuilder nextBuilder =
                    buildNextChatCompletionRequest(conversation, toolsDefinition);
            if (structuredJson) {
                nextBuilder.responseFormat(responseFormat).jsonSchema(jsonSchema);
            }
            currentRequest = nextBuilder.build();
            // The round index advances only after a tool round, so it equals the number of tool
            // rounds done so far.
            proxyRound++;
        }
    }

    /**
     * Seeds an accumulator with totals saved in a continuation state; all zeros leave it empty
     * instead of adding a zero Usage. Example: 100, 40 and 140 add one Usage with those values,
     * and later rounds add on top.
     */
    private static TokenUsageAccumulator createTokenUsageAccumulator(int promptTokens,
            int completionTokens, int totalTokens) {
        TokenUsageAccumulator tokenUsage = new TokenUsageAccumulator();
        if (promptTokens > 0 || completionTokens > 0 || totalTokens > 0) {
            Usage usage = new Usage();
            usage.setPromptTokens(promptTokens);
            usage.setCompletionTokens(completionTokens);
            usage.setTotalTokens(totalTokens);
            tokenUsage.addFrom(usage);
        }
        return tokenUsage;
    }

    /**
     * Shorter overload that runs the full responses loop with null response format, schema and
     * output token limit.
     */
    @Override
    public ChatCompletionToolLoopResult runResponsesToolLoop(PlusAiConfigurationDto configurationDto,
            String instructions,
            String userMessage,
            List<ResponsesAttachment> attachmentsForUserMessage,
            String previousResponseId,
            PromptToolsMode serverPromptToolsMode,
            String[] serverPromptToolIds,
            PromptToolsMode clientPromptToolsMode,
            String[] clientPromptToolIds,
            boolean enableWebSearch,
            ChatCompletionRunProgressCallback progressCallback) throws ResponseFailedException, IOException {
        return runResponsesToolLoop(configurationDto,
                instructions,
                userMessage,
                attachmentsForUserMessage,
                previousResponseId,
                serverPromptToolsMode,
                serverPromptToolIds,
                clientPromptToolsMode,
                clientPromptToolIds,
                enableWebSearch,
                null,
                null,
                null,
                progressCallback);
    }

    /**
     * Starts a responses run. The catalog merges server and client tool definitions, which are
     * converted to the responses tool shape and sent with the first user turn at round 0 with
     * fresh usage totals.
     */
    @Override
    public ChatCompletionToolLoopResult runResponsesToolLoop(PlusAiConfigurationDto configurationDto,
            String instructions,
            String userMessage,
            List<ResponsesAttachment> attachmentsForUserMessage,
            String previousResponseId,
            PromptToolsMode serverPromptToolsMode,
            String[] serverPromptToolIds,
            PromptToolsMode clientPromptToolsMode,
            String[] clientPromptToolIds,
            boolean enableWebSearch,
            ResponseFormat responseFormat,
            String jsonSchema,
            Integer maxOutputTokens,
            ChatCompletionRunProgressCallback progressCallback) throws ResponseFailedException, IOException {
        JsonNode chatCompletionTools = promptToolCatalogService.resolveMergedToolsDefinitionArray(
                serverPromptToolsMode,
                serverPromptToolIds,
                clientPromptToolsMode,
                clientPromptToolIds);
        ArrayNode responsesTools = ResponsesToolDefinitionConverter.toResponsesTools(objectMapper,
                chatCompletionTools);
        // Web search is appended after conversion, so it is offered even when the catalog returns
        // no tools, and toolsEnabled is then true as well.
        if (enableWebSearch) {
            ResponsesToolDefinitionConverter.appendWebSearchTool(objectMapper, responsesTools);
        }
        // Any tool, including web search alone, keeps the loop checking replies for tool calls.
        boolean toolsEnabled = !responsesTools.isEmpty();

        // When previousResponseId is set, it chains this user turn to an earlier response. If that
        // id is rejected on the first round, the cold-start fallback resends without it.
        ObjectNode firstPayload = ResponsesPayloadBuilder.buildUserTurnPayload(objectMapper,
                instructions,
                userMessage,
                attachmentsForUserMessage,
                previousResponseId,
                responsesTools,
                responseFormat,
                jsonSchema,
                maxOutputTokens);
        // Turn settings hold the instructions, format, schema and token limit so each follow-up
        // round of this run can send them again.
        return runResponsesLoop(configurationDto,
                firstPayload,
                responsesTools,
                toolsEnabled,
                0,
                progressCallback,
                new TokenUsageAccumulator(),
                new ResponsesTurnSettings(instructions, responseFormat, jsonSchema, maxOutputTokens));
    }

    /**
     * Resumes a run paused for client tools. The saved server outputs and the caller's client
     * results go out together as one tool-output payload, chained to the paused round's response
     * id and sent with the saved tools, enabled flag and usage totals.
     */
    @Override
    public ChatCompletionToolLoopResult continueResponsesToolLoop(PlusAiConfigurationDto configurationDto,
            ToolLoopContinuationStateDto toolLoopState,
            List<ClientToolResultDto> clientToolResults,
            ChatCompletionRunProgressCallback progressCallback) throws ResponseFailedException, IOException {
        // Without the saved response id the tool outputs could not be chained to the calls that
        // asked for them, so a missing state or blank id fails before any request.
        if (toolLoopState == null || StringUtils.isBlank(toolLoopState.getLastProxyResponseId())) {
            throw new IllegalArgumentException("toolLoopState.lastProxyResponseId is required.");
        }

        // Saved server outputs go first, then client results in the caller's order. Null entries
        // and blank ids are skipped, ids are trimmed, and null content becomes an empty string.
        List<ResponsesFunctionCallOutput> functionCallOutputs = new ArrayList<>(
                readPendingFunctionCallOutputs(toolLoopState.getPendingFunctionCallOutputs()));
        if (clientToolResults != null) {
            for (ClientToolResultDto clientToolResult : clientToolResults) {
                if (clientToolResult == null || StringUtils.isBlank(clientToolResult.getToolCallId())) {
                    continue;
                }
                functionCallOutputs.add(new ResponsesFunctionCallOutput(
                        clientToolResult.getToolCallId().trim(),
                        StringUtils.defaultString(clientToolResult.getContent())));
            }
        }

        // Tools are reused as stored in the state, already in responses shape, and are not
        // resolved again from the catalog.
        JsonNode responsesTools = toolLoopState.getToolsDefinition();
        ObjectNode firstPayload = ResponsesPayloadBuilder.buildToolOutputsPayload(objectMapper,
                null,
                functionCallOutputs,
                toolLoopState.getLastProxyResponseId(),
                responsesTools);
        TokenUsageAccumulator tokenUsage = createTokenUsageAccumulator(
                toolLoopState.getAccumulatedPromptTokens(),
                toolLoopState.getAccumulatedCompletionTokens(),
                toolLoopState.getAccumulatedTotalTokens());
        // The round continues from the saved round plus one, so the cap counts rounds on both
        // sides of the pause.
        return runResponsesLoop(configurationDto,
                firstPayload,
                responsesTools,
                toolLoopState.isToolsEnabled(),
                toolLoopState.getProxyRound() + 1,
                progressCallback,
                tokenUsage,
                new ResponsesTurnSettings(null, null, null, null));
    }

    /**
     * Shared loop for new and resumed responses runs. Each round posts the current payload and
     * adds its usage to the totals. It then finishes, pauses for client tools, or builds the next
     * payload from the server tool outputs and this round's response id.
     */
    private ChatCompletionToolLoopResult runResponsesLoop(PlusAiConfigurationDto configurationDto,
            ObjectNode firstPayload,
            JsonNode responsesTools,
            boolean toolsEnabled,
            int initialProxyRound,
            ChatCompletionRunProgressCallback progressCallback,
            TokenUsageAccumulator tokenUsage,
            ResponsesTurnSettings turnSettings) throws ResponseFailedException, IOException {
        // A null accumulator falls back to fresh totals.
        TokenUsageAccumulator usageAccumulator = tokenUsage != null
                ? tokenUsage
                : new TokenUsageAccumulator();
        int proxyRound = initialProxyRound;
        ObjectNode currentPayload = firstPayload;
        while (true) {
            ensureWithinMaxToolRounds(proxyRound);
            // The cold-start retry is allowed only on the first round of this call, the only round
            // whose previous_response_id came from outside the loop; later ids come from replies
            // just received.
            ResponsesRoundResult roundResult = executeResponsesRoundWithColdStartFallback(configurationDto,
                    currentPayload,
                    proxyRound == initialProxyRound);
            if (progressCallback != null) {
                // The trace pairs the exact request JSON with the adapted chat-completion view of
                // the reply, not the raw responses JSON.
                emitProxyRoundTrace(proxyRound,
                        new RoundResult(roundResult.requestBodyJson(), roundResult.response()),
                        progressCallback);
            }

            ChatCompletionResponse response = roundResult.response();
            // Usage is added for every round before the finish check, so the totals include the
            // final round.
            usageAccumulator.addFrom(response.getUsage());
            Choice choice = getFirstChoice(response);
            // hasToolCalls returns false for a null choice, so a reply with no choices ends the
            // run as completed.
            if (!toolsEnabled || !hasToolCalls(choice)) {
                // The completed result gets the adapted response and the totals, then this round's
                // raw responses JSON through setResponse.
                ChatCompletionToolLoopResult completed = ChatCompletionToolLoopResult.completed(response, usageAccumulator);
                completed.setResponse(roundResult.responsesRoot());
                return completed;
            }

            // Runs server tools now and collects client tool calls; with no client calls the loop
            // continues with only the server outputs.
            ResponsesToolProcessingResult processingResult = processResponsesToolCalls(choice,
                    proxyRound,
                    progressCallback);
            if (processingResult.pausedForClientTools()) {
                // The pause state carries what continueResponsesToolLoop needs: this round's
                // index, the tools and flag, usage so far, this round's response id, and the
                // server outputs already produced, which are resent with the client results.
                ToolLoopContinuationStateDto toolLoopState = new ToolLoopContinuationStateDto();
                populateBaseToolLoopState(toolLoopState,
                        proxyRound,
                        responsesTools,
                        toolsEnabled,
                        usageAccumulator);
                toolLoopState.setLastProxyResponseId(roundResult.responseId());
                toolLoopState.setPendingFunctionCallOutputs(
                        toFunctionCallOutputsNode(processingResult.serverToolOutputs()));
                return ChatCompletionToolLoopResult.awaitingClientTools(toolLoopState,
                        processingResult.pendingClientToolCalls(),
                        usageAccumulator);
            }

            // Each follow-up round sends the server tool outputs, with the run's instructions, format
            // and token limit, chained by this round's response id. Earlier context is held by the
            // service through that id.
            currentPayload = ResponsesPayloadBuilder.buildToolOutputsPayload(objectMapper,
                    turnSettings.instructions(),
                    processingResult.serverToolOutputs(),
                    roundResult.responseId(),
                    responsesTools,
                    turnSettings.responseFormat(),
                    turnSettings.jsonSchema(),
                    turnSettings.maxOutputTokens());
            // Example: if the replies at rounds 0 and 1 ask only for server tools and the round 2
            // reply does not, the run makes three requests and returns at round 2.
            proxyRound++;
        }
    }

    /**
     * Splits one reply's tool calls by the catalog's client-tool check. Client calls become
     * pending entries with id, name and arguments, while any other name runs on the server at once
     * through executeToolCall. One round can both produce server outputs and pause.
     */
    private ResponsesToolProcessingResult processResponsesToolCalls(Choice choice,
            int proxyRoundIndex,
            ChatCompletionRunProgressCallback progressCallback) throws IOException {
        List<ResponsesFunctionCallOutput> serverToolOutputs = new ArrayList<>();
        List<PendingClientToolCallDto> pendingClientToolCalls = new ArrayList<>();
        List<ToolCall> toolCalls = choice.getMessage().getToolCalls();
        // toolIndex is the position in the full call list, so server tool traces can skip indices.
        // Calls [server A, client B, server C] emit traces 0 and 2, one pending call for B, and
        // outputs for A and C.
        for (int toolIndex = 0; toolIndex < toolCalls.size(); toolIndex++) {
            ToolCall toolCall = toolCalls.get(toolIndex);
            String functionName = resolveToolCallFunctionName(toolCall);
            if (promptToolCatalogService.isClientTool(functionName)) {
                pendingClientToolCalls.add(createPendingClientToolCall(toolCall, functionName));
            } else {
                String toolOutput = executeToolCall(toolCall);
                if (progressCallback != null) {
                    emitToolInvocationTrace(progressCallback,
                            toolIndex,
                            proxyRoundIndex,
                            toolCall,
                            toolOutput);
                }
                // A null call id is stored as an empty string; toFunctionCallOutputsNode drops
                // blank ids when a pause state is saved.
                serverToolOutputs.add(new ResponsesFunctionCallOutput(
                        StringUtils.defaultString(toolCall.getId()),
                        toolOutput));
            }
        }
        return new ResponsesToolProcessingResult(!pendingClientToolCalls.isEmpty(),
                serverToolOutputs,
                pendingClientToolCalls);
    }

    /**
     * One responses round: the request JSON sent, the reply adapted to chat-completion shape for
     * the loop's checks, the reply's id that chains the next round, and the raw reply returned on
     * completion.
     */
    private record ResponsesRoundResult(String requestBodyJson,
            ChatCompletionResponse response,
            String responseId,
            JsonNode responsesRoot) {
    }

    /**
     * What every round of one run sends again besides the tool outputs, since a chained response
     * does not carry it over.
     */
    private record ResponsesTurnSettings(String instructions,
            ResponseFormat responseFormat,
            String jsonSchema,
            Integer maxOutputTokens) {
    }

    /**
     * pausedForClientTools is true exactly when pendingClientToolCalls is non-empty.
     */
    private record ResponsesToolProcessingResult(boolean pausedForClientTools,
            List<ResponsesFunctionCallOutput> serverToolOutputs,
            List<PendingClientToolCallDto> pendingClientToolCalls) {
    }

    // On the first round, retries once without previous_response_id when the referenced response looks expired.
    private ResponsesRoundResult executeResponsesRoundWithColdStartFallback(PlusAiConfigurationDto configurationDto,
            ObjectNode payload,
            boolean allowColdStartRetry) throws ResponseFailedException, IOException {
        try {
            return executeResponsesRound(configurationDto, payload);
        } catch (ResponseFailedException ex) {
            // Retries at most once, and only when the failed payload had a previous_response_id
            // and the error text matches isExpiredPreviousResponseIdError. Any other failure, or a
            // failure of the retry itself, propagates.
            if (allowColdStartRetry
                    && hasPreviousResponseId(payload)
                    && isExpiredPreviousResponseIdError(ex)) {
                // A deep copy keeps the caller's payload unchanged; the retried request carries
                // only what this payload itself holds, without the chain link.
                ObjectNode coldStartPayload = payload.deepCopy();
                coldStartPayload.remove("previous_response_id");
                return executeResponsesRound(configurationDto, coldStartPayload);
            }
            throw ex;
        }
    }

    /**
     * A missing or blank previous_response_id counts as absent.
     */
    private boolean hasPreviousResponseId(ObjectNode payload) {
        return payload != null && StringUtils.isNotBlank(payload.path("previous_response_id").asText(null));
    }

    /**
     * Matches on the lowercased text built by ensureSuccessfulResponse. Example: "Response failed!
     * Code: 404. Message: ..." contains "code: 404" and matches. Any 400 or 404 status matches
     * this way, as does text mentioning previous_response or response_not_found.
     */
    private boolean isExpiredPreviousResponseIdError(ResponseFailedException ex) {
        if (ex == null || StringUtils.isBlank(ex.getMessage())) {
            return false;
        }
        String message = ex.getMessage().toLowerCase();
        return message.contains("previous_response")
                || message.contains("response_not_found")
                || message.contains("code: 400")
                || message.contains("code: 404");
    }

    /**
     * Posts the payload to the responses path under the configured URL, reads the body once into a
     * tree, adapts it to a ChatCompletionResponse, and keeps the reply's id field for chaining.
     */
    private ResponsesRoundResult executeResponsesRound(PlusAiConfigurationDto configurationDto,
            ObjectNode payload) throws ResponseFailedException, IOException {
        String apiKey = configurationDto.getKey();
        // Trailing slashes are stripped so appending a path that starts with "/" yields a single
        // slash at the join.
        String endpoint = StringUtils.stripEnd(configurationDto.getUrl(), "/");
        String requestJson = objectMapper.writeValueAsString(payload);
        Request request = buildJsonPostRequest(endpoint, RESPONSES_PATH, apiKey, requestJson);
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            ensureSuccessfulResponse(response);
            // An OkHttp body can be read only once; a null body throws NullPointerException here
            // instead of being parsed.
            JsonNode responsesRoot = objectMapper.readTree(Objects.requireNonNull(response.body()).string());
            ChatCompletionResponse parsed = ResponsesToChatCompletionAdapter.toChatCompletionResponse(responsesRoot);
            String responseId = responsesRoot.path("id").asText(null);
            return new ResponsesRoundResult(requestJson, parsed, responseId, responsesRoot);
        }
    }

    /**
     * Saves server outputs in a pause state as an array of objects with call_id and output. Null
     * entries and blank call ids are dropped, a null output becomes an empty string, and
     * readPendingFunctionCallOutputs reads this shape back.
     */
    private ArrayNode toFunctionCallOutputsNode(List<ResponsesFunctionCallOutput> functionCallOutputs) {
        ArrayNode outputsNode = objectMapper.createArrayNode();
        if (functionCallOutputs == null) {
            return outputsNode;
        }
        for (ResponsesFunctionCallOutput functionCallOutput : functionCallOutputs) {
            if (functionCallOutput == null || StringUtils.isBlank(functionCallOutput.getCallId())) {
                continue;
            }
            ObjectNode outputNode = objectMapper.createObjectNode();
            outputNode.put("call_id", functionCallOutput.getCallId());
            outputNode.put("output", StringUtils.defaultString(functionCallOutput.getOutput()));
            outputsNode.add(outputNode);
        }
        return outputsNode;
    }

    /**
     * Inverse of toFunctionCallOutputsNode for a stored state: a null or non-array node gives an
     * empty list, non-object entries and blank call ids are skipped, and a missing output reads as
     * an empty string.
     */
    private List<ResponsesFunctionCallOutput> readPendingFunctionCallOutputs(JsonNode pendingFunctionCallOutputs) {
        List<ResponsesFunctionCallOutput> functionCallOutputs = new ArrayList<>();
        if (pendingFunctionCallOutputs == null || !pendingFunctionCallOutputs.isArray()) {
            return functionCallOutputs;
        }
        for (JsonNode outputNode : pendingFunctionCallOutputs) {
            if (outputNode == null || !outputNode.isObject()) {
                continue;
            }
            String callId = outputNode.path("call_id").asText("");
            if (StringUtils.isBlank(callId)) {
                continue;
            }
            functionCallOutputs.add(new ResponsesFunctionCallOutput(
                    callId,
                    outputNode.path("output").asText("")));
        }
        return functionCallOutputs;
    }

    private record ToolCallsProcessingResult(boolean pausedForClientTools,
            List<PendingClientToolCallDto> pendingClientToolCalls) {
    }

    /**
     * Runs every tool call from one chat reply in order and extends conversation in place: first
     * the assistant message that made the calls, then one tool message per call, matched by call
     * id. Names not among the offered tools get an unknown_tool error output instead of being run.
     */
    private ToolCallsProcessingResult appendAndProcessToolCalls(ArrayNode conversation,
            Choice choice,
            int proxyRoundIndex,
            ChatCompletionRunProgressCallback progressCallback,
            JsonNode toolsDefinition) throws IOException {
        Message assistantMessage = choice.getMessage();
        // The assistant turn goes before the tool messages, since each tool message refers to a
        // call id listed in it.
        conversation.add(assistantToolCallMessage(assistantMessage));
        List<ToolCall> toolCalls = assistantMessage.getToolCalls();
        List<PendingClientToolCallDto> pendingClientToolCalls = new ArrayList<>();
        for (int toolIndex = 0; toolIndex < toolCalls.size(); toolIndex++) {
            ToolCall toolCall = toolCalls.get(toolIndex);
            String toolOutput = executeOfferedToolCall(toolCall, toolsDefinition);
            if (progressCallback != null) {
                emitToolInvocationTrace(progressCallback,
                        toolIndex,
                        proxyRoundIndex,
                        toolCall,
                        toolOutput);
            }
            conversation.add(toolResultMessage(toolCall.getId(), toolOutput));
        }
        return new ToolCallsProcessingResult(false, pendingClientToolCalls);
    }

    /**
     * Sends one trace per request round with the round index, the request JSON sent and the reply
     * serialized back to JSON; a serialization failure surfaces as IOException.
     */
    private void emitProxyRoundTrace(int roundIndex,
            RoundResult roundResult,
            ChatCompletionRunProgressCallback progressCallback) throws IOException {
        ChatCompletionRoundTrace roundTrace = new ChatCompletionRoundTrace(
                roundIndex,
                roundResult.requestBodyJson(),
                objectMapper.writeValueAsString(roundResult.response()));
        progressCallback.onProxyRound(roundTrace);
    }

    /**
     * Null id or name become empty strings. Arguments fall back to "{}" only when the function
     * itself is null; null arguments on a present function become "".
     */
    private static void emitToolInvocationTrace(ChatCompletionRunProgressCallback progressCallback,
            int toolIndex,
            int proxyRoundIndex,
            ToolCall toolCall,
            String toolOutput) {
        ToolCallFunction function = toolCall.getFunction();
        ToolInvocationTrace toolInvocationTrace = new ToolInvocationTrace(
                toolIndex,
                proxyRoundIndex,
                StringUtils.defaultString(toolCall.getId()),
                function != null ? StringUtils.defaultString(function.getName()) : "",
                function != null ? StringUtils.defaultString(function.getArguments()) : "{}",
                toolOutput);
        progressCallback.onToolInvocation(toolInvocationTrace);
    }

    private static boolean usesStructuredJsonOutput(ResponseFormat responseFormat, String jsonSchema) {
        return responseFormat == ResponseFormat.JSON_SCHEMA && StringUtils.isNotBlank(jsonSchema);
    }

    /**
     * True only when finish_reason is exactly "tool_calls" and the message has at least one tool
     * call. A reply listing calls under another finish reason, or saying tool_calls with no calls,
     * ends the loop.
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

    /**
     * Two request shapes. With the proxy flag, a messages payload is built and posted to
     * /v1/openai/chat/completions; without it, the DTO itself is serialized and posted to
     * /v1/chat/completions. Both replies parse into ChatCompletionResponse, and the request JSON
     * is kept for traces.
     */
    private RoundResult executeCompletionRound(PlusAiConfigurationDto configurationDto,
            GetCompletionRequestDto requestDto) throws ResponseFailedException, IOException {
        String apiKey = configurationDto.getKey();
        String endpoint = StringUtils.stripEnd(configurationDto.getUrl(), "/");
        String requestJson = requestDto.isProxyOpenAiChatCompletions()
                ? objectMapper.writeValueAsString(buildOpenAiChatCompletionPayload(requestDto))
                : objectMapper.writeValueAsString(requestDto);
        String path = requestDto.isProxyOpenAiChatCompletions()
                ? "/v1/openai/chat/completions"
                : "/v1/chat/completions";
        Request request = buildJsonPostRequest(endpoint, path, apiKey, requestJson);
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            ensureSuccessfulResponse(response);
            // The anonymous TypeReference takes its type argument from the declared variable,
            // ChatCompletionResponse.
            ChatCompletionResponse parsed = objectMapper.readValue(Objects.requireNonNull(response.body()).string(),
                    new TypeReference<>() {
                    });
            return new RoundResult(requestJson, parsed);
        }
    }

    private record RoundResult(String requestBodyJson, ChatCompletionResponse response) {
    }

    /**
     * Payload for the proxy path: messages from buildConversation, tools copied when set, and
     * response_format only for a non-null format other than TEXT.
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
     * Messages already on the DTO take priority: an array is deep-copied and a single object is
     * wrapped into a one-element array. Otherwise the list is built from fields: a system message
     * only when non-blank, then exactly one user message, with image parts when attachments are
     * present.
     */
    private ArrayNode buildConversation(GetCompletionRequestDto dto) {
        JsonNode existing = dto.getMessages();
        if (existing != null && (existing.isArray() || existing.isObject())) {
            return copyMessagesToArray(existing);
        }

        ArrayNode messages = objectMapper.createArrayNode();
        if (StringUtils.isNotBlank(dto.getSystemMessage())) {
            messages.add(textMessage("system", dto.getSystemMessage()));
        }
        // A null user message becomes an empty string so the user entry is still sent.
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
     * User message in content-part form: the text part first, then one image_url part per
     * non-blank attachment string, used as the url with detail "auto". With only blank attachments
     * the content is still an array holding just the text part.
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
     * JSON_OBJECT gives {type: json_object}. JSON_SCHEMA gives {type: json_schema}, plus the
     * parsed schema under json_schema when the schema string is non-blank. Any other value gives
     * {type: text}, and invalid schema text throws from readTree.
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
     * A schema object that already has a "schema" key is taken as the full inner block and copied
     * unchanged. Otherwise it is wrapped: {"type":"object"} becomes {name: "result", strict:
     * false, schema: {"type":"object"}}.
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

    /**
     * Null content is sent as an empty string, never as JSON null.
     */
    private ObjectNode textMessage(String role, String content) {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("role", role);
        node.put("content", content != null ? content : "");
        return node;
    }

    /**
     * Empty or null text is written as an explicit JSON null content. The tool calls are converted
     * to JSON nodes by the mapper, so the next request repeats them as received.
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

    private ObjectNode toolResultMessage(String toolCallId, String content) {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("role", "tool");
        node.put("tool_call_id", toolCallId);
        node.put("content", content != null ? content : "");
        return node;
    }

    /**
     * A named function missing from toolsDefinition returns an unknown_tool error JSON with that
     * name as its output without invoking anything, and the model sees it next round. A null call
     * or function skips this check and gets invalid_tool_call from executeToolCall.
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

    /**
     * Compares against function.name in each chat-completion tool entry; path() lets entries
     * without those keys simply not match. A null name or null definition never counts as offered.
     */
    private static boolean isOfferedTool(JsonNode toolsDefinition, String name) {
        if (name == null || toolsDefinition == null) {
            return false;
        }
        for (JsonNode toolDefinition : toolsDefinition) {
            if (name.equals(toolDefinition.path("function").path("name").asText(null))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the invalid_tool_call JSON for a null call or function. Otherwise it passes the name
     * and arguments, with blank arguments replaced by "{}", to the catalog and returns its output
     * string as the tool result.
     */
    private String executeToolCall(ToolCall toolCall) throws IOException {
        if (toolCall == null || toolCall.getFunction() == null) {
            return "{\"error\":\"invalid_tool_call\"}";
        }
        String name = toolCall.getFunction().getName();
        String argumentsJson = resolveToolCallArguments(toolCall);
        return promptToolCatalogService.invokeTool(name, argumentsJson);
    }

    /**
     * The body, when present, replaces the HTTP status message, so the error text carries the
     * server's reply body; reading it consumes the body.
     */
    private String getErrorMessage(Response response) throws IOException {
        String message = response.message();
        ResponseBody body = response.body();
        if (body != null) {
            message = body.string();
        }
        return message;
    }

    private void ensureWithinMaxToolRounds(int proxyRound) throws ResponseFailedException {
        if (proxyRound >= MAX_TOOL_ROUNDS) {
            throw new ResponseFailedException(
                    "Chat completion exceeded maximum proxy rounds (" + MAX_TOOL_ROUNDS + ").");
        }
    }

    /**
     * Returns null when choices is null or empty; the response itself must not be null.
     */
    private static Choice getFirstChoice(ChatCompletionResponse response) {
        if (response.getChoices() == null || response.getChoices().isEmpty()) {
            return null;
        }
        return response.getChoices().get(0);
    }

    /**
     * Each follow-up chat request carries the full conversation and a fresh copy of the tools with
     * the proxy flag set; the caller adds the response format itself.
     */
    private GetCompletionRequestDto.GetCompletionRequestDtoBuilder buildNextChatCompletionRequest(
            ArrayNode conversation,
            JsonNode toolsDefinition) {
        GetCompletionRequestDto.GetCompletionRequestDtoBuilder nextBuilder =
                GetCompletionRequestDto.builder()
                .proxyOpenAiChatCompletions(true)
                .messages(conversation);
        nextBuilder.tools(toolsDefinition.deepCopy());
        return nextBuilder;
    }

    /**
     * Copies the round index, tools, enabled flag and the three token totals into the state; the
     * caller sets the response id and pending outputs afterwards.
     */
    private void populateBaseToolLoopState(ToolLoopContinuationStateDto toolLoopState,
            int proxyRound,
            JsonNode toolsDefinition,
            boolean toolsEnabled,
            TokenUsageAccumulator usageAccumulator) {
        toolLoopState.setProxyRound(proxyRound);
        toolLoopState.setToolsDefinition(toolsDefinition);
        toolLoopState.setToolsEnabled(toolsEnabled);
        toolLoopState.setAccumulatedPromptTokens(usageAccumulator.getPromptTokens());
        toolLoopState.setAccumulatedCompletionTokens(usageAccumulator.getCompletionTokens());
        toolLoopState.setAccumulatedTotalTokens(usageAccumulator.getTotalTokens());
    }

    /**
     * Returns an empty string for a missing function or name, so isClientTool gets a non-null
     * name.
     */
    private static String resolveToolCallFunctionName(ToolCall toolCall) {
        return toolCall.getFunction() != null
                ? StringUtils.defaultString(toolCall.getFunction().getName())
                : "";
    }

    /**
     * Null or blank arguments become "{}", so a blank arguments string is never passed to a tool
     * or a pending client call.
     */
    private static String resolveToolCallArguments(ToolCall toolCall) {
        return toolCall.getFunction() != null
                ? StringUtils.defaultIfBlank(toolCall.getFunction().getArguments(), "{}")
                : "{}";
    }

    /**
     * Pending client call for the caller to run; a null id becomes "" and blank arguments become
     * "{}".
     */
    private static PendingClientToolCallDto createPendingClientToolCall(ToolCall toolCall,
            String functionName) {
        PendingClientToolCallDto pendingToolCall = new PendingClientToolCallDto();
        pendingToolCall.setToolCallId(StringUtils.defaultString(toolCall.getId()));
        pendingToolCall.setName(functionName);
        pendingToolCall.setArguments(resolveToolCallArguments(toolCall));
        return pendingToolCall;
    }

    /**
     * Null or scalar messages give an empty array. Arrays are deep-copied, so the payload and the
     * caller's node share nothing.
     */
    private ArrayNode copyMessagesToArray(JsonNode messages) {
        if (messages == null) {
            return objectMapper.createArrayNode();
        }
        if (messages.isArray()) {
            return (ArrayNode) messages.deepCopy();
        }
        if (messages.isObject()) {
            ArrayNode messageArray = objectMapper.createArrayNode();
            messageArray.add(messages.deepCopy());
            return messageArray;
        }
        return objectMapper.createArrayNode();
    }

    /**
     * POSTs an empty JSON object to the response's cancel path and returns the reply parsed as
     * JSON.
     */
    @Override
    public JsonNode cancelResponse(PlusAiConfigurationDto configurationDto, String responseId)
            throws ResponseFailedException, IOException {
        String endpoint = StringUtils.stripEnd(configurationDto.getUrl(), "/");
        Request request = buildJsonPostRequest(endpoint, responsePath(responseId) + "/cancel",
                configurationDto.getKey(), "{}");
        return executeForJson(request);
    }

    /**
     * GETs the stored response by id with only the key header and returns the raw JSON.
     */
    @Override
    public JsonNode retrieveResponse(PlusAiConfigurationDto configurationDto, String responseId)
            throws ResponseFailedException, IOException {
        String endpoint = StringUtils.stripEnd(configurationDto.getUrl(), "/");
        Request request = new Request.Builder()
                .url(endpoint + responsePath(responseId))
                .addHeader(KEY_HEADER_NAME, configurationDto.getKey())
                .get()
                .build();
        return executeForJson(request);
    }

    /**
     * Trims the id before appending, so " abc " addresses "/abc"; a null id throws
     * NullPointerException.
     */
    private static String responsePath(String responseId) {
        return RESPONSES_PATH + "/" + responseId.trim();
    }

    /**
     * Shared by cancel and retrieve: a non-2xx reply throws ResponseFailedException, otherwise the
     * body is parsed as a tree.
     */
    private JsonNode executeForJson(Request request) throws ResponseFailedException, IOException {
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            ensureSuccessfulResponse(response);
            return objectMapper.readTree(Objects.requireNonNull(response.body()).string());
        }
    }

    /**
     * Builds a POST with a JSON body and the key header; Content-Type is set both as a header and
     * as the body's media type.
     */
    private Request buildJsonPostRequest(String endpoint, String path, String apiKey, String requestJson) {
        RequestBody requestBody = RequestBody.create(
                requestJson,
                MediaType.parse("application/json"));
        return new Request.Builder()
                .url(endpoint + path)
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .post(requestBody)
                .build();
    }

    /**
     * Any non-2xx status becomes ResponseFailedException with the text "Response failed! Code: N.
     * Message: ..."; isExpiredPreviousResponseIdError relies on this wording to spot 400 and 404
     * codes.
     */
    private void ensureSuccessfulResponse(Response response) throws ResponseFailedException, IOException {
        if (!response.isSuccessful()) {
            throw new ResponseFailedException(
                    String.format("Response failed! Code: %s. Message: %s",
                            response.code(),
                            getErrorMessage(response)));
        }
    }
}
