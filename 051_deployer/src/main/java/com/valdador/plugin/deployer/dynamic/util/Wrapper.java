package com.valdador.plugin.deployer.dynamic.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Calls methods by name on an object whose class this plugin does not see at compile time.
 */
public class Wrapper {

    private final Object target;

    public Wrapper(Object target) {
        this.target = target;
    }

    public Object get() {
        return target;
    }

    /**
     * Calls the public method of the given name that takes as many arguments as given.
     */
    public Wrapper call(String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return new Wrapper(method.invoke(target, args));
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    public List<Wrapper> callCollection(String name, Object... args) throws Exception {
        List<Wrapper> result = new ArrayList<>();
        for (Object item : (Collection<?>) call(name, args).get()) {
            result.add(new Wrapper(item));
        }
        return result;
    }
}
