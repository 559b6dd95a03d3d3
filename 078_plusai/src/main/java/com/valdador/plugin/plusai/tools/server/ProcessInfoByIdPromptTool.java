/*
 * Tool offered to the model as get_process_info_by_id. It reads processId from the JSON arguments,
 * loads the process through ProcessService, and returns JSON with the id, the name, the creation
 * time and a link to the process history. execute parses and checks the argument, and
 * buildProcessInfoResponse does the lookup and builds the reply. A missing id, a process that is
 * not found and lookup exceptions are all reported as JSON with an "error" code. Argument text
 * that cannot be parsed as JSON surfaces as an IOException from execute.
 */
package com.valdador.plugin.plusai.tools.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProcessInfoByIdPromptTool implements PromptTool {

    private static final String OPEN_AI_FUNCTION_NAME = "get_process_info_by_id";
    /**
     * Function description shown to the model. It asks for a real processId from the conversation
     * and not a made-up value.
     */
    private static final String OPEN_AI_FUNCTION_DESCRIPTION =
            "Pobiera z PlusWorkflow informacje o procesie po jego identyfikatorze (processId): "
                    + "nazwę, datę utworzenia oraz link do historii procesu. Używaj rzeczywistego processId "
                    + "z kontekstu rozmowy — nie wymyślaj placeholderów.";
    private static final String PROCESS_ID_PARAMETER_DESCRIPTION = "Identyfikator procesu w PlusWorkflow (processId)";

    @Autowired
    private ProcessService processService;

    @Override
    public String openAiFunctionName() {
        return OPEN_AI_FUNCTION_NAME;
    }

    @Override
    public String openAiFunctionDescription() {
        return OPEN_AI_FUNCTION_DESCRIPTION;
    }

    @Override
    public List<PromptToolParameter> parameters() {
        // processId is the only parameter and is declared as a required string.
        return Collections.singletonList(
                PromptToolParameter.requiredString("processId", PROCESS_ID_PARAMETER_DESCRIPTION)
        );
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Null or blank arguments are parsed as "{}", which leads to processId_required instead of
        // a parse error.
        JsonNode args = mapper.readTree(StringUtils.defaultIfBlank(argumentsJson, "{}"));

        String processId = readTextArgument(args, "processId");
        if (StringUtils.isBlank(processId)) {
            return "{\"error\":\"processId_required\"}";
        }

        // The id is trimmed before the lookup, so the reply echoes the trimmed value.
        return buildProcessInfoResponse(processId.trim());
    }

    private String buildProcessInfoResponse(String processId) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("processId", processId);

        try {
            // The second argument is passed to the service together with the id. A null result is
            // handled below as not found.
            com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId, "processDefinition");
            if (process == null) {
                root.put("error", "process_not_found");
                // The not-found reply still includes a history link built from the id and its
                // resolved key, but no name or createdTime.
                root.put("link", WorkflowNavigationLinkBuilder.buildProcessHistoryUrl(processId, WorkflowNavigationLinkBuilder.resolveProcessKey(processId)));
                return mapper.writeValueAsString(root);
            }

            // The name is added only when it is non-blank, and it is trimmed.
            if (StringUtils.isNotBlank(process.getName())) {
                root.put("name", process.getName().trim());
            }

            // On success createdTime is always written, and it is "" when the process has no date.
            root.put("createdTime", formatDateTime(process.getCreatedTime()));
            root.put("link", WorkflowNavigationLinkBuilder.buildProcessHistoryUrl(processId, WorkflowNavigationLinkBuilder.resolveProcessKey(processId)));
            return mapper.writeValueAsString(root);
        } catch (Exception exception) {
            root.put("error", "process_lookup_failed");
            root.put("message", StringUtils.defaultString(exception.getMessage()));
            root.put("link", WorkflowNavigationLinkBuilder.buildProcessHistoryUrl(processId, WorkflowNavigationLinkBuilder.resolveProcessKey(processId)));
            try {
                return mapper.writeValueAsString(root);
            } catch (IOException ioException) {
                throw new IllegalStateException(ioException.getMessage(), ioException);
            }
        }
    }

    /**
     * Local date-time text without a zone, in the JVM default time zone, with a new formatter on
     * each call.
     */
    private static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(date);
    }

    /**
     * Missing or JSON-null fields read as "". Other nodes are converted with asText.
     */
    private static String readTextArgument(JsonNode args, String fieldName) {
        if (args != null && args.has(fieldName) && !args.get(fieldName).isNull()) {
            return args.get(fieldName).asText();
        }
        return "";
    }
}
