/*
 * Wraps a Slack Web API MethodsClient bound to one token, to send plain text either to a
 * conversation with users found by email or to a named channel. Both send methods first turn
 * backslash escape sequences written as text into real control characters.
 */
package com.valdador.plugin.slack.integration;

import com.slack.api.Slack;
import com.slack.api.methods.MethodsClient;
import com.slack.api.methods.SlackApiException;
import com.slack.api.methods.request.chat.ChatPostMessageRequest;
import com.slack.api.methods.response.chat.ChatPostMessageResponse;
import com.slack.api.methods.response.conversations.ConversationsOpenResponse;
import com.slack.api.methods.response.users.UsersLookupByEmailResponse;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlackIntegrationManager {

    private final static Logger log = LoggerFactory.getLogger(SlackIntegrationManager.class);

    private String token;
    private MethodsClient client;

    public SlackIntegrationManager(String token) {
        this.token = token;
        // The client is bound to the token here. The user path also sets the token explicitly on
        // each request.
        this.client = Slack.getInstance().methods(token);
    }

    @SneakyThrows
    public void sendMessageToUsers(List<String> usersEmails, String message) {
        try {
            // Emails are looked up one at a time. An email that Slack does not resolve (isOk
            // false) is dropped rather than failing the call. Checked exceptions are wrapped
            // because the lambda cannot throw them.
            List<String> userIds = usersEmails.stream()
                    .map(email -> {
                        UsersLookupByEmailResponse user;
                        try {
                            user = client.usersLookupByEmail(req -> req
                                    .token(token)
                                    .email(email));
                        } catch (IOException | SlackApiException e) {
                            throw new RuntimeException(e);
                        }
                        if (user.isOk())
                            return user.getUser().getId();
                        return null;
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            log.debug("Mapped users email addresses to ids: " + userIds.toString());

            String modifiedMessage = resolveSpecialCharacters(message);

            // Opens a single conversation that includes all resolved ids, so one post reaches
            // every user together.
            ConversationsOpenResponse conv = client.conversationsOpen(req -> req
                            .token(token)
                            .users(userIds));
            client.chatPostMessage(req -> req
                    .token(token)
                    .channel(conv.getChannel().getId())
                    .text(modifiedMessage));
        } catch (Throwable ex) {
            throw ex;
        }
    }

    @SneakyThrows
    public void sendMessageToChannel(String channel, String message) {
        try {
            String modifiedMessage = resolveSpecialCharacters(message);

            // No token is set on the request, so it relies on the token the client was created
            // with.
            ChatPostMessageRequest request = ChatPostMessageRequest.builder()
                    .channel(channel)
                    .text(modifiedMessage)
                    .build();

            ChatPostMessageResponse response = client.chatPostMessage(request);
            // Slack reports API failures in the response body with ok false rather than by
            // throwing, so the error code is surfaced here.
            if(!response.isOk()){
                throw new RuntimeException("Error message: " + response.getError());
            }
        } catch (Throwable ex) {
            throw ex;
        }
    }

    // Turns escape sequences written as text (e.g. "\n") into the actual control characters
    private String resolveSpecialCharacters(String message) {
        String[] searchList = new String[]{"\\b", "\\t", "\\n", "\\f", "\\r"};
        String[] replacementList = new String[]{"\b", "\t", "\n", "\f", "\r"};

        // For example, "Hi\\nAll", where backslash and n are two characters, becomes "Hi", a
        // newline, then "All". A null message stays null.
        return StringUtils.replaceEach(message, searchList, replacementList);
    }
}
