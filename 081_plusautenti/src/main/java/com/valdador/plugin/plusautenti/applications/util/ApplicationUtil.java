/*
 * Adds one parameter to an application definition builder and calls create on it. Message keys for
 * the name and description come from the application and parameter ids.
 */
package com.valdador.plugin.plusautenti.applications.util;

import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;

public class ApplicationUtil {
    private ApplicationUtil(){

    }
    /**
     * The short form makes a required parameter with a description key and no default value.
     */
    public static void addNewParameter(final ApplicationDefinitionBuilder builder,
                                        String applicationId, String parameterId, Type type) {
        addNewParameter(builder, applicationId, parameterId, type, true, false, null);
    }



    public static void addNewParameter(final ApplicationDefinitionBuilder builder,
                                       String applicationId, String parameterId, Type type, boolean hasDescription, boolean optional, Object defaultValue) {
        ParameterDefinitionBuilder<ApplicationDefinitionBuilder> parameterDefinition =
                builder.parameter();
        if(optional){
            parameterDefinition.optional();
        }
        if (hasDescription) {
            // For applicationId "app" and parameterId "x", this gives the key "app.param.x.desc".
            parameterDefinition.description(applicationId + ".param." + parameterId + ".desc");
        }
        // A null default value means no default is set, so null itself can never be given as a
        // default.
        if(defaultValue != null){
            ((ParameterDefinitionBuilder) parameterDefinition).defaultValue(defaultValue);
        }
        // The id, name key and type are set last, after the optional flags, and create finishes
        // the parameter on the builder.
        parameterDefinition
                .id(parameterId)
                .name(applicationId + ".param." + parameterId + ".name")
                .type(type)
                .create();
    }

}
