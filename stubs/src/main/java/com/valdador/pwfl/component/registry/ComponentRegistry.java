// Stand-in for the workflow server's component API: finds component classes, creates them and keeps their definitions by kind, id and owner.
package com.valdador.pwfl.component.registry;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.function.Function;
import com.valdador.pwfl.core.type.Types;

public class ComponentRegistry {

    private final Map<ComponentKind, Map<String, RegisteredComponent>> components = new EnumMap<>(ComponentKind.class);
    /** Registered functions by name; a name may have overloads. */
    private final Map<String, List<Function>> functions = new LinkedHashMap<>();

    public ComponentRegistry() {
        for (ComponentKind kind : ComponentKind.values()) {
            components.put(kind, new LinkedHashMap<>());
        }
    }

    /** The kinds a class is a component of (by its class annotations); empty for other classes. */
    public static List<ComponentKind> kindsOf(Class<?> type) {
        if (type.isInterface() || type.isAnnotation() || Modifier.isAbstract(type.getModifiers())) {
            return Collections.emptyList();
        }
        return Arrays.stream(ComponentKind.values()).filter(kind -> type.isAnnotationPresent(kind.getAnnotation())).collect(Collectors.toList());
    }

    public static boolean isComponentClass(Class<?> type) {
        return !kindsOf(type).isEmpty();
    }

    /**
     * Registers the component classes among the given classes: each is created once through the bean factory
     * (createBean, so @Autowired fields are filled), then its @Define methods are called with a new builder of each
     * kind the class has. A class or component that fails is left out and reported; the others are registered.
     */
    public synchronized Registration register(String ownerKey, Collection<Class<?>> classes, AutowireCapableBeanFactory beanFactory) {
        Registration registration = new Registration(ownerKey);
        for (Class<?> type : classes) {
            List<ComponentKind> kinds = kindsOf(type);
            if (kinds.isEmpty()) {
                continue;
            }
            Object instance;
            try {
                instance = beanFactory.createBean(type);
            } catch (RuntimeException | LinkageError e) {
                registration.failed(type.getName(), e);
                continue;
            }
            for (ComponentKind kind : kinds) {
                try {
                    if (kind == ComponentKind.FUNCTIONS) {
                        registerFunctions(ownerKey, instance, registration);
                    } else {
                        registerDefinitions(ownerKey, kind, instance, registration);
                    }
                } catch (LinkageError e) {
                    registration.failed(type.getName() + " [" + kind + "]", e);
                }
            }
        }
        return registration;
    }

    private void registerDefinitions(String ownerKey, ComponentKind kind, Object instance, Registration registration) {
        Class<?> type = org.springframework.util.ClassUtils.getUserClass(instance);
        Method runMethod = null;
        if (kind.getRunMethodName() != null) {
            runMethod = Arrays.stream(type.getMethods()).filter(method -> method.getName().equals(kind.getRunMethodName()))
                    .findFirst().orElse(null);
            if (runMethod == null) {
                registration.failed(type.getName() + " [" + kind + "]",
                        new IllegalStateException("no public " + kind.getRunMethodName() + " method"));
                return;
            }
        }
        boolean defined = false;
        for (Method define : type.getMethods()) {
            if (!define.isAnnotationPresent(Define.class) || define.getParameterCount() != 1) {
                continue;
            }
            ComponentDefinitionBuilder<?> builder = kind.newBuilder();
            if (!define.getParameterTypes()[0].isInstance(builder)) {
                continue;
            }
            defined = true;
            String where = type.getName() + "." + define.getName() + " [" + kind + "]";
            try {
                define.invoke(instance, builder);
                ComponentDefinition definition = builder.getDefinition();
                if (definition.getId() == null) {
                    throw new IllegalStateException("the definition has no id");
                }
                addScriptAttributes(type, definition);
                add(new RegisteredComponent(kind, definition, instance, runMethod, ownerKey), registration);
            } catch (InvocationTargetException e) {
                registration.failed(where, e.getCause());
            } catch (IllegalAccessException | RuntimeException | LinkageError e) {
                registration.failed(where, e);
            }
        }
        if (!defined) {
            registration.failed(type.getName() + " [" + kind + "]", new IllegalStateException("no @Define method takes a " + kind + " builder"));
        }
    }

    private void registerFunctions(String ownerKey, Object instance, Registration registration) {
        for (Method method : instance.getClass().getMethods()) {
            com.valdador.pwfl.core.function.annotation.Function annotation =
                    method.getAnnotation(com.valdador.pwfl.core.function.annotation.Function.class);
            if (annotation == null) {
                continue;
            }
            String name = annotation.value().isEmpty() ? method.getName() : annotation.value();
            Function function = new Function(name, annotation.accessibility(), instance, method);
            ComponentDefinition definition = new ComponentDefinition();
            definition.setId(signature(name, method));
            definition.setName(name);
            definition.setAttribute("accessibility", annotation.accessibility());
            definition.setAttribute("returns", method.getReturnType().getSimpleName());
            for (Parameter parameter : method.getParameters()) {
                definition.addParameter(new ParameterDefinition<>(parameter.getName(), parameter.getName(), null,
                        Types.forJavaType(parameter.getType()), false, null, null));
            }
            addScriptAttributes(instance.getClass(), definition);
            try {
                add(new RegisteredComponent(ComponentKind.FUNCTIONS, definition, instance, method, ownerKey), registration);
                functions.computeIfAbsent(name, key -> new ArrayList<>()).add(function);
            } catch (RuntimeException e) {
                registration.failed(instance.getClass().getName() + "." + method.getName() + " [FUNCTIONS]", e);
            }
        }
    }

