/*
 * Polls a status endpoint on a schedule for KSeF outage messages and turns each message not yet
 * recorded into a system message for the configured user groups. definition declares four task
 * parameters, and execute receives them, normalises the base URL, splits the group names, fetches
 * the status and walks its messages. Each message is checked against the displayed-message store
 * before its groups are resolved. After its system message is saved, the message is recorded in
 * that store so later runs skip it. A summary object gathers the counts that form the returned
 * result.
 */
package com.valdador.plugin.plusksef.scheduledtask;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.db.service.LatarniaDisplayedMessageService;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaMessageDto;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaStatusDto;
import com.valdador.plugin.plusksef.latarnia.api.service.LatarniaApiService;
import com.valdador.plugin.plusksef.scheduledtask.summary.NotifyKSeFOutageFromLatarniaSummary;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.administration.systemMessage.SystemMessage;
import com.valdador.pwfl.administration.systemMessage.SystemMessageService;
import com.valdador.pwfl.administration.systemMessage.SystemMessageType;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/plusksef/scheduledtasks/NotifyKSeFOutageFromLatarnia/dynamic-form.js")
public class NotifyKSeFOutageFromLatarnia extends AbstractAdvancedTask {

    /**
     * ID is also the prefix of every name, description and parameter label key in definition, so
     * changing it changes all of those keys.
     */
    private static final String ID = "plusksef.scheduledTask.NotifyKSeFOutageFromLatarnia";
    /**
     * MessageFormat pattern where {0} takes the title and {1} the text. A single quote added here
     * would be read as quoting and must be doubled.
     */
    private static final String OUTAGE_MESSAGE_FORMAT = "Awaria systemu KSeF! Tytuł: {0}. Komunikat: {1}";

    @Autowired
    private LatarniaApiService latarniaApiService;

    @Autowired
    private LatarniaDisplayedMessageService latarniaDisplayedMessageService;

    @Autowired
    private SystemMessageService systemMessageService;

