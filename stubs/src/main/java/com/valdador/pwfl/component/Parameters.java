// Stand-in for the workflow server's component API: the parameter values a component is run with, by parameter id.
package com.valdador.pwfl.component;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.valdador.pwfl.core.type.TypeConversions;

public class Parameters {

    private final Map<String, Argument> arguments = new LinkedHashMap<>();

    public Parameters(Collection<Argument> arguments) {
        arguments.forEach(argument -> this.arguments.put(argument.getParameter().getId(), argument));
    }

    /** The evaluated value of the parameter (null when none was given). */
    @SuppressWarnings("unchecked")
    public <T> T get(String id) {
        Argument argument = arguments.get(id);
        return argument == null ? null : (T) argument.getValue();
    }

    /** The evaluated value of the parameter converted to the given class, e.g. an INTEGER value as Integer or String. */
    public <T> T get(String id, Class<T> type) {
        return TypeConversions.convert(get(id), type);
    }

    /** The argument as given (raw typed values and the parameter definition). */
    public Argument getRaw(String id) {
        return arguments.get(id);
    }

    /** True when a value was given for the parameter. */
    public boolean exists(String id) {
        Argument argument = arguments.get(id);
        return argument != null && argument.getRaw() != null;
    }

    public Collection<Argument> getArguments() {
        return Collections.unmodifiableCollection(arguments.values());
    }

    @Override
    public String toString() {
        return arguments.values().toString();
    }
}
