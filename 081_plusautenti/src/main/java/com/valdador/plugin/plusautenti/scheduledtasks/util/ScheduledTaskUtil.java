/*
 * Registers a parameter on a scheduled task definition builder, deriving its name key, and
 * optionally its description key, from the plugin id and parameter id.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.util;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;

public class ScheduledTaskUtil {

    private ScheduledTaskUtil() {

    }

    /**
     * Shorthand for a required parameter that has a description key.
     */
    public static void addNewParameter(ScheduledTaskDefinitionBuilder scheduledTaskDefinitionBuilder, String pluginId, String id, Type type) {
        addNewParameter(scheduledTaskDefinitionBuilder, pluginId, id, type, true, false);
    }

    public static void addNewParameter(ScheduledTaskDefinitionBuilder scheduledTaskDefinitionBuilder, String pluginId, String id, Type type, boolean hasDescription, boolean optional) {
        ParameterDefinitionBuilder<ScheduledTaskDefinitionBuilder> parameterDefinition = scheduledTaskDefinitionBuilder.parameter();

        if (optional) {
            parameterDefinition.optional();
        }

        if (hasDescription) {
            // For pluginId "p" and id "x" this gives "p.param.x.desc"; the name key below follows
            // the same pattern, ending in ".name".
            parameterDefinition.description(pluginId + ".param." + id + ".desc");
        }

        // create() is called only after every setting, including the optional and description ones
        // above.
        parameterDefinition
                .id(id)
                .name(pluginId + ".param." + id + ".name")
                .type(type)
                .create();
    }
}
