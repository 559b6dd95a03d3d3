/*
 * Declares a workflow event action through the platform's definition builder: an id, message keys
 * for the name and description, an icon, the PLUS_AI category, eighteen parameters and three
 * events. The class links two packaged script resources, one for the action and one for its
 * configuration form. All the configuration lives in one fluent chain in the single method.
 */
package com.valdador.plugin.plusai.chatai.eventaction;

import com.valdador.plugin.plusai.Categories;
import com.valdador.plugin.plusai.tools.enums.PromptToolsMode;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

/**
 * The two paths are resource locations resolved at run time, so moving or renaming the built
 * scripts breaks the action without any compile error.
 */
@EventActions
@ActionsScript("/dist/eventactions/TaskChatAi/action.js")
@ComponentsFormScript("/dist/eventactions/TaskChatAi/pwe_dynamic_form.js")
public class TaskChatAi {

    /**
     * Each parameter block opens with parameter() and ends with create(), and the chain then goes
     * on with the next parameter() or event() call. Only configurationId and systemMessage are
     * neither marked optional() nor given a default. The three ID lists (related processes, server
     * tools and client tools) and relatedProcessFields are STRING_ARRAY. fileId is INTEGER_ARRAY.
     * The two tool-mode parameters are STRING and default to PromptToolsMode.ALL.name(), which is
     * the enum constant's name as text rather than the enum value. Ids and message keys are plain
     * strings, so the compiler checks no rename against other uses.
     */
    @Define
    public void taskChatAi(EventActionDefinitionBuilder eventAction) {
        // Boolean defaults differ by parameter: showContextTab and showConversations default to
        // true, while includeCurrentProcessFiles, enableWebSearch, showFloatingIcon and
        // sharedChatForAllParticipants default to false. assistantName defaults to "AI".
        // windowTitle and floatingIconLabel are optional with no default. The events opened and
        // closed carry only a description. The error event also declares one STRING property,
        // errorMessage, and that call ends the statement.
        eventAction
                .id("plusai-task-chat-ai")
                .name("eventaction.plusai-task-chat-ai.name")
                .description("eventaction.plusai-task-chat-ai.desc")
                .icon(DivanteIcon.CPU)
                .category(Categories.PLUS_AI)

                .parameter().id("configurationId")
                .name("eventaction.plusai-task-chat-ai.param.configurationId.name")
                .description("eventaction.plusai-task-chat-ai.param.configurationId.desc")
                .type(Types.STRING)
                .create()

                .parameter().id("systemMessage")
                .name("eventaction.plusai-task-chat-ai.param.systemMessage.name")
                .description("eventaction.plusai-task-chat-ai.param.systemMessage.desc")
                .type(Types.STRING)
                .create()

                .parameter().id("relatedProcessIds")
                .name("eventaction.plusai-task-chat-ai.param.relatedProcessIds.name")
                .description("eventaction.plusai-task-chat-ai.param.relatedProcessIds.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter().id("relatedProcessFields")
                .name("eventaction.plusai-task-chat-ai.param.relatedProcessFields.name")
                .description("eventaction.plusai-task-chat-ai.param.relatedProcessFields.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter().id("serverPromptToolsMode")
                .name("eventaction.plusai-task-chat-ai.param.serverPromptToolsMode.name")
                .description("eventaction.plusai-task-chat-ai.param.serverPromptToolsMode.desc")
                .type(Types.STRING)
                .defaultValue(PromptToolsMode.ALL.name())
                .create()

                .parameter().id("serverPromptToolIds")
                .name("eventaction.plusai-task-chat-ai.param.serverPromptToolIds.name")
                .description("eventaction.plusai-task-chat-ai.param.serverPromptToolIds.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter().id("clientPromptToolsMode")
                .name("eventaction.plusai-task-chat-ai.param.clientPromptToolsMode.name")
                .description("eventaction.plusai-task-chat-ai.param.clientPromptToolsMode.desc")
                .type(Types.STRING)
                .defaultValue(PromptToolsMode.ALL.name())
                .create()

                .parameter().id("clientPromptToolIds")
                .name("eventaction.plusai-task-chat-ai.param.clientPromptToolIds.name")
                .description("eventaction.plusai-task-chat-ai.param.clientPromptToolIds.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter().id("fileId")
                .name("eventaction.plusai-task-chat-ai.param.fileId.name")
                .description("eventaction.plusai-task-chat-ai.param.fileId.desc")
                .type(Types.INTEGER_ARRAY)
                .optional()
                .create()

                .parameter().id("includeCurrentProcessFiles")
                .name("eventaction.plusai-task-chat-ai.param.includeCurrentProcessFiles.name")
                .description("eventaction.plusai-task-chat-ai.param.includeCurrentProcessFiles.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()

                .parameter().id("windowTitle")
                .name("eventaction.plusai-task-chat-ai.param.windowTitle.name")
                .description("eventaction.plusai-task-chat-ai.param.windowTitle.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter().id("assistantName")
                .name("eventaction.plusai-task-chat-ai.param.assistantName.name")
                .description("eventaction.plusai-task-chat-ai.param.assistantName.desc")
                .type(Types.STRING)
                .defaultValue("AI")
                .create()

                .parameter().id("showContextTab")
                .name("eventaction.plusai-task-chat-ai.param.showContextTab.name")
                .description("eventaction.plusai-task-chat-ai.param.showContextTab.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()

                .parameter().id("showConversations")
                .name("eventaction.plusai-task-chat-ai.param.showConversations.name")
                .description("eventaction.plusai-task-chat-ai.param.showConversations.desc")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()

                .parameter().id("enableWebSearch")
                .name("eventaction.plusai-task-chat-ai.param.enableWebSearch.name")
                .description("eventaction.plusai-task-chat-ai.param.enableWebSearch.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()

                .parameter().id("showFloatingIcon")
                .name("eventaction.plusai-task-chat-ai.param.showFloatingIcon.name")
                .description("eventaction.plusai-task-chat-ai.param.showFloatingIcon.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()

                .parameter().id("floatingIconLabel")
                .name("eventaction.plusai-task-chat-ai.param.floatingIconLabel.name")
                .description("eventaction.plusai-task-chat-ai.param.floatingIconLabel.desc")
                .type(Types.STRING)
                .optional()
                .create()

                .parameter().id("sharedChatForAllParticipants")
                .name("eventaction.plusai-task-chat-ai.param.sharedChatForAllParticipants.name")
                .description("eventaction.plusai-task-chat-ai.param.sharedChatForAllParticipants.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()

                .event("opened")
                .description("eventaction.plusai-task-chat-ai.event.opened.desc")
                .event("closed")
                .description("eventaction.plusai-task-chat-ai.event.closed.desc")

                .event("error")
                .description("eventaction.plusai-task-chat-ai.event.error.desc")
                .property("errorMessage")
                .name("eventaction.plusai-task-chat-ai.event.error.property.errorMessage.name")
                .type(Types.STRING);
    }
}
