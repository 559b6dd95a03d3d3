/*
 * Spring service behind the chat endpoints of a process: it lists a user's private or shared
 * conversations, loads one conversation's messages, pages and searches the user's archive, renames
 * conversations, and runs a chat turn through the prompt tool loop. Sending a message and
 * continuing client-side tools follow the same path. The request is validated, then a context is
 * loaded through the send-message persistence helper, a system message and attachments are built
 * from the action configuration, the PromptService loop runs, and the same helper finalizes the
 * response. Negative conversation ids mark ephemeral conversations that are never read from the
 * DAO. Every stored conversation is reached through requireConversation, which scopes the lookup
 * by process id and applies the read access policy.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.plugin.plusai.PlusAiI18n;
import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
import com.valdador.plugin.plusai.chatai.dao.PlusAiChatConversationDao;
import com.valdador.plugin.plusai.chatai.dao.PlusAiChatMessageDao;
import com.valdador.plugin.plusai.chatai.domain.PlusAiChatConversation;
import com.valdador.plugin.plusai.chatai.domain.PlusAiChatMessage;
import com.valdador.plugin.plusai.chatai.dto.ChatAiActionConfigDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiArchiveConversationListResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiArchiveConversationSummaryDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiClientToolResultDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContextPreviewRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContextPreviewResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContinueClientToolsRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationDetailResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationListResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationSummaryDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiCreateConversationResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiMessageDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiNewConversationRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiRenameConversationRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiSendMessageRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiSendMessageResponse;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;
import com.valdador.plugin.plusai.pcm.service.ConfigurationService;
import com.valdador.plugin.plusai.prompt.dto.ChatCompletionToolLoopResult;
import com.valdador.plugin.plusai.prompt.dto.ClientToolResultDto;
import com.valdador.plugin.plusai.prompt.dto.ToolLoopContinuationStateDto;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.plugin.plusai.prompt.responses.ResponsesAttachment;
import com.valdador.plugin.plusai.prompt.service.PromptService;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.plugin.plusai.tools.service.PromptToolCatalogService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatAiService {

    /**
     * Titles are cut to this many characters by normalizeTitle after trimming.
     */
    private static final int TITLE_MAX_LENGTH = 120;
    /**
     * Archive page size used when the caller asks for zero or a negative size.
     */
    private static final int ARCHIVE_DEFAULT_PAGE_SIZE = 25;
    /**
     * Upper bound on the archive page size, so a caller cannot request more than 100 rows per
     * page.
     */
    private static final int ARCHIVE_MAX_PAGE_SIZE = 100;

    @Autowired
    private PlusAiChatConversationDao conversationDao;

    @Autowired
    private PlusAiChatMessageDao messageDao;

    @Autowired
    private ChatAiContextBuilder contextBuilder;

    @Autowired
    private ChatAiAttachmentResolver attachmentResolver;

    @Autowired
    private AiAttachmentsLoader aiAttachmentsLoader;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private PromptService promptService;

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    @Autowired
    private ChatAiArchiveMetadataResolver archiveMetadataResolver;

    @Autowired
    private ChatAiUserDisplayResolver userDisplayResolver;

    /**
     * Used by both sendMessage and continueClientTools: it supplies the context at the start of a
     * turn and builds the final response from the loop result at the end.
     */
    @Autowired
    private ChatAiSendMessagePersistence sendMessagePersistence;

    /**
     * Lists the process conversations, either the shared ones or the current user's private ones,
     * newest first.
     */
    @Transactional(readOnly = true)
    public ChatAiConversationListResponse loadConversationList(String processId, String userLogin, boolean shared) {
        // Validation runs before trimming, so the trim calls cannot see null. A blank processId
        // raises IllegalArgumentException, while a blank login raises SecurityException.
        validateProcessId(processId);
        validateUserLogin(userLogin);
        String trimmedProcessId = processId.trim();
        String trimmedUserLogin = userLogin.trim();

        // The shared flag selects between two disjoint lists: shared conversations of the process,
        // or the non-shared ones created by this user.
        List<PlusAiChatConversation> conversations = shared
                ? conversationDao.listByProcessIdAndSharedTrueOrderByUpdatedAtDesc(trimmedProcessId)
                : conversationDao.listByProcessIdAndUserCreatorAndSharedFalseOrderByUpdatedAtDesc(trimmedProcessId, trimmedUserLogin);

        ChatAiConversationListResponse response = new ChatAiConversationListResponse();
        response.setProcessId(trimmedProcessId);

        List<ChatAiConversationSummaryDto> summaries = new ArrayList<>();
        for (PlusAiChatConversation conversation : conversations) {
            ChatAiConversationSummaryDto summary = new ChatAiConversationSummaryDto();
            summary.setConversationId(conversation.getId());
            summary.setTitlePreview(conversation.getTitlePreview());
            summary.setUpdatedAt(conversation.getUpdatedAt());
            // Runs one count query per conversation, so the cost of the list grows with the number
            // of conversations.
            summary.setMessageCount(messageDao.countByConversationId(conversation.getId()));
            summary.setShared(conversation.isShared());
            summaries.add(summary);
        }
        response.setConversations(summaries);
        // The first conversation in the DAO order becomes the active one. With an empty list no
        // active id is set.
        if (!conversations.isEmpty()) {
            response.setActiveConversationId(conversations.get(0).getId());
        }
        response.setCurrentUserLogin(trimmedUserLogin);
        // A fresh cache map is passed because only a single login is resolved here.
        response.setCurrentUserName(userDisplayResolver.resolveDisplayName(trimmedUserLogin, new HashMap<>()));
        return response;
    }

    @Transactional(readOnly = true)
    public ChatAiConversationDetailResponse loadConversationDetail(String processId, Long conversationId, String userLogin) {
        validateProcessId(processId);
        validateUserLogin(userLogin);
        // An ephemeral id returns an empty message list without touching the DAO or the access
        // policy. A null id is not ephemeral and fails inside requireConversation.
        if (isEphemeralConversationId(conversationId)) {
            ChatAiConversationDetailResponse response = new ChatAiConversationDetailResponse();
            response.setConversationId(conversationId);
            response.setProcessId(processId.trim());
            response.setMessages(new ArrayList<>());
            return response;
        }
        PlusAiChatConversation conversation = requireConversation(conversationId, processId, userLogin);

        ChatAiConversationDetailResponse response = new ChatAiConversationDetailResponse();
        response.setConversationId(conversation.getId());
        response.setActivityId(conversation.getActivityId());
        response.setProcessId(conversation.getProcessId());
        response.setShared(conversation.isShared());
        // Stored messages in sequence order are mapped to DTOs, and author display names are
        // filled in through toMessageDtos.
        response.setMessages(toMessageDtos(messageDao.listByConversationIdOrderBySequence(conversation.getId())));
        return response;
    }

    @Transactional(readOnly = true)
    public ChatAiArchiveConversationListResponse loadArchiveConversationList(
            int page,
            int size,
            String search,
            boolean searchInContent,
            String userLogin) {
        validateUserLogin(userLogin);
        // Page and size are clamped. For example, page -3 becomes 0, size 0 becomes 25, size 500
        // becomes 100, and size 40 stays 40.
        int safePage = Math.max(page, 0);
        int safeSize = size <= 0 ? ARCHIVE_DEFAULT_PAGE_SIZE : Math.min(size, ARCHIVE_MAX_PAGE_SIZE);
        String trimmedUserLogin = userLogin.trim();
        String trimmedSearch = StringUtils.trimToNull(search);
        // Only when there is no search text and content search is off can paging be pushed down to
        // the DAO. Every other case loads all of the user's conversations and filters them in
        // memory.
        if (trimmedSearch == null && !searchInContent) {
            return loadArchiveConversationListPaginated(trimmedUserLogin, safePage, safeSize);
        }

        // Loads every conversation of the user, because matching on resolved process and activity
        // names can only happen after the summaries are built.
        List<PlusAiChatConversation> conversations =
                conversationDao.listByUserCreatorOrderByUpdatedAtDesc(trimmedUserLogin);
        Set<Long> contentMatchConversationIds = Collections.emptySet();
        // The content query needs both search text and the flag. With the flag set but no text,
        // the set stays empty, and matchesArchiveSearch accepts every row because the search is
        // null.
        if (trimmedSearch != null && searchInContent) {
            contentMatchConversationIds =
                    messageDao.findConversationIdsByUserCreatorAndContentContains(trimmedUserLogin, trimmedSearch);
        }

        // These maps live for the whole loop and are handed to the resolver on every call, so rows
        // that share a process or activity id share one map.
        Map<String, String> processNameCache = new HashMap<>();
        Map<String, String> activityNameCache = new HashMap<>();
        List<ChatAiArchiveConversationSummaryDto> matchingSummaries = new ArrayList<>();
        for (PlusAiChatConversation conversation : conversations) {
            ChatAiArchiveConversationSummaryDto summary =
                    buildArchiveSummary(conversation, processNameCache, activityNameCache);
            // A row is kept if the metadata matches or, with content search on, if any of its
            // messages contained the text.
            boolean matchesMetadata = matchesArchiveSearch(summary, trimmedSearch);
            boolean matchesContent = searchInContent && contentMatchConversationIds.contains(conversation.getId());
            if (!matchesMetadata && !matchesContent) {
                continue;
            }
            matchingSummaries.add(summary);
        }

        long totalCount = matchingSummaries.size();
        // Paging is done over the filtered list. For example, with 60 matches and size 25, page 2
        // gives indexes 50 to 60 (10 rows), and page 5 clamps both indexes to 60, which gives an
        // empty page.
        int fromIndex = Math.min(safePage * safeSize, matchingSummaries.size());
        int toIndex = Math.min(fromIndex + safeSize, matchingSummaries.size());
        return buildArchiveListResponse(
                safePage,
                safeSize,
                totalCount,
                new ArrayList<>(matchingSummaries.subList(fromIndex, toIndex)));
    }

    private ChatAiArchiveConversationListResponse loadArchiveConversationListPaginated(
            String userLogin, int page, int size) {
        // The total comes from a separate count query, and the page rows come from an offset
        // query.
        long totalCount = conversationDao.countByUserCreator(userLogin);
        List<PlusAiChatConversation> conversations =
                conversationDao.listByUserCreatorOrderByUpdatedAtDesc(userLogin, page * size, size);
        return buildArchiveListResponse(
                page,
                size,
                totalCount,
                buildArchiveSummaries(conversations));
    }

    private List<ChatAiArchiveConversationSummaryDto> buildArchiveSummaries(
            List<PlusAiChatConversation> conversations) {
        // The caches are scoped to this one page of summaries.
        Map<String, String> processNameCache = new HashMap<>();
        Map<String, String> activityNameCache = new HashMap<>();
        List<ChatAiArchiveConversationSummaryDto> summaries = new ArrayList<>();
        for (PlusAiChatConversation conversation : conversations) {
            summaries.add(buildArchiveSummary(conversation, processNameCache, activityNameCache));
        }
        return summaries;
    }

    private int calculateArchiveTotalPages(long totalCount, int size) {
        // Rounds up, so 51 rows at size 25 give 3 pages, and zero rows give 0 pages. Both callers
        // pass a size of at least 1, so the division never uses zero.
        return totalCount == 0L ? 0 : (int) Math.ceil((double) totalCount / size);
    }

    private ChatAiArchiveConversationListResponse buildArchiveListResponse(
            int page,
            int size,
            long totalCount,
            List<ChatAiArchiveConversationSummaryDto> conversations) {
        ChatAiArchiveConversationListResponse response = new ChatAiArchiveConversationListResponse();
        response.setPage(page);
        response.setSize(size);
        response.setTotalCount(totalCount);
        response.setTotalPages(calculateArchiveTotalPages(totalCount, size));
        response.setConversations(conversations);
        return response;
    }

    /**
     * Copies ids and the update time, asks the metadata resolver for readable process and activity
     * names, and swaps a blank title for the localized untitled text.
     */
    private ChatAiArchiveConversationSummaryDto buildArchiveSummary(
            PlusAiChatConversation conversation,
            Map<String, String> processNameCache,
            Map<String, String> activityNameCache) {
        ChatAiArchiveConversationSummaryDto summary = new ChatAiArchiveConversationSummaryDto();
        summary.setConversationId(conversation.getId());
        summary.setActivityId(conversation.getActivityId());
        summary.setProcessId(conversation.getProcessId());
        summary.setProcessName(
                archiveMetadataResolver.resolveProcessName(conversation.getProcessId(), processNameCache));
        summary.setActivityName(archiveMetadataResolver.resolveActivityName(
                conversation.getProcessId(),
                conversation.getActivityId(),
                activityNameCache));
        summary.setTitlePreview(resolveArchiveTitlePreview(conversation.getTitlePreview()));
        summary.setUpdatedAt(conversation.getUpdatedAt());
        return summary;
    }

    /**
     * A null search matches every row. The needle is lowercased once here instead of once per
     * field.
     */
    private boolean matchesArchiveSearch(ChatAiArchiveConversationSummaryDto summary, String search) {
        if (search == null) {
            return true;
        }
        String needle = search.toLowerCase();
        // The update time is matched as text in yyyy-MM-dd HH:mm:ss form, so partial date or time
        // text can match. The title checked is the resolved preview, so the untitled placeholder
        // text can match too.
        return containsIgnoreCase(formatArchiveDate(summary.getUpdatedAt()), needle)
                || containsIgnoreCase(summary.getProcessName(), needle)
                || containsIgnoreCase(summary.getActivityName(), needle)
                || containsIgnoreCase(summary.getTitlePreview(), needle);
    }

    private boolean containsIgnoreCase(String value, String lowerCaseNeedle) {
        // Blank values never match. Both sides are lowercased with the default locale.
        return StringUtils.isNotBlank(value)
                && value.toLowerCase().contains(lowerCaseNeedle);
    }

    private String formatArchiveDate(Date updatedAt) {
        if (updatedAt == null) {
            return "";
        }
        // A new SimpleDateFormat is created on each call because that class is not thread-safe. It
        // formats in the JVM default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(updatedAt);
    }

    /**
     * Validates the activity payload without persisting a conversation row.
     */
    public ChatAiCreateConversationResponse createConversation(
            String processId, ChatAiNewConversationRequest request, String userLogin) {
        // The same validation as the other entry points runs, then activityId must be present and
        // non-blank.
        validateProcessId(processId);
        validateUserLogin(userLogin);
        if (request == null || StringUtils.isBlank(request.getActivityId())) {
            throw new IllegalArgumentException("activityId is required.");
        }

        Date now = new Date();
        PlusAiChatConversation conversation = new PlusAiChatConversation();
        conversation.setActivityId(request.getActivityId().trim());
        conversation.setUserCreator(userLogin.trim());
        conversation.setProcessId(processId.trim());
        // A new conversation starts with no sent attachment ids, in the same string form that the
        // attachment resolver later reads.
        conversation.setSentAttachmentFileIds("[]");
        conversation.setCreatedAt(now);
        conversation.setUpdatedAt(now);

        ChatAiCreateConversationResponse response = new ChatAiCreateConversationResponse();
        // Returns -1, which isEphemeralConversationId treats as ephemeral. Later detail, rename,
        // preview and send calls with this id therefore skip the stored-conversation lookup.
        response.setConversationId(-1L);
        response.setActivityId(conversation.getActivityId());
        response.setProcessId(conversation.getProcessId());
        // No title has been set on this object, so the preview in the response is whatever
        // PlusAiChatConversation leaves by default.
        response.setTitlePreview(conversation.getTitlePreview());
        response.setUpdatedAt(conversation.getUpdatedAt());
        response.setMessages(new ArrayList<>());
        return response;
    }

    @Transactional
    public ChatAiConversationSummaryDto renameConversation(String processId, Long conversationId,
                                                              ChatAiRenameConversationRequest request, String userLogin) {
        validateProcessId(processId);
        validateUserLogin(userLogin);
        // The title check comes before the ephemeral branch, so a blank title is rejected for
        // ephemeral conversations too.
        if (request == null || StringUtils.isBlank(request.getTitle())) {
            throw new IllegalArgumentException("title is required.");
        }
        // For an ephemeral id the normalized title is echoed back with the current time and zero
        // messages, and nothing is stored.
        if (isEphemeralConversationId(conversationId)) {
            ChatAiConversationSummaryDto summary = new ChatAiConversationSummaryDto();
            summary.setConversationId(conversationId);
            summary.setTitlePreview(normalizeTitle(request.getTitle()));
            summary.setUpdatedAt(new Date());
            summary.setMessageCount(0);
            return summary;
        }
        // Access is checked with the read policy inside requireConversation before the title is
        // changed and written through the DAO.
        PlusAiChatConversation conversation = requireConversation(conversationId, processId, userLogin);
        conversation.setTitlePreview(normalizeTitle(request.getTitle()));
        conversationDao.update(conversation);

        ChatAiConversationSummaryDto summary = new ChatAiConversationSummaryDto();
        summary.setConversationId(conversation.getId());
        summary.setTitlePreview(conversation.getTitlePreview());
        // The summary reports the stored updatedAt value; this method does not change it when
        // renaming.
        summary.setUpdatedAt(conversation.getUpdatedAt());
        summary.setMessageCount(messageDao.countByConversationId(conversation.getId()));
        return summary;
    }

    /**
     * There is no transaction annotation here. Loading and finalizing are delegated to the
     * persistence helper, and the model call runs between those two steps.
     */
    public ChatAiSendMessageResponse sendMessage(String processId, Long conversationId, ChatAiSendMessageRequest request,
                                                    String userLogin) throws IOException, ResponseFailedException {
        validateProcessId(processId);
        validateUserLogin(userLogin);
        // Validation also replaces a null process-variables map with an empty one, so the
        // system-message builder always receives a map.
        validateSendMessageRequest(request);

        ChatAiSendMessageContext messageContext = sendMessagePersistence.loadSendMessageContext(
                conversationId,
                processId,
                request.getActivityId(),
                userLogin,
                request.getActionConfig(),
                request.isLivePreview());

        // In live preview the response id to continue from comes from the request instead of the
        // stored conversation, and a blank value becomes null.
        if (messageContext.isLivePreview()) {
            messageContext.getConversation().setLastProxyResponseId(
                    StringUtils.trimToNull(request.getLastProxyResponseId()));
        }

        String systemMessage = buildSystemMessageFromActionConfig(
                messageContext.getActionConfig(),
                messageContext.getTrimmedProcessId(),
                messageContext.getTrimmedActivityId(),
                request.getCurrentProcessVariables());
        boolean attachDocuments = request.isAttachDocuments();
        // Current file ids are resolved even when documents are not attached, because newFileIds
        // is computed from them.
        List<Integer> currentFileIds = attachmentResolver.resolveCurrentFileIds(
                messageContext.getActionConfig(),
                messageContext.getTrimmedProcessId(),
                messageContext.getTrimmedActivityId(),
                messageContext.getTrimmedUserLogin());
        // When attaching, every current file goes to the model with this message. Only newFileIds,
        // which comes from comparing current ids with the conversation's stored sent ids, is
        // handed to finalize. Without the flag both lists are empty.
        List<Integer> fileIdsForMessage = attachDocuments ? currentFileIds : Collections.emptyList();
        List<Integer> newFileIds = attachDocuments
                ? attachmentResolver.resolveNewFileIds(
                        currentFileIds,
                        messageContext.getConversation().getSentAttachmentFileIds())
                : Collections.emptyList();
        List<ResponsesAttachment> attachmentsForLastUserMessage = attachDocuments
                ? aiAttachmentsLoader.loadResponsesAttachments(fileIdsForMessage.toArray(new Integer[0]))
                : Collections.emptyList();

        PlusAiConfigurationDto configurationDto = readActionConfiguration(messageContext.getActionConfig());
        // Server and client tool modes are parsed separately from the action config strings and
        // drive which tool ids the loop may use.
        PromptToolsMode serverPromptToolsMode = PromptToolsMode
                .fromParam(messageContext.getActionConfig().getServerPromptToolsMode());
        PromptToolsMode clientPromptToolsMode = PromptToolsMode
                .fromParam(messageContext.getActionConfig().getClientPromptToolsMode());

        // The stored or preview response id is passed so the loop can chain onto the previous
        // response. The user message is trimmed here and again for finalize.
        ChatCompletionToolLoopResult loopResult = promptService.runResponsesToolLoop(
                configurationDto,
                systemMessage,
                request.getUserMessage().trim(),
                attachmentsForLastUserMessage,
                messageContext.getConversation().getLastProxyResponseId(),
                serverPromptToolsMode,
                messageContext.getActionConfig().getServerPromptToolIds(),
                clientPromptToolsMode,
                messageContext.getActionConfig().getClientPromptToolIds(),
                messageContext.getActionConfig().isEnableWebSearch(),
                null);

        // The same trimmed message and the new file ids are handed to the persistence helper,
        // which builds the response from the loop result.
        return sendMessagePersistence.finalizeSendMessageResponse(
                loopResult,
                messageContext,
                request.getUserMessage().trim(),
                attachDocuments ? newFileIds : Collections.emptyList());
    }

    /**
     * Resumes a tool loop that stopped to let the client run its tools, feeding the client's
     * results back to PromptService.
     */
    public ChatAiSendMessageResponse continueClientTools(String processId, Long conversationId,
                                                            ChatAiContinueClientToolsRequest request, String userLogin)
            throws IOException, ResponseFailedException {
        validateProcessId(processId);
        validateUserLogin(userLogin);
        validateContinueClientToolsRequest(request);

        ChatAiSendMessageContext messageContext = sendMessagePersistence.loadSendMessageContext(
                conversationId,
                processId,
                request.getActivityId(),
                userLogin,
                request.getActionConfig(),
                request.isLivePreview());

        // Outside live preview, the submitted loop state must match the response id stored on the
        // conversation before the loop continues.
        if (!messageContext.isLivePreview()) {
            validateToolLoopState(messageContext.getConversation(), request.getToolLoopState());
        }

        PlusAiConfigurationDto configurationDto = readActionConfiguration(messageContext.getActionConfig());
        // The client results are mapped into the prompt-layer DTO. Rows without a tool call id are
        // dropped.
        List<ClientToolResultDto> clientToolResults = toClientToolResults(request.getClientToolResults());
        ChatCompletionToolLoopResult loopResult = promptService.continueResponsesToolLoop(
                configurationDto,
                request.getToolLoopState(),
                clientToolResults,
                null);

        // No attachments are sent to the model on continuation. The new file ids are still
        // computed so that finalize receives them as it does for sendMessage.
        List<Integer> newFileIds = resolveNewFileIdsForPendingMessage(
                messageContext.getConversation(),
                messageContext.getActionConfig(),
                messageContext.getTrimmedProcessId(),
                messageContext.getTrimmedActivityId(),
                request.isAttachDocuments(),
                messageContext.getTrimmedUserLogin());

        return sendMessagePersistence.finalizeSendMessageResponse(
                loopResult,
                messageContext,
                request.getUserMessage().trim(),
                newFileIds);
    }

    private String buildSystemMessageFromActionConfig(ChatAiActionConfigDto actionConfig, String processId,
                                                      String activityId, Map<String, Object> currentProcessVariables) {
        return contextBuilder.buildSystemMessage(actionConfig.getSystemMessage(), processId, activityId,
                currentProcessVariables, actionConfig.getRelatedProcessIds(),
                actionConfig.getRelatedProcessFields());
    }

    private PlusAiConfigurationDto readActionConfiguration(ChatAiActionConfigDto actionConfig) throws IOException {
        return configurationService.readConfigurationFromPCM(actionConfig.getConfigurationId().trim());
    }

    private void validateToolLoopState(PlusAiChatConversation conversation,
                                       ToolLoopContinuationStateDto toolLoopState) {
        // This repeats the request validation check, so the method also stands on its own.
        if (toolLoopState == null) {
            throw new IllegalArgumentException("toolLoopState is required.");
        }
        // Ephemeral conversations have no stored response id to compare against.
        if (isEphemeralConversationId(conversation.getId())) {
            return;
        }
        // Both ids are trimmed before the case-sensitive comparison, so a stored value with
        // surrounding spaces and the same submitted value without them still match. A missing
        // stored id raises IllegalStateException, and a mismatch raises SecurityException.
        String expectedResponseId = StringUtils.trimToNull(conversation.getLastProxyResponseId());
        String submittedResponseId = StringUtils.trimToNull(toolLoopState.getLastProxyResponseId());
        if (expectedResponseId == null) {
            throw new IllegalStateException("Conversation has no pending proxy response to continue.");
        }
        if (!Strings.CS.equals(expectedResponseId, submittedResponseId)) {
            throw new SecurityException("toolLoopState does not match conversation state.");
        }
    }

    private List<Integer> resolveNewFileIdsForPendingMessage(PlusAiChatConversation conversation,
                                                             ChatAiActionConfigDto actionConfig,
                                                             String processId,
                                                             String activityId,
                                                             boolean attachDocuments,
                                                             String userLogin) {
        // Without the attach flag the resolver is not called at all.
        if (!attachDocuments) {
            return Collections.emptyList();
        }
        List<Integer> currentFileIds = attachmentResolver.resolveCurrentFileIds(actionConfig, processId, activityId, userLogin);
        return attachmentResolver.resolveNewFileIds(currentFileIds, conversation.getSentAttachmentFileIds());
    }

    /**
     * A null source gives an empty list. Null rows and blank tool call ids are skipped, ids are
     * trimmed, and null content becomes an empty string.
     */
    private List<ClientToolResultDto> toClientToolResults(List<ChatAiClientToolResultDto> source) {
        List<ClientToolResultDto> results = new ArrayList<>();
        if (source == null) {
            return results;
        }
        for (ChatAiClientToolResultDto row : source) {
            if (row == null || StringUtils.isBlank(row.getToolCallId())) {
                continue;
            }
            ClientToolResultDto mapped = new ClientToolResultDto();
            mapped.setToolCallId(row.getToolCallId().trim());
            mapped.setContent(StringUtils.defaultString(row.getContent()));
            results.add(mapped);
        }
        return results;
    }

    /**
     * Checks run in this order, so the first missing field decides the message. A non-empty
     * results list can still map to an empty one later if every row lacks a tool call id.
     */
    private void validateContinueClientToolsRequest(ChatAiContinueClientToolsRequest request) {
        requireRequestBody(request);
        requireNonBlank(request.getUserMessage(), "userMessage is required.");
        validateActivityIdAndProcessId(request.getActivityId(), request.getProcessId());
        if (request.getToolLoopState() == null) {
            throw new IllegalArgumentException("toolLoopState is required.");
        }
        if (request.getClientToolResults() == null || request.getClientToolResults().isEmpty()) {
            throw new IllegalArgumentException("clientToolResults is required.");
        }
        requireActionConfig(request.getActionConfig());
        ensureProcessVariablesInitialized(request);
    }

    /**
     * Read-only dry run of a turn: it returns the system message, both tool lists and the
     * attachment lines that sending would use, without calling the model.
     */
    @Transactional(readOnly = true)
    public ChatAiContextPreviewResponse previewContext(String processId, Long conversationId,
                                                       ChatAiContextPreviewRequest request, String userLogin) {
        validateProcessId(processId);
        validateUserLogin(userLogin);
        validateContextPreviewRequest(request);
        String trimmedProcessId = processId.trim();
        String trimmedActivityId = request.getActivityId().trim();
        String trimmedUserLogin = userLogin.trim();
        ChatAiActionConfigDto actionConfig = request.getActionConfig();
        // For an ephemeral id an in-memory conversation with no sent files is used. For any other
        // id access is checked through requireConversation.
        PlusAiChatConversation conversation = loadConversation(conversationId, trimmedProcessId, trimmedUserLogin,
                trimmedActivityId);
        String systemMessage = buildSystemMessageFromActionConfig(actionConfig, trimmedProcessId, trimmedActivityId,
                request.getCurrentProcessVariables());
        PromptToolsMode serverPromptToolsMode = PromptToolsMode.fromParam(actionConfig.getServerPromptToolsMode());
        PromptToolsMode clientPromptToolsMode = PromptToolsMode.fromParam(actionConfig.getClientPromptToolsMode());
        List<Integer> currentFileIds = attachmentResolver.resolveCurrentFileIds(actionConfig, trimmedProcessId,
                trimmedActivityId, trimmedUserLogin);
        List<Integer> pendingFileIds = attachmentResolver.resolveNewFileIds(currentFileIds,
                conversation.getSentAttachmentFileIds());
        // Sent ids are the current ids minus the pending ones. For example, current [3, 5, 8] with
        // pending [8] gives [3, 5], and only those are passed to the attachment preview.
        List<Integer> sentFileIds = subtractLists(currentFileIds, pendingFileIds);

        ChatAiContextPreviewResponse response = new ChatAiContextPreviewResponse();
        response.setSystemMessage(systemMessage);
        response.setServerPromptToolsMode(serverPromptToolsMode.name());
        response.setServerTools(promptToolCatalogService.listToolsForPreview(serverPromptToolsMode,
                actionConfig.getServerPromptToolIds(), PromptToolExecutionSide.SERVER));
        response.setClientPromptToolsMode(clientPromptToolsMode.name());
        response.setClientTools(promptToolCatalogService.listToolsForPreview(clientPromptToolsMode,
                actionConfig.getClientPromptToolIds(), PromptToolExecutionSide.CLIENT));
        response.setAttachments(attachmentResolver.buildAttachmentPreviewLines(actionConfig, trimmedProcessId,
                trimmedActivityId, sentFileIds, trimmedUserLogin));
        return response;
    }

    /**
     * Keeps the order of allFileIds, keeps duplicates and drops nulls. A null pending list counts
     * as empty, and a null full list returns an empty result.
     */
    private List<Integer> subtractLists(List<Integer> allFileIds, List<Integer> pendingFileIds) {
        Set<Integer> pendingSet = new LinkedHashSet<>(
                pendingFileIds != null ? pendingFileIds : Collections.<Integer>emptyList());
        List<Integer> sentFileIds = new ArrayList<>();
        if (allFileIds == null) {
            return sentFileIds;
        }
        for (Integer fileId : allFileIds) {
            if (fileId != null && !pendingSet.contains(fileId)) {
                sentFileIds.add(fileId);
            }
        }
        return sentFileIds;
    }

    private List<ChatAiMessageDto> toMessageDtos(List<PlusAiChatMessage> persistedMessages) {
        // One cache per call is handed to the resolver for every message, so messages by the same
        // author share it.
        Map<String, String> displayNameCache = new HashMap<>();
        List<ChatAiMessageDto> dtoList = new ArrayList<>();
        for (PlusAiChatMessage persistedMessage : persistedMessages) {
            ChatAiMessageDto messageDto = new ChatAiMessageDto();
            messageDto.setRole(persistedMessage.getRole());
            messageDto.setContent(persistedMessage.getContent());
            messageDto.setSequenceNo(persistedMessage.getSequenceNo());
            messageDto.setAuthorLogin(persistedMessage.getAuthorLogin());
            messageDto.setAuthorName(userDisplayResolver.resolveDisplayName(
                    persistedMessage.getAuthorLogin(), displayNameCache));
            messageDto.setCreatedAt(persistedMessage.getCreatedAt());
            dtoList.add(messageDto);
        }
        return dtoList;
    }

    private void validateContextPreviewRequest(ChatAiContextPreviewRequest request) {
        requireRequestBody(request);
        validateActivityIdAndProcessId(request.getActivityId(), request.getProcessId());
        requireActionConfig(request.getActionConfig());
        ensureProcessVariablesInitialized(request);
    }

    private void validateSendMessageRequest(ChatAiSendMessageRequest request) {
        requireRequestBody(request);
        requireNonBlank(request.getUserMessage(), "userMessage is required.");
        validateActivityIdAndProcessId(request.getActivityId(), request.getProcessId());
        requireActionConfig(request.getActionConfig());
        ensureProcessVariablesInitialized(request);
    }

    /**
     * Takes Object so each request type can share this null check.
     */
    private void requireRequestBody(Object request) {
        if (request == null) {
            throw new IllegalArgumentException("Request body is required.");
        }
    }

    private void requireNonBlank(String value, String message) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    private void validateActivityIdAndProcessId(String activityId, String processId) {
        requireNonBlank(activityId, "activityId is required.");
        requireNonBlank(processId, "processId is required.");
    }

    /**
     * These checks let readActionConfiguration and buildSystemMessageFromActionConfig use
     * configurationId and systemMessage without null checks.
     */
    private void requireActionConfig(ChatAiActionConfigDto actionConfig) {
        if (actionConfig == null) {
            throw new IllegalArgumentException("actionConfig is required.");
        }
        requireNonBlank(actionConfig.getConfigurationId(), "actionConfig.configurationId is required.");
        requireNonBlank(actionConfig.getSystemMessage(), "actionConfig.systemMessage is required.");
    }

    /**
     * Mutates the request itself, so later code reading getCurrentProcessVariables sees a non-null
     * map.
     */
    private void ensureProcessVariablesInitialized(ChatAiSendMessageRequest request) {
        if (request.getCurrentProcessVariables() == null) {
            request.setCurrentProcessVariables(new HashMap<String, Object>());
        }
    }

    private void ensureProcessVariablesInitialized(ChatAiContinueClientToolsRequest request) {
        if (request.getCurrentProcessVariables() == null) {
            request.setCurrentProcessVariables(new HashMap<String, Object>());
        }
    }

    private void ensureProcessVariablesInitialized(ChatAiContextPreviewRequest request) {
        if (request.getCurrentProcessVariables() == null) {
            request.setCurrentProcessVariables(new HashMap<String, Object>());
        }
    }

    private void validateProcessId(String processId) {
        if (StringUtils.isBlank(processId)) {
            throw new IllegalArgumentException("processId is required.");
        }
    }

    /**
     * The lookup is scoped by process id, so an id that belongs to another process is not found. A
     * missing row and a denied read raise the same SecurityException message, so the caller cannot
     * tell which one happened.
     */
    private PlusAiChatConversation requireConversation(Long conversationId, String processId, String userLogin) {
        if (conversationId == null) {
            throw new IllegalArgumentException("conversationId is required.");
        }
        PlusAiChatConversation conversation = conversationDao.findByIdAndProcessId(conversationId, processId.trim());
        if (conversation == null) {
            throw new SecurityException("Conversation not found or access denied.");
        }
        // The policy decides from the shared flag, the creator, and the trimmed current login.
        if (!ChatAiConversationAccessPolicy.isReadAllowed(conversation.isShared(), conversation.getUserCreator(),
                userLogin.trim())) {
            throw new SecurityException("Conversation not found or access denied.");
        }
        return conversation;
    }

    /**
     * Ephemeral ids get an unsaved conversation with no sent files, so every current file counts
     * as pending. Other ids go through the access-checked lookup.
     */
    private PlusAiChatConversation loadConversation(Long conversationId, String processId, String userLogin,
                                                    String activityId) {
        if (isEphemeralConversationId(conversationId)) {
            PlusAiChatConversation conversation = new PlusAiChatConversation();
            conversation.setId(conversationId);
            conversation.setProcessId(processId.trim());
            conversation.setActivityId(activityId.trim());
            conversation.setUserCreator(userLogin.trim());
            conversation.setSentAttachmentFileIds("[]");
            return conversation;
        }
        return requireConversation(conversationId, processId, userLogin);
    }

    private boolean isEphemeralConversationId(Long conversationId) {
        // Only strictly negative ids are ephemeral. Null and 0 are not.
        return conversationId != null && conversationId < 0L;
    }

    /**
     * The title is trimmed before it is measured. For example, a 150-character title keeps its
     * first 120 characters, and null becomes an empty string.
     */
    private String normalizeTitle(String title) {
        String trimmedTitle = StringUtils.trimToEmpty(title);
        if (trimmedTitle.length() <= TITLE_MAX_LENGTH) {
            return trimmedTitle;
        }
        return trimmedTitle.substring(0, TITLE_MAX_LENGTH);
    }

    private String resolveArchiveTitlePreview(String titlePreview) {
        if (StringUtils.isBlank(titlePreview)) {
            // A blank stored title is shown as this localized message in archive summaries.
            return PlusAiI18n.message("plusai.chatai.archive.untitledTitle", false);
        }
        return titlePreview.trim();
    }

    /**
     * A missing login is reported as SecurityException, unlike the other required fields, which
     * use IllegalArgumentException.
     */
    private void validateUserLogin(String userLogin) {
        if (StringUtils.isBlank(userLogin)) {
            throw new SecurityException("User login is required.");
        }
    }
}