    /** A function's component id: its name and parameter types, e.g. Text.padLeft(String,String,int). */
    private static String signature(String name, Method method) {
        return name + Arrays.stream(method.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(",", "(", ")"));
    }

    /** Keeps the values of the class's *Script annotations (browser and form-designer scripts) in the definition. */
    private static void addScriptAttributes(Class<?> type, ComponentDefinition definition) {
        for (Annotation annotation : type.getAnnotations()) {
            String name = annotation.annotationType().getSimpleName();
            if (!name.endsWith("Script")) {
                continue;
            }
            for (Method attribute : annotation.annotationType().getDeclaredMethods()) {
                try {
                    Object value = attribute.invoke(annotation);
                    String text = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
                    definition.setAttribute(name + (attribute.getName().equals("value") ? "" : "." + attribute.getName()), text);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void add(RegisteredComponent component, Registration registration) {
        Map<String, RegisteredComponent> ofKind = components.get(component.getKind());
        RegisteredComponent existing = ofKind.get(component.getId());
        if (existing != null) {
            throw new IllegalStateException(component.getKind() + " " + component.getId() + " is already registered by "
                    + existing.getComponentClass().getName() + " (owner " + existing.getOwnerKey() + ")");
        }
        ofKind.put(component.getId(), component);
        registration.registered(component);
    }

    /** Removes every component (and function) the owner registered. */
    public synchronized List<RegisteredComponent> unregister(String ownerKey) {
        List<RegisteredComponent> removed = new ArrayList<>();
        for (Map<String, RegisteredComponent> ofKind : components.values()) {
            ofKind.values().removeIf(component -> {
                boolean owned = component.getOwnerKey().equals(ownerKey);
                if (owned) {
                    removed.add(component);
                }
                return owned;
            });
        }
        functions.values().forEach(overloads -> overloads.removeIf(function ->
                removed.stream().anyMatch(component -> component.getKind() == ComponentKind.FUNCTIONS
                        && component.getInstance() == function.getTarget() && component.getRunMethod().equals(function.getMethod()))));
        functions.values().removeIf(List::isEmpty);
        return removed;
    }

    public synchronized RegisteredComponent get(ComponentKind kind, String id) {
        return components.get(kind).get(id);
    }

    /** The components with the given id, of any kind; for FUNCTIONS also the overloads of a function name. */
    public synchronized List<RegisteredComponent> find(String id) {
        List<RegisteredComponent> found = new ArrayList<>();
        for (Map<String, RegisteredComponent> ofKind : components.values()) {
            ofKind.values().stream().filter(component -> component.getId().equals(id)
                    || component.getKind() == ComponentKind.FUNCTIONS && component.getDefinition().getName().equals(id))
                    .forEach(found::add);
        }
        return found;
    }

    public synchronized List<RegisteredComponent> getComponents() {
        return components.values().stream().flatMap(ofKind -> ofKind.values().stream()).collect(Collectors.toList());
    }

    public synchronized List<RegisteredComponent> getComponents(ComponentKind kind) {
        return new ArrayList<>(components.get(kind).values());
    }

    public synchronized List<RegisteredComponent> getComponentsOf(String ownerKey) {
        return getComponents().stream().filter(component -> component.getOwnerKey().equals(ownerKey)).collect(Collectors.toList());
    }

    /** The registered functions (overloads) of a name; empty when there is none. */
    public synchronized List<Function> getFunctions(String name) {
        return new ArrayList<>(functions.getOrDefault(name, Collections.emptyList()));
    }

    /** All registered components, one a paragraph. */
    public synchronized String describe() {
        return getComponents().stream().map(RegisteredComponent::toString).collect(Collectors.joining("\n"));
    }

    /** What one register(...) call registered and what failed (by class or method, with the cause). */
    public static class Registration {
        private final String ownerKey;
        private final List<RegisteredComponent> registered = new ArrayList<>();
        private final Map<String, Throwable> failures = new LinkedHashMap<>();

        Registration(String ownerKey) {
            this.ownerKey = ownerKey;
        }

        void registered(RegisteredComponent component) {
            registered.add(component);
        }

        void failed(String where, Throwable cause) {
            failures.put(where, cause);
        }

        public String getOwnerKey() {
            return ownerKey;
        }

        public List<RegisteredComponent> getRegistered() {
            return registered;
        }

        public Map<String, Throwable> getFailures() {
            return failures;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(ownerKey + ": " + registered.size() + " components registered, " + failures.size() + " failed");
            failures.forEach((where, cause) -> text.append("\n  failed ").append(where).append(": ").append(cause));
            return text.toString();
        }
    }
}
