/*
 * Tool offered to the model as get_activity_info_by_id. It reads processId and activityId from the
 * JSON arguments, looks up the activity through ActivityService, and returns JSON with both ids,
 * the name, the creation time and a link to the activity details. execute parses and checks the
 * arguments, and buildActivityInfoResponse does the lookup and builds the reply. Missing ids, an
 * activity that is not found and lookup exceptions all come back as JSON with an "error" code.
 * Argument text that cannot be parsed as JSON surfaces as an IOException from execute.
 */
package com.valdador.plugin.plusai.tools.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityInfoByIdPromptTool implements PromptTool {

    private static final String OPEN_AI_FUNCTION_NAME = "get_activity_info_by_id";
    /**
     * This text is sent to the model as the function description. It asks the model to use real
     * ids taken from the conversation.
     */
    private static final String OPEN_AI_FUNCTION_DESCRIPTION =
            "Pobiera z PlusWorkflow informacje o zadaniu (activity) po identyfikatorze procesu i zadania: "
                    + "nazwę, datę utworzenia oraz link do szczegółów zadania. Używaj rzeczywistych processId "
                    + "i activityId z kontekstu rozmowy — nie wymyślaj placeholderów.";
    private static final String PROCESS_ID_PARAMETER_DESCRIPTION = "Identyfikator procesu w PlusWorkflow (processId)";
    private static final String ACTIVITY_ID_PARAMETER_DESCRIPTION = "Identyfikator zadania w PlusWorkflow (activityId)";

    @Autowired
    private ActivityService activityService;

    @Override
    public String openAiFunctionName() {
        return OPEN_AI_FUNCTION_NAME;
    }

    @Override
    public String openAiFunctionDescription() {
        return OPEN_AI_FUNCTION_DESCRIPTION;
    }

    /**
     * Both parameters are declared as required strings, processId first and activityId second.
     */
    @Override
    public List<PromptToolParameter> parameters() {
        return Arrays.asList(
                PromptToolParameter.requiredString("processId", PROCESS_ID_PARAMETER_DESCRIPTION),
                PromptToolParameter.requiredString("activityId", ACTIVITY_ID_PARAMETER_DESCRIPTION)
        );
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Null or blank arguments are treated as "{}". Both ids then read as "", and the method
        // returns processId_required instead of failing to parse.
        JsonNode args = mapper.readTree(StringUtils.defaultIfBlank(argumentsJson, "{}"));

        String processId = readTextArgument(args, "processId");
        String activityId = readTextArgument(args, "activityId");

        // processId is checked first, so when both ids are missing only processId_required is
        // reported. These early replies are fixed JSON literals.
        if (StringUtils.isBlank(processId)) {
            return "{\"error\":\"processId_required\"}";
        }
        if (StringUtils.isBlank(activityId)) {
            return "{\"error\":\"activityId_required\"}";
        }

        // The ids are trimmed, so " P1 " is looked up and echoed back as "P1".
        return buildActivityInfoResponse(processId.trim(), activityId.trim());
    }

    private String buildActivityInfoResponse(String processId, String activityId) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("processId", processId);
        root.put("activityId", activityId);

        // The key is resolved once, before the try block, so the not-found and failure branches
        // can still include a link.
        String processKey = WorkflowNavigationLinkBuilder.resolveProcessKey(processId);

        try {
            // A null activity means not found. The reply then carries activity_not_found and the
            // link, with no name or createdTime.
            Activity activity = activityService.getActivity(processId, activityId);
            if (activity == null) {
                root.put("error", "activity_not_found");
                root.put("link", WorkflowNavigationLinkBuilder.buildActivityDetailUrl(processId, activityId, processKey));
                return mapper.writeValueAsString(root);
            }

            // The name is written only when it is non-blank, and it is trimmed; otherwise the
            // field is left out.
            if (StringUtils.isNotBlank(activity.getName())) {
                root.put("name", activity.getName().trim());
            }

            // On success createdTime is always present, and it is "" when the activity has no
            // date.
            root.put("createdTime", formatDateTime(activity.getCreatedTime()));
            root.put("link", WorkflowNavigationLinkBuilder.buildActivityDetailUrl(processId, activityId, processKey));
            return mapper.writeValueAsString(root);
        } catch (Exception exception) {
            root.put("error", "activity_lookup_failed");
            root.put("message", StringUtils.defaultString(exception.getMessage()));
            root.put("link", WorkflowNavigationLinkBuilder.buildActivityDetailUrl(processId, activityId, processKey));
            try {
                return mapper.writeValueAsString(root);
            } catch (IOException ioException) {
                throw new IllegalStateException(ioException.getMessage(), ioException);
            }
        }
    }

    /**
     * Formats as local date-time without a zone offset, in the JVM default time zone. A new
     * formatter is created on each call, so no formatter instance is shared between calls.
     */
    private static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(date);
    }

    /**
     * An absent or JSON-null field gives "". Other values go through asText, so the number 42
     * becomes "42".
     */
    private static String readTextArgument(JsonNode args, String fieldName) {
        if (args != null && args.has(fieldName) && !args.get(fieldName).isNull()) {
            return args.get(fieldName).asText();
        }
        return "";
    }
}
