// Stand-in for the workflow server's component API: reads a datasource declaration from JSON: {"id": "...", "name": "...", "componentId": "<@DataSource id>", "operation": "READ", "parameters": {"id": value | [values]}}.
package com.valdador.pwfl.datasource.declaration;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.workflow.component.declaration.DeclarationReader;

public class DataSourceDeserializer extends JsonDeserializer<DataSourceDeclaration> {

    @Override
    public DataSourceDeclaration deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        JsonNode node = parser.getCodec().readTree(parser);
        JsonNode id = node.get("id");
        JsonNode componentId = node.get("componentId");
        if (id == null || componentId == null) {
            throw context.weirdStringException(node.toString(), DataSourceDeclaration.class, "a declaration needs an id and a componentId");
        }
        JsonNode name = node.get("name");
        JsonNode operation = node.get("operation");
        return new DataSourceDeclaration(id.asText(), name == null ? id.asText() : name.asText(), componentId.asText(),
                operation == null ? DataSourceOperation.READ : DataSourceOperation.valueOf(operation.asText()),
                DeclarationReader.readParameters(node.get("parameters")));
    }
}
