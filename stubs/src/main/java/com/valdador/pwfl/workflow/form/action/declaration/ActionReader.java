// Stand-in for the workflow server's component API: reads the form actions an activity declares in its extended attribute ACTIONS, a JSON array of {"id": "<action id>", "target": {"type": "variable|variableSet|button|form", "id": "..."}, "condition": value, "parameters": {"id": value | [values]}}.
package com.valdador.pwfl.workflow.form.action.declaration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.workflow.component.declaration.ConditionDeclaration;
import com.valdador.pwfl.workflow.component.declaration.DeclarationReader;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;
import com.valdador.pwfl.workflow.form.action.ActionTarget;

public class ActionReader {

    public static final String ACTIONS_ATTRIBUTE = "ACTIONS";

    private final ObjectMapper json = new ObjectMapper();

    /** @param extendedAttributes rows of name and value */
    public List<ActionDeclaration> readFromExtendedAttributes(String[][] extendedAttributes) {
        List<ActionDeclaration> declarations = new ArrayList<>();
        for (String[] attribute : extendedAttributes) {
            if (attribute == null || attribute.length < 2 || !ACTIONS_ATTRIBUTE.equals(attribute[0])
                    || attribute[1] == null || attribute[1].isBlank()) {
                continue;
            }
            try {
                for (JsonNode action : json.readTree(attribute[1])) {
                    JsonNode target = action.get("target");
                    JsonNode condition = action.get("condition");
                    ParameterValue conditionValue = condition == null ? null : DeclarationReader.readValue(condition);
                    declarations.add(new ActionDeclaration(action.get("id").asText(),
                            target == null ? ActionTarget.form() : ActionTarget.of(target.get("type").asText(), target.path("id").asText(null)),
                            conditionValue == null ? null : new ConditionDeclaration(conditionValue.getType(), conditionValue.getValue()),
                            DeclarationReader.readParameters(action.get("parameters"))));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Invalid " + ACTIONS_ATTRIBUTE + " attribute", e);
            }
        }
        return declarations;
    }
}
