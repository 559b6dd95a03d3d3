// Stand-in for the workflow server's component API: runs a registered component with text parameter values.
package com.valdador.pwfl.component.registry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.component.Argument;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.TypeConversions;
import com.valdador.pwfl.core.type.TypedValue;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceContext;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

/**
 * Text values: a scalar is converted by the parameter type (dates as ISO text); an array is a JSON array or a comma
 * separated list; a FUNCTION value is an expression over registered functions; a VARIABLE value is a variable id,
 * found in the ActivityContextMap of the context. Arguments that are not parameters are taken from the
 * context (by type); the invoker creates the ones it owns when the context has none (Parameters, ContextVariables,
 * DataChooserResult, ValidationErrors, ValidationContext, ComponentQueryData, CancelationHandler, ProgressHolder,
 * ScheduledTaskInstanceInfo, the task's log4j Logger, DataSourceContext, the translator of the component's plugin, the AcceptanceContext of the
 * activity it runs in). Anything else not in the context is null.
 */
public class ComponentInvoker {

    private final ComponentRegistry registry;
    private final AtomicLong taskInstanceIds = new AtomicLong();

    public ComponentInvoker(ComponentRegistry registry) {
        this.registry = registry;
    }

    public ComponentRegistry getRegistry() {
        return registry;
    }

    /**
     * Runs the only server-side component with this id (of any kind, or a function name without overloads); KIND:id
     * (e.g. APPLICATION:create-user) runs the one of that kind, for a class registered as several kinds under one id.
     */
    public InvocationResult invoke(String id, Map<String, String> values, Map<Class<?>, Object> context) {
        int colon = id.indexOf(':');
        if (colon > 0 && Arrays.stream(ComponentKind.values()).anyMatch(kind -> kind.name().equals(id.substring(0, colon)))) {
            return invoke(ComponentKind.valueOf(id.substring(0, colon)), id.substring(colon + 1), values, context);
        }
        List<RegisteredComponent> found = registry.find(id).stream().filter(component -> component.getKind().isRunnable())
                .collect(Collectors.toList());
        if (found.size() != 1) {
            throw new IllegalArgumentException(found.isEmpty() ? "No runnable component " + id
                    : "Component id " + id + " is ambiguous: " + found.stream().map(c -> c.getKind() + " " + c.getId()).collect(Collectors.toList()));
        }
        return invoke(found.get(0), values, context);
    }

    public InvocationResult invoke(ComponentKind kind, String id, Map<String, String> values, Map<Class<?>, Object> context) {
        RegisteredComponent component = registry.get(kind, id);
        if (component == null) {
            throw new IllegalArgumentException("No " + kind + " " + id + " is registered");
        }
        return invoke(component, values, context);
    }

