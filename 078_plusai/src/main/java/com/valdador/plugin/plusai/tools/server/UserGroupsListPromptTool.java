/*
 * Exposes a user-group lookup as a prompt tool that takes one required "login" argument. execute
 * parses the arguments JSON and pulls out the login. A missing, null or blank login gets an error
 * object. Otherwise buildUserGroupsResponse calls getUserGroups, which loads the user through
 * UserService and collects its group names. The names are then written out as {"groups":[...]}. An
 * unknown login gives an empty array rather than an error, so callers cannot tell it apart from a
 * user with no groups.
 */
package com.valdador.plugin.plusai.tools.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserGroupsListPromptTool implements PromptTool {
	@Autowired
	private UserService userService;

	private static final String OPEN_AI_FUNCTION_NAME = "list_user_groups";
	private static final String OPEN_AI_FUNCTION_DESCRIPTION =
			"Pobiera z systemu PlusWorkflow listę grup przypisanych do użytkownika o podanym loginie. " +
					"Zwraca JSON z tablicą identyfikatorów lub nazw grup — podaj zawsze rzeczywisty login z kontekstu procesu; nie wymyślaj placeholderów.";
	private static final String LOGIN_PARAMETER_DESCRIPTION = "Login użytkownika w systemie PlusWorkflow";

	public List<String> getUserGroups(String userName) {
		// Loads the user by login, passing "groups" as the second argument; a null result is
		// treated as an unknown user and yields an empty list.
		User user = userService.getUser(userName, "groups");
		if (user == null) {
			return Collections.emptyList();
		}
		List<String> userGroups = new ArrayList<>();
		// A user whose groups are null also gives an empty list rather than failing; otherwise
		// each group adds its name, in the order the collection iterates.
		if (user.getGroups() != null) {
			user.getGroups().forEach(group -> userGroups.add(group.getName()));
		}
		return userGroups;
	}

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
		return Collections.singletonList(
				PromptToolParameter.requiredString("login", LOGIN_PARAMETER_DESCRIPTION));
	}

	@Override
	public String execute(String argumentsJson) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Null or blank arguments become "{}", so parsing yields an empty object and the flow
		// reaches the login_required error instead of failing to parse; non-blank malformed JSON
		// still throws IOException.
		JsonNode root = mapper.readTree(StringUtils.defaultIfBlank(argumentsJson, "{}"));
		String loginValue = "";
		// A JSON null is skipped explicitly; asText turns a number or boolean into text, e.g. 42
		// becomes "42".
		if (root.has("login") && !root.get("login").isNull()) {
			loginValue = root.get("login").asText();
		}
		if (StringUtils.isBlank(loginValue)) {
			return "{\"error\":\"login_required\"}";
		}
		return buildUserGroupsResponse(loginValue);
	}

	/**
	 * Always wraps the list in an object, e.g. groups A and B give {"groups":["A","B"]} and an
	 * unknown login gives {"groups":[]}.
	 */
	protected String buildUserGroupsResponse(String loginValue) {
		List<String> groups = getUserGroups(loginValue);
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode resultJson = mapper.createObjectNode();
		ArrayNode groupsArray = resultJson.putArray("groups");
		groups.forEach(groupsArray::add);
		try {
			return mapper.writeValueAsString(resultJson);
		} catch (IOException ioException) {
			// The checked exception is rethrown as IllegalStateException with the original as
			// cause, so this method declares no IOException.
			throw new IllegalStateException(ioException.getMessage(), ioException);
		}
	}
}
