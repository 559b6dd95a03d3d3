/*
 * Serves the chat endpoints under /plus-ai/chat. Each handler first asks ChatAiUserResolver for
 * the current user's login, then makes one ChatAiService call with the path ids, any request body
 * and that login. Whatever the service returns is written as the JSON response body.
 * Per-conversation routes always carry both a process id and a conversation id, and the service
 * receives both. The exception handlers at the end turn exceptions thrown from this controller's
 * handlers into a one-entry map keyed "error", with an HTTP status picked by exception type.
 */
package com.valdador.plugin.plusai.chatai.controller;

import com.valdador.plugin.plusai.chatai.dto.ChatAiArchiveConversationListResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContextPreviewRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContextPreviewResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiContinueClientToolsRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationDetailResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationListResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiConversationSummaryDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiCreateConversationResponse;
import com.valdador.plugin.plusai.chatai.dto.ChatAiNewConversationRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiRenameConversationRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiSendMessageRequest;
import com.valdador.plugin.plusai.chatai.dto.ChatAiSendMessageResponse;
import com.valdador.plugin.plusai.chatai.service.ChatAiService;
import com.valdador.plugin.plusai.chatai.service.ChatAiUserResolver;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/plus-ai/chat")
public class ChatAiController {

    /**
     * Holds all chat behaviour. This class only maps HTTP requests onto its methods.
     */
    @Autowired
    private ChatAiService chatAiService;

    /**
     * Every handler calls this first, so the service always gets a login along with the request
     * data.
     */
    @Autowired
    private ChatAiUserResolver chatAiUserResolver;

    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}", method = RequestMethod.GET)
    public ChatAiConversationListResponse listConversations(@PathVariable String processId,
        @RequestParam(value = "shared", defaultValue = "false") boolean shared) {
        // The shared flag defaults to false when the query parameter is absent and is passed to
        // the service unchanged.
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.loadConversationList(processId, userLogin, shared);
    }

    /**
     * Paging defaults to page 0 and size 25, and searchInContent defaults to false. The search
     * parameter arrives as null when omitted. None of these values is checked here, so negative or
     * zero values reach the service as sent.
     */
    @ResponseBody
    @RequestMapping(value = "/archive/conversations", method = RequestMethod.GET)
    public ChatAiArchiveConversationListResponse listArchiveConversations(
        @RequestParam(value = "page", defaultValue = "0") int page,
        @RequestParam(value = "size", defaultValue = "25") int size,
        @RequestParam(value = "search", required = false) String search,
        @RequestParam(value = "searchInContent", defaultValue = "false") boolean searchInContent) {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.loadArchiveConversationList(page, size, search, searchInContent, userLogin);
    }

    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations/{conversationId}", method = RequestMethod.GET)
    public ChatAiConversationDetailResponse getConversation(@PathVariable String processId, @PathVariable Long conversationId) {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.loadConversationDetail(processId, conversationId, userLogin);
    }

    /**
     * A successful create answers 201 Created instead of the default 200.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.CREATED)
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations", method = RequestMethod.POST)
    public ChatAiCreateConversationResponse createConversation(@PathVariable String processId,
        @RequestBody ChatAiNewConversationRequest request) {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.createConversation(processId, request, userLogin);
    }

    /**
     * Renaming is a PUT on the title sub-path. The response is the updated summary, not the full
     * conversation.
     */
    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations/{conversationId}/title", method = RequestMethod.PUT)
    public ChatAiConversationSummaryDto renameConversation(@PathVariable String processId,
        @PathVariable Long conversationId, @RequestBody ChatAiRenameConversationRequest request) {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.renameConversation(processId, conversationId, request, userLogin);
    }

    /**
     * The declared IOException and ResponseFailedException propagate out of this method and are
     * mapped to 502 by handleBadGateway.
     */
    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations/{conversationId}/continue-client-tools",
        method = RequestMethod.POST)
    public ChatAiSendMessageResponse continueClientTools(@PathVariable String processId,
        @PathVariable Long conversationId, @RequestBody ChatAiContinueClientToolsRequest request)
        throws IOException, ResponseFailedException {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.continueClientTools(processId, conversationId, request, userLogin);
    }

    /**
     * Uses the same response type and the same 502 mapping for IOException and
     * ResponseFailedException as continueClientTools.
     */
    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations/{conversationId}/messages", method = RequestMethod.POST)
    public ChatAiSendMessageResponse sendMessage(@PathVariable String processId,
        @PathVariable Long conversationId, @RequestBody ChatAiSendMessageRequest request)
        throws IOException, ResponseFailedException {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.sendMessage(processId, conversationId, request, userLogin);
    }

    /**
     * The preview request travels as a POST body, and the preview is built by the service for the
     * given conversation.
     */
    @ResponseBody
    @RequestMapping(value = "/conversations/by-process/{processId}/conversations/{conversationId}/context-preview", method = RequestMethod.POST)
    public ChatAiContextPreviewResponse previewContext(@PathVariable String processId,
        @PathVariable Long conversationId, @RequestBody ChatAiContextPreviewRequest request) {
        String userLogin = chatAiUserResolver.requireCurrentUserLogin();
        return chatAiService.previewContext(processId, conversationId, request, userLogin);
    }

    /**
     * IllegalArgumentException from any handler here becomes 400. The body is {"error": message},
     * and the message may be null, which singletonMap accepts.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(IllegalArgumentException.class)
    public Map<String, String> handleBadRequest(IllegalArgumentException e) {
        return Collections.singletonMap("error", e.getMessage());
    }

    /**
     * SecurityException becomes 403 Forbidden with the same one-key error body.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(SecurityException.class)
    public Map<String, String> handleForbidden(SecurityException e) {
        return Collections.singletonMap("error", e.getMessage());
    }

    /**
     * IllegalStateException becomes 422 Unprocessable Entity.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    @ExceptionHandler(IllegalStateException.class)
    public Map<String, String> handleUnprocessableEntity(IllegalStateException e) {
        return Collections.singletonMap("error", e.getMessage());
    }

    /**
     * Both exception types become 502 Bad Gateway. The parameter is typed Exception because the
     * two types share no narrower common supertype.
     */
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_GATEWAY)
    @ExceptionHandler({ ResponseFailedException.class, IOException.class })
    public Map<String, String> handleBadGateway(Exception e) {
        return Collections.singletonMap("error", e.getMessage());
    }
}
