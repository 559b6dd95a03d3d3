/*
 * Provides a workflow application and variable setter that posts a Slack message, and defines its
 * four parameters. Both execute and set hand their arguments to run. run reads the plugin's JSON
 * configuration file through ConfigurationFileService, builds a SlackIntegrationManager from the
 * token in it, and chooses a path from recipientType. The USERS path turns logins into email
 * addresses through UserService. The CHANNEL path passes the channel name as it is. The
 * Spring-injected fields must be set before either entry point is called.
 */
package com.valdador.plugin.slack.dual;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.slack.category.Categories;
import com.valdador.plugin.slack.dto.SlackAppConfigDto;
import com.valdador.plugin.slack.integration.SlackIntegrationManager;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/slack-integrator-dual-form.js")
public class SlackIntegratorDual {

    /**
     * The id of the file, kept under the plugin's key, that holds the Slack app configuration. The
     * upgrade change creates a file with this same id "config" when it is missing.
     */
    public static final String READABLE_FILE_ID = "config";

    /**
     * Built once in the constructor and reused for every configuration read.
     */
    private final ObjectMapper mapper;

    @Autowired
    private UserService userService;
    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    public SlackIntegratorDual() {
        mapper = new ObjectMapper();
    }

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        // logins and channel are optional because run reads only one of them, depending on
        // recipientType. Nothing here enforces that the matching one is supplied.
        builder.id("slack-integrator")
                .name("dual.slack-integrator.name")
                .description("dual.slack-integrator.desc")
                .category(Categories.SLACK)
                .icon(SilkIconPack.APPLICATION)
            .parameter().id("recipientType")
                    .name("dual.slack-integrator.recipient-type.name")
                    .description("dual.slack-integrator.recipient-type.desc")
                    .type(Types.STRING)
                    .create()
            .parameter().id("logins")
                    .name("dual.slack-integrator.logins.name")
                    .description("dual.slack-integrator.logins.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
            .parameter().id("channel")
                    .name("dual.slack-integrator.channel.name")
                    .description("dual.slack-integrator.channel.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
            .parameter().id("message")
                    .name("dual.slack-integrator.message.name")
                    .description("dual.slack-integrator.message.desc")
                    .type(Types.STRING)
                    .create();
    }

    public void execute(@Param String recipientType, @Param String[] logins, @Param String channel, @Param String message) {
        run(recipientType, logins, channel, message);
    }

    public void set(@Param String recipientType, @Param String[] logins, @Param String channel, @Param String message) {
        run(recipientType, logins, channel, message);
    }

    /**
     * The configuration file is read again on every call, so a changed token is used on the next
     * run.
     */
    private void run(String recipientType, String[] logins, String channel, String message) {
        try {
            SlackAppConfigDto appConfig = readConfiguration();
            SlackIntegrationManager integrationManager = new SlackIntegrationManager(appConfig.getToken());
            // Matching is exact and case-sensitive, so "users" falls to the default branch. A null
            // recipientType makes the switch itself throw NullPointerException.
            switch (recipientType) {
                case "USERS":
                    // getUserEmails resolves every login before sending. One unknown login
                    // therefore aborts the whole call before any Slack request is made.
                    integrationManager.sendMessageToUsers(getUserEmails(logins), message);
                    break;
                case "CHANNEL":
                    // channel is optional in the definition and is passed through even when null.
                    integrationManager.sendMessageToChannel(channel, message);
                    break;
                default:
                    throw new RuntimeException("Recipient type '" + recipientType + "' is not valid!");
            }
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Keeps the order of the logins and keeps duplicates. An empty array yields an empty list, and
     * a null array throws NullPointerException from Arrays.stream.
     */
    private List<String> getUserEmails(String[] logins) {
        return Arrays.stream(logins)
                .map(login -> {
                    User user = userService.getUser(login);
                    // isBlank also rejects an email that is empty or only whitespace, not just a
                    // null one.
                    if (user == null || StringUtils.isBlank(user.getEmail()))
                        throw new RuntimeException("User '" + login + "' not found or has no defined an email address");
                    return user.getEmail();
                })
                .collect(Collectors.toList());
    }

    @SneakyThrows
    private SlackAppConfigDto readConfiguration() {
        // try-with-resources closes the stream even when the text fails to parse as JSON.
        try (
                InputStream stream = configurationFileService.readFile(plugin.getKey(), READABLE_FILE_ID);
        ) {
            String configuration = IOUtils.toString(stream, StandardCharsets.UTF_8);
            // Only the token from the parsed DTO is used by run.
            return mapper.readValue(configuration, SlackAppConfigDto.class);
        } catch (Throwable ex) {
            throw ex;
        }
    }

}
