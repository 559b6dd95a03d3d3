/*
 * Runs prompt-driven process map generation for each chat and keeps its state in two static maps
 * keyed by chat id. generateProcess registers a cancellation handler so that cancel can stop the
 * run. It gives the builder the chat's last process and conversation, and on success it stores the
 * new ones so the next prompt continues from them. Status messages reach the chat through
 * WebSocketStatusService. Every outcome returns an LlmResponse whose FinishReason marks success,
 * cancellation or failure.
 */
package com.valdador.plugin.pwe.service.ai;

import com.valdador.pwfl.api.workflow.process.map.Process;
import com.valdador.pwfl.api.workflow.process.map.builder.LlmProcessMapBuilder;
import com.valdador.pwfl.api.workflow.process.map.builder.ProcessBuildResult;
import com.valdador.pwfl.impl.assistant.GenerationCancelledException;
import com.valdador.pwfl.impl.handler.CancellationHandler;
import com.valdador.pwfl.impl.handler.CancellationHandlerImpl;
import com.valdador.pwfl.impl.status.StatusService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Service;

@Service
public class AiLlmService {
    public static Logger log = Logger.getLogger(AiLlmService.class);

    @Autowired
    private LlmProcessMapBuilder llmProcessMapBuilder;
    @Autowired
    private ProcessMapSummaryGenerator processMapSummaryGenerator;
    @Autowired
    private SimpMessagingTemplate messagingTemplate;

    /**
     * Both maps are static and concurrent, so generateProcess and cancel can use them from
     * separate threads and across instances.
     */
    private static final Map<String, CancellationHandler> cancellationHandlerCache = new ConcurrentHashMap<>();
    private static final Map<String, ProcessMapConversationCacheItem> processMapConversationCache = new ConcurrentHashMap<>();

    public LlmResponse generateProcess(String chatId, String prompt) {
        CancellationHandler cancellationHandler = new CancellationHandlerImpl();
        try {
            // The handler is registered before the builder starts, so a cancel call that arrives
            // mid-generation finds it.
            cancellationHandlerCache.put(chatId, cancellationHandler);
            LlmProcessMapBuilder.Context context = LlmProcessMapBuilder.Context.builder()
                    .prompt(prompt)
                    .locale(LocaleContextHolder.getLocale())
                    .statusService(buildStatusService(chatId))
                    .cancellationHandler(cancellationHandler)
                    .process(getProcess(chatId))
                    .conversationMessages(getConversationMessages(chatId))
                    .build();
            ProcessBuildResult processBuildResult = llmProcessMapBuilder.buildProcessMapFromPrompt(context);

            Process process = processBuildResult.process();
            // Only a successful run updates this cache. A cancelled or failed run leaves the
            // previous process and conversation for the next prompt.
            processMapConversationCache.put(chatId, new ProcessMapConversationCacheItem(process, processBuildResult.conversationMessages()));
            return new LlmResponse(process, processMapSummaryGenerator.generateSummary(processBuildResult.agentSummary(), process), FinishReason.SUCCESS);
        } catch (GenerationCancelledException e) {
            log.info("Map generation has been cancelled");
            return new LlmResponse(null, null, FinishReason.CANCELLED);
        } catch (Exception e) {
            log.warn("Error occurred while generating process map", e);
            // The exception is logged with its stack trace, but the caller receives only a fixed
            // Polish message and FAILURE.
            return new LlmResponse(null, "Wystąpił problem podczas generowania mapy procesu. Spróbuj innego zapytania", FinishReason.FAILURE);
        } finally {
            // This runs on every outcome, so a chat that has finished keeps no handler, and a
            // later cancel does nothing.
            cancellationHandler.notifyFinished();
            cancellationHandlerCache.remove(chatId);
        }
    }

    private StatusService buildStatusService(String chatId) {
        return new WebSocketStatusService(chatId, messagingTemplate);
    }

    public void cancel(String chatId) {
        // Nothing happens when no generation is registered for this chat id.
        Optional.ofNullable(cancellationHandlerCache.get(chatId))
                .ifPresent(CancellationHandler::cancel);
    }

    public Process getProcess(String chatId) {
        // An unknown chat starts from a new empty Process, and getConversationMessages likewise
        // gives it an empty list.
        return Optional.ofNullable(processMapConversationCache.get(chatId)).map(ProcessMapConversationCacheItem::process).orElse(new Process());
    }

    public List<Map<String, Object>> getConversationMessages(String chatId) {
        return Optional.ofNullable(processMapConversationCache.get(chatId)).map(ProcessMapConversationCacheItem::conversationMessages).orElse(new ArrayList<>());
    }

    public record LlmResponse(Process process, String summary, FinishReason finishReason) {
    }

    public enum FinishReason {SUCCESS, FAILURE, CANCELLED}

    public record ProcessMapConversationCacheItem(Process process, List<Map<String, Object>> conversationMessages) {
    }
}
