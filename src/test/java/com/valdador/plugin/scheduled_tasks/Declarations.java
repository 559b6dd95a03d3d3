/*
 * Builds a datasource declaration for a registered component from plain text values and adds it to
 * the server's DataSourceService, so tests can set up datasources in code. declare walks the
 * component's parameter definitions in order and turns each one into an array or a single
 * parameter declaration before registering the whole set under the given id.
 */
package com.valdador.plugin.scheduled_tasks;

import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.TypeConversions;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.workflow.component.declaration.ArrayParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;
import com.valdador.pwfl.workflow.component.declaration.SingleParameterDeclaration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Declares a datasource of a registered component as its configuration form would: every parameter
 * is given, from the text values (arrays as comma separated lists or JSON arrays), else its default,
 * an array else empty.
 */
public final class Declarations {

    private Declarations() {
    }

    public static void declare(String id, String componentId, DataSourceOperation operation, Map<String, String> values) throws Exception {
        Map<String, ParameterDeclaration> parameters = new LinkedHashMap<>();
        // Only the definition's parameters are read, so any key of values that matches no
        // parameter id is ignored, and the LinkedHashMap keeps definition order.
        for (ParameterDefinition<?> parameter : StandIn.component(ComponentKind.DATASOURCE, componentId).getDefinition().getParameters()) {
            String text = values.get(parameter.getId());
            // A missing array text is split as an empty string, and each item of the split becomes
            // a value of the array's element type.
            if (parameter.getType() instanceof ArrayType) {
                parameters.put(parameter.getId(), new ArrayParameterDeclaration(parameter.getId(),
                        TypeConversions.splitArray(text == null ? "" : text).stream()
                                .map(value -> new ParameterValue(((ArrayType<?>) parameter.getType()).getElementType(), value))
                                .collect(Collectors.toList())));
            } else if (text != null || parameter.getDefaultValue() != null) {
                // A non-array parameter with neither text nor default is left out of the map;
                // given text wins over the default, which String.valueOf turns into text.
                parameters.put(parameter.getId(), new SingleParameterDeclaration(parameter.getId(),
                        new ParameterValue(parameter.getType(), text != null ? text : String.valueOf(parameter.getDefaultValue()))));
            }
        }
        // The id fills both of the first two constructor arguments.
        StandIn.server().getRootContext().getBean(DataSourceService.class)
                .addDeclaration(new DataSourceDeclaration(id, id, componentId, operation, parameters));
    }
}
