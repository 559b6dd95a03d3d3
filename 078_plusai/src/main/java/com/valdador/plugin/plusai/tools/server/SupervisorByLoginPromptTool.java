/*
 * Tool offered to the model as get_supervisor_by_login. Given a login, it loads the user's
 * positions, moves one level up to each position's higher position, and collects the logins of the
 * users holding those higher positions. The shape of the reply depends on how many distinct logins
 * are found: none gives an empty "supervisor", one gives "supervisor" with that login, and more
 * than one gives a "supervisors" array. Unlike the other server tools, the login is neither
 * checked nor trimmed before the lookup.
 */
package com.valdador.plugin.plusai.tools.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;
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

@Component
public class SupervisorByLoginPromptTool implements PromptTool {

    private static final String OPEN_AI_FUNCTION_NAME = "get_supervisor_by_login";
    /**
     * This description tells the model the three reply shapes that getUserSupervisors produces, so
     * the two must be kept in step.
     */
    private static final String OPEN_AI_FUNCTION_DESCRIPTION =
            "Tylko gdy do wypełnienia pól potrzebujesz loginu przełożonego pracownika "
                    + "(stanowisko wyższe w strukturze). "
                    + "Parametr login: rzeczywisty login pracownika z kontekstu — bez placeholderów. "
                    + "Zwraca JSON z systemu: pole supervisor (jeden login), supervisors (tablica loginów przy "
                    + "wielu stanowiskach) lub pusty supervisor, gdy brak przełożonego.";
    private static final String LOGIN_PARAMETER_DESCRIPTION = "Login użytkownika w systemie PlusWorkflow";

    @Autowired
    private UserService userService;

    @Autowired
    private PositionFinder positionFinder;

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
                PromptToolParameter.requiredString("login", LOGIN_PARAMETER_DESCRIPTION)
        );
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode args = mapper.readTree(StringUtils.defaultIfBlank(argumentsJson, "{}"));

        // A missing or null login stays "" and is still passed to the lookup. A user who is not
        // found yields an empty supervisor, not an error.
        String login = "";
        if (args.has("login") && !args.get("login").isNull()) {
            login = args.get("login").asText();
        }

        return getUserSupervisors(login);
    }

    /**
     * Example: logins [a] give {"supervisor":"a"}, logins [a, b] give {"supervisors":["a","b"]},
     * and no logins give {"supervisor":""}.
     */
    protected String getUserSupervisors(String userName) {
        List<String> supervisorLogins = collectSupervisorLogins(userName);

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        if (supervisorLogins.isEmpty()) {
            root.put("supervisor", "");
        } else if (supervisorLogins.size() == 1) {
            root.put("supervisor", supervisorLogins.get(0));
        } else {
            ArrayNode supervisors = root.putArray("supervisors");
            supervisorLogins.forEach(supervisors::add);
        }

        // A serialisation failure is rethrown unchecked as an IllegalStateException.
        try {
            return mapper.writeValueAsString(root);
        } catch (IOException ioException) {
            throw new IllegalStateException(ioException.getMessage(), ioException);
        }
    }

    /**
     * Returns an empty list when no user is found. Each position costs two finder calls: the first
     * loads its higher position, and the second loads the user holding that higher position.
     */
    private List<String> collectSupervisorLogins(String userName) {
        User user = userService.getUser(userName, "positions");
        if (user == null) {
            return Collections.emptyList();
        }

        // Positions with no higher position, and higher positions with no user, are dropped.
        // distinct keeps the first-seen order. Example: positions P1 and P2 both under H, which
        // "boss" holds, give ["boss"], so the reply uses the single supervisor field.
        return user.getPositions()
                .stream()
                .map(position -> positionFinder.get(position.getId(), "higherPosition"))
                .filter(positionWithHigher -> positionWithHigher != null && positionWithHigher.getHigherPosition() != null)
                .map(positionWithHigher -> positionFinder.get(positionWithHigher.getHigherPosition().getId(), "user"))
                .filter(Objects::nonNull)
                .map(Position::getUser)
                .filter(Objects::nonNull)
                .map(User::getUserName)
                .distinct()
                .collect(Collectors.toList());
    }
}
