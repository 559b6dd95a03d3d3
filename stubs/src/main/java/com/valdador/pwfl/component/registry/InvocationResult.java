// Stand-in for the workflow server's component API: what running a component gave (returned value, arguments, or the failure).
package com.valdador.pwfl.component.registry;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.valdador.pwfl.component.Parameters;

/**
 * The parameters and context objects the component was called with hold what it set (context variables, data chooser
 * rows, validation errors...).
 */
public class InvocationResult {

    private final RegisteredComponent component;
    private final Parameters parameters;
    private final List<Object> arguments;
    private final Object returned;
    private final Throwable error;

    public InvocationResult(RegisteredComponent component, Parameters parameters, List<Object> arguments, Object returned, Throwable error) {
        this.component = component;
        this.parameters = parameters;
        this.arguments = arguments;
        this.returned = returned;
        this.error = error;
    }

    public RegisteredComponent getComponent() {
        return component;
    }

    public Parameters getParameters() {
        return parameters;
    }

    /** The arguments the run method was called with, in order. */
    public List<Object> getArguments() {
        return arguments;
    }

    /** The first argument of the given type (e.g. ContextVariables, DataChooserResult, ValidationErrors), or null. */
    public <T> T get(Class<T> type) {
        return arguments.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** What the run method returned (null for void methods). */
    public Object getReturned() {
        return returned;
    }

    /** What the run method threw (null when it returned). */
    public Throwable getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(component.getKind() + " " + component.getId());
        text.append(error == null ? " returned " + text(returned) : " failed: " + error);
        text.append("\n  parameters ").append(parameters);
        text.append("\n  arguments ").append(arguments.stream().map(InvocationResult::text).collect(Collectors.joining(", ")));
        return text.toString();
    }

    private static String text(Object value) {
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
    }
}
