// Stand-in for the workflow server's component API: one registered component (its kind, definition, instance and owner).
package com.valdador.pwfl.component.registry;

import java.lang.reflect.Method;

import com.valdador.pwfl.component.ComponentDefinition;

public class RegisteredComponent {

    private final ComponentKind kind;
    private final ComponentDefinition definition;
    private final Object instance;
    private final Method runMethod;
    private final String ownerKey;

    public RegisteredComponent(ComponentKind kind, ComponentDefinition definition, Object instance, Method runMethod, String ownerKey) {
        this.kind = kind;
        this.definition = definition;
        this.instance = instance;
        this.runMethod = runMethod;
        this.ownerKey = ownerKey;
    }

    public ComponentKind getKind() {
        return kind;
    }

    public String getId() {
        return definition.getId();
    }

    public ComponentDefinition getDefinition() {
        return definition;
    }

    /** The component object (created through the bean factory, so its @Autowired fields are set). */
    public Object getInstance() {
        return instance;
    }

    public Class<?> getComponentClass() {
        return instance.getClass();
    }

    /** The method run by the invoker (null for kinds that are not run on the server). */
    public Method getRunMethod() {
        return runMethod;
    }

    /** The key of what registered it (e.g. the plugin key); unregister(ownerKey) removes it. */
    public String getOwnerKey() {
        return ownerKey;
    }

    @Override
    public String toString() {
        return kind + " " + definition + "\n    class " + getComponentClass().getName() + " owner " + ownerKey;
    }
}