    @Autowired
    private UserGroupFinder userGroupFinder;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.KSEF)
                .parameter()
                .id("userGroupNames")
                .name(ID + ".param.userGroupNames.name")
                .description(ID + ".param.userGroupNames.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("latarniaBaseUrl")
                .name(ID + ".param.latarniaBaseUrl.name")
                .description(ID + ".param.latarniaBaseUrl.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("messageType")
                .name(ID + ".param.messageType.name")
                .description(ID + ".param.messageType.desc")
                .type(Types.STRING)
                .defaultValue("BANNER")
                .create()
                .parameter()
                .id("afterLogin")
                .name(ID + ".param.afterLogin.name")
                .description(ID + ".param.afterLogin.desc")
                .type(Types.BOOLEAN)
                .optional()
                .defaultValue(Boolean.TRUE)
                .create();
    }

    public String execute(
            @Param String userGroupNames,
            @Param String latarniaBaseUrl,
            @Param String messageType,
            @Param Boolean afterLogin,
            Logger logger
    ) {
        // A blank or missing parameter falls back to the public endpoint; otherwise surrounding
        // whitespace is trimmed.
        String baseUrl = StringUtils.isNotBlank(latarniaBaseUrl)
                ? latarniaBaseUrl.trim()
                : "https://api-latarnia.ksef.mf.gov.pl/";
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        List<String> groupNames = parseGroupNames(userGroupNames);
        logger.debug("Target user groups for outage notification: " + groupNames);

        NotifyKSeFOutageFromLatarniaSummary summary = new NotifyKSeFOutageFromLatarniaSummary();

        // A null status counts as one error and ends the run, and nothing is saved or recorded.
        LatarniaStatusDto status = latarniaApiService.fetchStatus(baseUrl);
        if (status == null) {
            logger.warn("Failed to fetch Latarnia status from " + baseUrl);
            summary.increaseErrors();
            return summary.buildSummary();
        }
        // Counted as fetched even when no messages follow.
        summary.setStatusFetched(1);

        if (status.getMessages() == null || status.getMessages().isEmpty()) {
            logger.debug("Latarnia status: " + status.getStatus() + ", no messages to display");
            return summary.buildSummary();
        }

        // One timestamp is shared by every message recorded in this run.
        Timestamp displayedAt = new Timestamp(System.currentTimeMillis());
        int displayed = 0;
        int skipped = 0;

        for (LatarniaMessageDto message : status.getMessages()) {
            // A message with no id cannot be deduplicated, so it is dropped without counting as
            // displayed or skipped.
            if (StringUtils.isBlank(message.getId())) {
                continue;
            }

            // Deduplication is keyed on the message id and checked before anything is saved.
            if (latarniaDisplayedMessageService.wasAlreadyDisplayed(message.getId())) {
                skipped++;
                logger.debug("Message already displayed, skipping: " + message.getId());
                continue;
            }

            // Groups are looked up again for each message. Names for which findByName returns null
            // are dropped, so one mistyped name only narrows the audience.
            List<UserGroup> groups = groupNames.stream()
                    .map(groupName -> userGroupFinder.findByName(groupName))
                    .filter(java.util.Objects::nonNull)
                    .collect(Collectors.toList());

            // This case also adds to skipped, so that figure mixes already-displayed and no-group
            // messages. Such messages are not recorded and are tried again on the next run.
            if (groups.isEmpty()) {
                skipped++;
                logger.debug("No valid user groups (empty or not found), skipping message: " + message.getId());
                continue;
            }

            SystemMessage systemMessage = createSystemMessage(message, groups, messageType, afterLogin);
            // Saved before the message is recorded; if save throws, execute ends with no record
            // written, so the message is tried again next run.
            systemMessageService.save(systemMessage);

            latarniaDisplayedMessageService.saveDisplayedMessage(
                    status.getStatus(),
                    message,
                    displayedAt
            );
            displayed++;
        }

        summary.setMessagesDisplayed(displayed);
        summary.setMessagesSkippedAlreadyDisplayed(skipped);
        return summary.buildSummary();
    }

    /**
     * Splits on commas, trims each part and drops empty ones: " Admins, ,Ops " gives [Admins,
     * Ops]. Blank input gives an empty list, which leaves every message skipped.
     */
    private List<String> parseGroupNames(String userGroupNames) {
        if (StringUtils.isBlank(userGroupNames)) {
            return Collections.emptyList();
        }
        return Arrays.stream(userGroupNames.split(","))
                .map(String::trim)
                .filter(group -> !group.isEmpty())
                .collect(Collectors.toList());
    }

    private SystemMessage createSystemMessage(
            LatarniaMessageDto message,
            List<UserGroup> groups,
            String messageTypeParam,
            Boolean afterLoginParam
    ) {
        // Matches the enum constant name regardless of case, so "banner" gives BANNER. An
        // unmatched name makes valueOf throw IllegalArgumentException, which ends the run.
        SystemMessageType type = SystemMessageType.valueOf(messageTypeParam.trim().toUpperCase());
        // A null value is treated as true, matching the declared default.
        boolean showAfterLogin = afterLoginParam == null || afterLoginParam;

        SystemMessage.SystemMessageBuilder builder = SystemMessage.builder()
                .message(buildUserMessage(message))
                .messageType(type)
                .enabled(true)
                .startDate(new Date())
                .afterLogin(showAfterLogin)
                .groups(groups);

        // The end text must carry an offset, such as a trailing Z or +01:00, or parse throws
        // DateTimeParseException. Without an end, no finish date is set. The start date is always
        // the moment of building.
        if (StringUtils.isNotBlank(message.getEnd())) {
            OffsetDateTime endDate = OffsetDateTime.parse(message.getEnd());
            builder.finishDate(Date.from(endDate.toInstant()));
        }

        return builder.build();
    }

    private String buildUserMessage(LatarniaMessageDto message) {
        // A missing title or text becomes an empty string, so the template never shows the word
        // null.
        String title = StringUtils.isNotBlank(message.getTitle()) ? message.getTitle() : "";
        String text = StringUtils.isNotBlank(message.getText()) ? message.getText() : "";
        return MessageFormat.format(OUTAGE_MESSAGE_FORMAT, title, text);
    }

}
