/*
 * Fills an EventActionDefinitionBuilder, deriving every name and description string from the
 * action id plus fixed suffixes. Callers pass the builder and action id to defaultHeader for the
 * action itself, to parameterBuilder and contextParameterBuilder for inputs, and to eventBuilder
 * for events and their properties. The parameter and context methods return child builders that
 * the caller continues, while defaultHeader returns the same builder it received.
 */
package com.valdador.plugin.eventfunctions.util;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.ContextVariableBuilder;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.web.ui.Icon;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder.EventBuilder;

import java.util.Arrays;

import lombok.AllArgsConstructor;

public class ActionsUtil {

    /**
     * Suffixes joined to the ids: for action "mail" and parameter "to", the name becomes
     * "mail.param.to.name" and the description becomes "mail.param.to.desc".
     */
    private static final String DESC_TAG = ".desc";
    private static final String NAME_TAG = ".name";
    private static final String PARAM_TAG = ".param.";
    private static final String CONTEXT_PARAM_TAG = ".param.context.";
    private static final String EVENTS_TAG = ".events.";
    private static final String EVENTS_PARAM_TAG = ".events.param.";

    private ActionsUtil() {
    }

    /**
     * Same as the five-argument form with addDescriptionId true, so a description string is always
     * set.
     */
    public static EventActionDefinitionBuilder defaultHeader(EventActionDefinitionBuilder builder, String actionId, Icon icon, Category category) {
        return defaultHeader(builder, actionId, icon, category, true);
    }

    /**
     * Sets id, "<actionId>.name", icon and category, and adds "<actionId>.desc" only when
     * addDescriptionId is true. It returns the same builder so calls can keep chaining on it.
     */
    public static EventActionDefinitionBuilder defaultHeader(EventActionDefinitionBuilder builder, String actionId, Icon icon, Category category,
                                                             boolean addDescriptionId) {
        builder.id(actionId)
                .name(actionId + NAME_TAG)
                .icon(icon)
                .category(category);
        if (addDescriptionId) {
            builder.description(actionId + DESC_TAG);
        }
        return builder;
    }

    /**
     * The shorter overloads fill in defaults: description on, not optional, and no default value.
     */
    public static ParameterDefinitionBuilder<EventActionDefinitionBuilder> parameterBuilder(EventActionDefinitionBuilder builder, String actionId, String parameterId,
                                                                                           Type type) {
        return parameterBuilder(builder, actionId, parameterId, type, true, false);
    }

    public static ParameterDefinitionBuilder<EventActionDefinitionBuilder> parameterBuilder(EventActionDefinitionBuilder builder, String actionId, String parameterId,
                                                                                           Type type, boolean hasDescription) {
        return parameterBuilder(builder, actionId, parameterId, type, hasDescription, false);
    }

    public static ParameterDefinitionBuilder<EventActionDefinitionBuilder> parameterBuilder(EventActionDefinitionBuilder builder, String actionId, String parameterId,
                                                                                           Type type, boolean hasDescription, boolean isOptional) {
        return parameterBuilder(builder, actionId, parameterId, type, hasDescription, isOptional, null);
    }

    /**
     * Description, optional flag and default are applied to the new parameter builder first, then
     * id, name and type. The parameter builder itself is returned for further chaining.
     */
    public static ParameterDefinitionBuilder<EventActionDefinitionBuilder> parameterBuilder(EventActionDefinitionBuilder builder, String actionId, String parameterId,
                                                                                           Type type, boolean hasDescription, boolean isOptional, Object defaultValue) {
        var parameterDefinition = builder.parameter();
                if (hasDescription) {
                    parameterDefinition.description(actionId + PARAM_TAG + parameterId+ DESC_TAG) ;
                }
                if(isOptional) {
                        parameterDefinition.optional();
                    }
                    // A null default is treated as no default, so null can never be set as an
                    // explicit default through this method.
                    if(defaultValue != null ){
                        parameterDefinition.defaultValue(defaultValue);
                    }
               return parameterDefinition.id(parameterId)
                    .name(actionId + PARAM_TAG + parameterId + NAME_TAG)
                    .type(type);
    }

    /**
     * Creates the event through the three-argument form, then adds one property per EventParam in
     * argument order; with no params, only the event and its description exist. For example,
     * action "a", event "done" and param "x" give the name "a.events.done.param.x.name".
     */
    public static EventBuilder eventBuilder(EventActionDefinitionBuilder builder, String actionId,  String eventId, EventParam... eventParams){
        var eventDefinition = eventBuilder(builder, actionId, eventId);
        Arrays.stream(eventParams).forEach(param -> {
            var eventProperty = eventDefinition.property(param.id);
            eventProperty.name(actionId + EVENTS_TAG + eventId + PARAM_TAG + param.id + NAME_TAG);
            eventProperty.type(param.type);
            if (param.hasDescription) {
                eventProperty.description(actionId + EVENTS_TAG + eventId + PARAM_TAG + param.id + DESC_TAG);
            }
        });
        return eventDefinition;
    }

    /**
     * The event description is always set, as "<actionId>.events.<eventId>.desc".
     */
    public static EventBuilder eventBuilder(EventActionDefinitionBuilder builder, String actionId, String eventId){
        return builder.event(eventId)
                .description(actionId + EVENTS_TAG + eventId + DESC_TAG);
    }



    /**
     * For action "a" and parameter "x", the name is "a.param.context.x.name", while the optional
     * description uses "a.param.x.desc", the same form as an ordinary parameter's description.
     */
    public static ContextVariableBuilder<EventActionDefinitionBuilder> contextParameterBuilder(EventActionDefinitionBuilder builder, String actionId, String parameterId,
                                                                                               Type type, boolean hasDescription) {
        var contextParameterDefinition = builder.contextVariable();
        if (hasDescription) {
            contextParameterDefinition.description(actionId + PARAM_TAG + parameterId + DESC_TAG);
        }
        return contextParameterDefinition.id(parameterId).name(actionId + CONTEXT_PARAM_TAG + parameterId + NAME_TAG).type(type);
    }

    /**
     * Lombok generates a constructor taking id, type and hasDescription in field order.
     * eventBuilder reads the private fields directly, which Java allows from the enclosing class.
     */
    @AllArgsConstructor
    public static class EventParam {
        private String id;
        private Type type;
        private boolean hasDescription;
    }
}