    /** Calls the component's run method; what it throws is kept in the result, not thrown. */
    public InvocationResult invoke(RegisteredComponent component, Map<String, String> values, Map<Class<?>, Object> context) {
        if (!component.getKind().isRunnable()) {
            throw new IllegalArgumentException(component.getKind() + " " + component.getId() + " runs in the browser form, not on the server");
        }
        if (component.getKind() == ComponentKind.DATASOURCE && values != null && values.keySet().stream().anyMatch(key -> key.startsWith("@"))) {
            return executeDataSource(component, values, context);
        }
        Map<Class<?>, Object> invocationContext = new LinkedHashMap<>(context == null ? Collections.emptyMap() : context);
        Parameters parameters = parameters(component.getDefinition(), values, invocationContext);
        Method method = component.getRunMethod();
        List<Object> arguments = new ArrayList<>();
        try {
            if (component.getKind() == ComponentKind.FUNCTIONS) {
                for (Parameter parameter : method.getParameters()) {
                    arguments.add(TypeConversions.convert(parameters.get(parameter.getName()), parameter.getType()));
                }
            } else {
                for (Parameter parameter : method.getParameters()) {
                    arguments.add(argument(component, parameter, parameters, values, invocationContext));
                }
            }
        } catch (RuntimeException e) {
            return new InvocationResult(component, parameters, arguments, null, e);
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(component.getComponentClass().getClassLoader());
        try {
            Object returned = method.invoke(component.getInstance(), arguments.toArray());
            return new InvocationResult(component, parameters, arguments, returned, null);
        } catch (InvocationTargetException e) {
            return new InvocationResult(component, parameters, arguments, null, e.getCause());
        } catch (IllegalAccessException e) {
            return new InvocationResult(component, parameters, arguments, null, e);
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /**
     * Runs a datasource as the server runs a configured one: the values without "@" configure it, "@operation" (READ
     * when not given) is the operation it is configured for, and it is executed with the input values "@in.&lt;id&gt;",
     * the filters "@filter.&lt;id&gt;" and the page "@start", "@limit", "@sort", "@dir". The result holds the
     * instance as argument and what the execution returned; what it threw is kept in the result.
     */
    private InvocationResult executeDataSource(RegisteredComponent component, Map<String, String> values, Map<Class<?>, Object> context) {
        Map<String, String> configuration = new LinkedHashMap<>();
        Map<String, String> inputs = new LinkedHashMap<>();
        Map<String, String> filters = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (key.startsWith("@in.")) {
                inputs.put(key.substring("@in.".length()), value);
            } else if (key.startsWith("@filter.")) {
                filters.put(key.substring("@filter.".length()), value);
            } else if (!key.startsWith("@")) {
                configuration.put(key, value);
            }
        });
        Pagination pagination = null;
        if (values.containsKey("@start") || values.containsKey("@limit") || values.containsKey("@sort")) {
            Sorter sorter = new Sorter(values.get("@sort"), "DESC".equalsIgnoreCase(values.get("@dir")) ? SortDirection.DESC : SortDirection.ASC);
            pagination = new Pagination(sorter, Integer.parseInt(values.getOrDefault("@start", "0")),
                    Integer.parseInt(values.getOrDefault("@limit", String.valueOf(Integer.MAX_VALUE))));
        }
        Map<Class<?>, Object> invocationContext = new LinkedHashMap<>(context == null ? Collections.emptyMap() : context);
        Parameters parameters;
        List<Object> arguments = new ArrayList<>();
        try {
            DataSourceOperation operation = DataSourceOperation.valueOf(values.getOrDefault("@operation", DataSourceOperation.READ.name()));
            parameters = parameters(component.getDefinition(), configuration, invocationContext);
            DataSourceInstance instance = createDataSource(component.getId(), operation, configuration, invocationContext);
            arguments.add(instance);
        } catch (IllegalStateException e) {
            return new InvocationResult(component, (Parameters) invocationContext.get(Parameters.class), arguments, null,
                    e.getCause() != null ? e.getCause() : e);
        } catch (RuntimeException e) {
            return new InvocationResult(component, (Parameters) invocationContext.get(Parameters.class), arguments, null, e);
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(component.getComponentClass().getClassLoader());
        try {
            return new InvocationResult(component, parameters, arguments,
                    ((DataSourceInstance) arguments.get(0)).execute(inputs, filters, pagination), null);
        } catch (Exception e) {
            // also what an execution throws undeclared (sneaky checked exceptions)
            return new InvocationResult(component, parameters, arguments, null, e);
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /**
     * Creates a datasource instance: the datasource component's datasource(...) method is called with the given
     * parameter values; the instance is set to the operation.
     */
    public DataSourceInstance createDataSource(String componentId, DataSourceOperation operation, Map<String, String> values,
            Map<Class<?>, Object> context) {
        Map<Class<?>, Object> invocationContext = new LinkedHashMap<>(context == null ? Collections.emptyMap() : context);
        invocationContext.put(DataSourceContext.class, new DataSourceContext(operation));
        InvocationResult result = invoke(ComponentKind.DATASOURCE, componentId, values, invocationContext);
        return dataSource(result, operation);
    }

    /** As createDataSource(...), with parameter values already made (e.g. from a datasource declaration). */
    public DataSourceInstance createDataSource(String componentId, DataSourceOperation operation, Parameters parameters,
            Map<Class<?>, Object> context) {
        Map<Class<?>, Object> invocationContext = new LinkedHashMap<>(context == null ? Collections.emptyMap() : context);
        invocationContext.put(Parameters.class, parameters);
        return createDataSource(componentId, operation, Collections.emptyMap(), invocationContext);
    }

    private static DataSourceInstance dataSource(InvocationResult result, DataSourceOperation operation) {
        if (!result.isSuccessful()) {
            throw new IllegalStateException("Datasource " + result.getComponent().getId() + " could not be created", result.getError());
        }
        DataSourceInstance instance = (DataSourceInstance) result.getReturned();
        if (instance instanceof AbstractDataSourceInstance) {
            ((AbstractDataSourceInstance) instance).setOperation(operation);
            ((AbstractDataSourceInstance) instance).setDataSourceId(result.getComponent().getId());
        }
        return instance;
    }

    /** The parameters of a component made from text values, a parameter not given taking its default (a value of the context's Parameters wins). */
    public Parameters parameters(ComponentDefinition definition, Map<String, String> values, Map<Class<?>, Object> context) {
        Object given = context.get(Parameters.class);
        if (given != null) {
            return (Parameters) given;
        }
        List<Argument> arguments = new ArrayList<>();
        for (ParameterDefinition<?> parameter : definition.getParameters()) {
            String text = values == null ? null : values.get(parameter.getId());
            if (text == null && parameter.getDefaultValue() != null && !parameter.getDefaultValue().getClass().isArray()) {
                // a parameter left as the definition gives it has its default value
                text = String.valueOf(parameter.getDefaultValue());
            }
            arguments.add(new Argument(parameter, text == null ? null : raw(parameter, text, context)));
        }
        Parameters parameters = new Parameters(arguments);
        context.put(Parameters.class, parameters);
        return parameters;
    }

    /** A TypedValue, or a TypedValue[] for an array parameter. */
    private Object raw(ParameterDefinition<?> parameter, String text, Map<Class<?>, Object> context) {
        com.valdador.pwfl.core.type.Type<?> type = parameter.getType();
        if (type == null) {
            return new TypedValue<>(Types.STRING, text);
        }
        if (type instanceof ArrayType) {
            com.valdador.pwfl.core.type.Type<?> elementType = ((ArrayType<?>) type).getElementType();
            return TypeConversions.splitArray(text).stream().map(element -> typedValue(parameter, elementType, element, context))
                    .toArray(TypedValue[]::new);
        }
        return typedValue(parameter, type, text, context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private TypedValue<?> typedValue(ParameterDefinition<?> parameter, com.valdador.pwfl.core.type.Type<?> type, String text,
            Map<Class<?>, Object> context) {
        if (text == null) {
            return null;
        }
        try {
            if (type == Types.FUNCTION) {
                return new TypedValue<>(Types.FUNCTION, new FunctionCall(text, registry::getFunctions));
            }
            if (type == Types.VARIABLE) {
                ActivityContextMap activity = contextObject(ActivityContextMap.class, context);
                if (activity == null) {
                    throw new IllegalArgumentException("a variable needs an ActivityContextMap in the context");
                }
                Variable variable = activity.getVariable(text);
                if (variable == null) {
                    throw new IllegalArgumentException("the activity has no variable " + text);
                }
                return new TypedValue<>(Types.VARIABLE, variable);
            }
            return new TypedValue(type, type.convert(text));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Parameter " + parameter.getId() + " (" + type + "): invalid value '" + text + "': "
                    + e.getMessage(), e);
        }
    }

    private Object argument(RegisteredComponent component, Parameter parameter, Parameters parameters, Map<String, String> values,
            Map<Class<?>, Object> context) {
        Param param = parameter.getAnnotation(Param.class);
        if (param != null) {
            String id = !param.value().isEmpty() ? param.value() : !param.name().isEmpty() ? param.name() : parameter.getName();
            Object value = parameters.getRaw(id) != null ? parameters.get(id) : values == null ? null : values.get(id);
            return TypeConversions.convert(value, parameter.getType());
        }
        PairedParam pairedParam = parameter.getAnnotation(PairedParam.class);
        if (pairedParam != null) {
            return pairedMap(parameter, parameters.get(pairedParam.key()), parameters.get(pairedParam.value()));
        }
        return contextArgument(component, parameter.getType(), parameters, context);
    }

    /** Keys and values paired by index into a map of the argument's key and value types. */
    private static Map<Object, Object> pairedMap(Parameter parameter, Object keys, Object values) {
        Class<?> keyType = Object.class;
        Class<?> valueType = Object.class;
        Type generic = parameter.getParameterizedType();
        if (generic instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) generic).getActualTypeArguments();
            keyType = typeArguments[0] instanceof Class ? (Class<?>) typeArguments[0] : Object.class;
            valueType = typeArguments[1] instanceof Class ? (Class<?>) typeArguments[1] : Object.class;
        }
        Object[] keyArray = keys == null ? new Object[0] : TypeConversions.convert(keys, Object[].class);
        Object[] valueArray = values == null ? new Object[0] : TypeConversions.convert(values, Object[].class);
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyArray.length; i++) {
            map.put(TypeConversions.convert(keyArray[i], keyType), i < valueArray.length ? TypeConversions.convert(valueArray[i], valueType) : null);
        }
        return map;
    }

    private Object contextArgument(RegisteredComponent component, Class<?> type, Parameters parameters, Map<Class<?>, Object> context) {
        Object given = contextObject(type, context);
        if (given != null) {
            return given;
        }
        Object created = create(component, type, context);
        if (created != null) {
            context.put(type, created);
        }
        return created;
    }

    private Object create(RegisteredComponent component, Class<?> type, Map<Class<?>, Object> context) {
        if (type == ContextVariables.class) {
            return new ContextVariables();
        } else if (type == DataChooserResult.class) {
            return new DataChooserResult();
        } else if (type == ValidationErrors.class) {
            ValidationContext validationContext = contextObject(ValidationContext.class, context);
            return validationContext != null ? validationContext.getError() : new ValidationErrors();
        } else if (type == ValidationContext.class) {
            // the validated form is that of the process activity the component runs in, if any
            com.valdador.pwfl.workflow.application.ApplicationContext activity = contextObject(com.valdador.pwfl.workflow.application.ApplicationContext.class, context);
            return new ValidationContext(activity == null ? null : activity.getProcessId(), activity == null ? null : activity.getActivityId(),
                    activity == null ? null : activity.getProcessDefId(), (ValidationErrors) contextArgument(component, ValidationErrors.class, null, context));
        } else if (type == ComponentQueryData.class) {
            return new ComponentQueryData("", new Pagination(null, 0, Integer.MAX_VALUE), null);
        } else if (type == CancelationHandler.class) {
            return new CancelationHandler();
        } else if (type == ProgressHolder.class) {
            return new ProgressHolder();
        } else if (type == ScheduledTaskInstanceInfo.class) {
            return new ScheduledTaskInstanceInfo(taskInstanceIds.incrementAndGet(), component.getDefinition().getName());
        } else if (type == org.apache.log4j.Logger.class) {
            return org.apache.log4j.Logger.getLogger(component.getComponentClass());
        } else if (type == DataSourceContext.class) {
            return new DataSourceContext(DataSourceOperation.READ);
        } else if (type == Translator.class) {
            return Translators.get(component.getComponentClass());
        } else if (type == com.valdador.pwfl.workflow.AcceptanceContext.class) {
            // a variable setter run in an activity: the activity is being accepted by the user it runs for
            ActivityContextMap activity = contextObject(ActivityContextMap.class, context);
            com.valdador.pwfl.administration.user.UserInfo user = contextObject(com.valdador.pwfl.administration.user.UserInfo.class, context);
            return activity == null ? null : new com.valdador.pwfl.workflow.AcceptanceContext(activity.getProcessId(),
                    activity.getActivityId(), user == null ? null : user.getUserName(), null);
        }
        return null;
    }

    /** The context object of the type: the one put under the type, else the first one that is an instance of it. */
    private static <T> T contextObject(Class<T> type, Map<Class<?>, Object> context) {
        Object exact = context.get(type);
        if (exact != null) {
            return type.cast(exact);
        }
        return context.values().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
