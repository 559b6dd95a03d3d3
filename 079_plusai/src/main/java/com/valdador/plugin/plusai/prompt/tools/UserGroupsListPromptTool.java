/*
 * Answers the model's list_user_groups call. execute reads the login from the arguments and
 * rejects a blank login with a fixed error object. Otherwise buildUserGroupsResponse wraps the
 * names from getUserGroups as {"groups":[...]}. getUserGroups returns a plain list and can be
 * called without any JSON.
 */
package com.valdador.plugin.plusai.prompt.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Zwraca do modelu JSON z grupami użytkownika identyfikowanego po loginie (wartość faktyczna z kontekstu procesu).
 */
@Component
public class UserGroupsListPromptTool implements PromptTool {

    @Autowired
    private UserService userService;

    private static final String OPEN_AI_FUNCTION_NAME = "list_user_groups";
    private static final String OPEN_AI_FUNCTION_DESCRIPTION =
            "Pobiera z systemu PlusWorkflow listę grup przypisanych do użytkownika o podanym loginie. "
                    + "Zwraca JSON z tablicą identyfikatorów lub nazw grup — podaj zawsze rzeczywisty login z kontekstu procesu; nie wymyślaj placeholderów.";
    private static final String LOGIN_PARAMETER_DESCRIPTION = "Login użytkownika w systemie PlusWorkflow";

    public List<String> getUserGroups(String userName) {
        // Fetches the user together with the "groups" relation. An unknown user gives an empty
        // list, so the reply is {"groups":[]} rather than an error, the same as for a user with no
        // groups.
        final User user = userService.getUser(userName, new String[]{"groups"});
        if (user == null) {
            return Collections.emptyList();
        }
        final List<String> groups = new ArrayList<>();
        if (user.getGroups() != null) {
            // Only group names are collected, in the order the user's group collection yields
            // them. A null collection is treated as having no groups.
            user.getGroups().forEach(g -> groups.add(g.getName()));
        }
        return groups;
    }

    @Override
    public String getOpenAiFunctionName() {
        return OPEN_AI_FUNCTION_NAME;
    }

    @Override
    public String getOpenAiFunctionDescription() {
        return OPEN_AI_FUNCTION_DESCRIPTION;
    }

    @Override
    public List<PromptToolParameter> getParameters() {
        return Collections.singletonList(
                PromptToolParameter.requiredString("login", LOGIN_PARAMETER_DESCRIPTION));
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        final ObjectMapper mapper = new ObjectMapper();
        final JsonNode args = mapper.readTree(
                StringUtils.defaultIfBlank(argumentsJson, "{}"));
        String login = "";
        if (args.has("login") && !args.get("login").isNull()) {
            login = args.get("login").asText();
        }
        // A missing, null, empty or whitespace-only login returns the error JSON without any
        // lookup. For example, {"login":"  "} gives {"error":"login_required"}.
        if (StringUtils.isBlank(login)) {
            return "{\"error\":\"login_required\"}";
        }
        return buildUserGroupsResponse(login);
    }

    protected String buildUserGroupsResponse(String userName) {
        List<String> groupNames = getUserGroups(userName);
        ObjectMapper mapper = new ObjectMapper();
        final ObjectNode root = mapper.createObjectNode();
        // The "groups" array is always present, even when it is empty.
        ArrayNode groups = root.putArray("groups");
        groupNames.forEach(groups::add);
        try {
            return mapper.writeValueAsString(root);
        } catch (IOException ioException) {
            // A serialization failure becomes an unchecked exception that keeps the cause.
            throw new IllegalStateException(ioException.getMessage(), ioException);
        }
    }
}
