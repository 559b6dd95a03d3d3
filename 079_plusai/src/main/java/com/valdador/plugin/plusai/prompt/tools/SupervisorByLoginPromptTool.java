/*
 * Answers the model's get_supervisor_by_login call. execute parses the JSON arguments and pulls
 * out the login. collectSupervisorLogins then walks from each of the user's positions to its
 * higher position and takes the user holding it, using the injected UserService and
 * PositionFinder. getUserSupervisors wraps the distinct logins found in a small JSON reply whose
 * shape depends on how many there are.
 */
package com.valdador.plugin.plusai.prompt.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Realizacja dla PromptTool — ustalenie przełożonych po loginie użytkownika w JSON zwracanym do modelu.
 */
@Component
public class SupervisorByLoginPromptTool implements PromptTool {

    private static final String OPEN_AI_FUNCTION_NAME = "get_supervisor_by_login";
    private static final String OPEN_AI_FUNCTION_DESCRIPTION =
            "Tylko gdy do wypełnienia pól potrzebujesz loginu przełożonego pracownika (stanowisko wyższe w strukturze). "
                    + "Parametr login: rzeczywisty login pracownika z kontekstu — bez placeholderów. "
                    + "Zwraca JSON z systemu: pole supervisor (jeden login), supervisors (tablica loginów przy wielu stanowiskach) "
                    + "lub pusty supervisor, gdy brak przełożonego.";
    private static final String LOGIN_PARAMETER_DESCRIPTION = "Login użytkownika w systemie PlusWorkflow";

    @Autowired
    private UserService userService;

    @Autowired
    private PositionFinder positionFinder;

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
        // A single required string "login", matching the key that execute reads.
        return Collections.singletonList(
                PromptToolParameter.requiredString("login", LOGIN_PARAMETER_DESCRIPTION));
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        final ObjectMapper mapper = new ObjectMapper();
        // Null or blank arguments become "{}", so readTree gets an object without a login.
        // Malformed JSON makes readTree throw an IOException to the caller.
        final JsonNode args = mapper.readTree(
                StringUtils.defaultIfBlank(argumentsJson, "{}"));
        String login = "";
        // A missing or JSON-null login leaves the empty string, which is passed on to the lookup
        // unchanged. asText turns a non-text value into text, so the number 42 becomes "42".
        if (args.has("login") && !args.get("login").isNull()) {
            login = args.get("login").asText();
        }
        return getUserSupervisors(login);
    }

    protected String getUserSupervisors(String userName) {
        final List<String> supervisorLogins = collectSupervisorLogins(userName);
        final ObjectMapper mapper = new ObjectMapper();
        final ObjectNode root = mapper.createObjectNode();
        // No logins gives {"supervisor":""}. One login "a" gives {"supervisor":"a"}. Two logins
        // "a" and "b" give {"supervisors":["a","b"]}. These are the three shapes announced to the
        // model in OPEN_AI_FUNCTION_DESCRIPTION.
        if (supervisorLogins.isEmpty()) {
            root.put("supervisor", "");
        } else if (supervisorLogins.size() == 1) {
            root.put("supervisor", supervisorLogins.get(0));
        } else {
            ArrayNode array = root.putArray("supervisors");
            supervisorLogins.forEach(array::add);
        }
        try {
            return mapper.writeValueAsString(root);
        } catch (IOException ioException) {
            // A serialization failure is rethrown unchecked, keeping the original exception as its
            // cause.
            throw new IllegalStateException(ioException.getMessage(), ioException);
        }
    }

    private List<String> collectSupervisorLogins(String userName) {
        // Loads the user together with the "positions" relation. An unknown user (null) yields an
        // empty list, so the reply is an empty supervisor.
        final User user = userService.getUser(userName, new String[]{"positions"});
        if (user == null) {
            return Collections.emptyList();
        }
        // Each position is reloaded with "higherPosition", and that higher position is reloaded
        // with "user". A position is dropped when its lookup fails, when it has no higher
        // position, or when the higher position has no user. distinct keeps first-seen order, so a
        // user with two positions under the same person yields one login and the single
        // "supervisor" form.
        return user.getPositions().stream()
                .map(position -> positionFinder.get(position.getId(), new String[]{"higherPosition"}))
                .filter(positionWithHigher -> positionWithHigher != null && positionWithHigher.getHigherPosition() != null)
                .map(positionWithHigher -> positionFinder.get(
                        positionWithHigher.getHigherPosition().getId(), new String[]{"user"}))
                .filter(Objects::nonNull)
                .map(Position::getUser)
                .filter(Objects::nonNull)
                .map(User::getUserName)
                .distinct()
                .collect(Collectors.toList());
    }
}
