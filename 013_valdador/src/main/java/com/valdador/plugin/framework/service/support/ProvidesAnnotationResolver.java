package com.valdador.plugin.framework.service.support;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.framework.service.ServiceProperty;
import com.valdador.plugin.framework.util.ClassUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;

public class ProvidesAnnotationResolver {

    private final Class<?> type;

    private final Provides annotation;

    public ProvidesAnnotationResolver(Class<?> type) {
        // AnnotationUtils also finds the annotation on superclasses, interfaces or as a
        // meta-annotation; it yields null when absent.
        this(type, getAnnotation(type));
    }

    public ProvidesAnnotationResolver(Class<?> type, Provides annotation) {
        Assert.notNull(type, "[Assertion failed] - this argument is required; it must not be null");
        this.type = type;
        // annotation may be null here. isAnnotated reports this, and both getters then fail their
        // assertion.
        this.annotation = annotation;
    }

    public static Provides getAnnotation(Class<?> type) {
        return AnnotationUtils.findAnnotation(type, Provides.class);
    }

    public boolean isAnnotated() {
        return annotation != null;
    }

    /**
     * Keeps declaration order. Names must have text and be unique: two entries named "x" raise
     * IllegalStateException instead of the later value silently winning.
     */
    public Map<String, String> getProperties() {
        assertAnnotated();

        Map<String, String> properties = new LinkedHashMap<String, String>();
        for (ServiceProperty property : annotation.properties()) {
            Assert.hasText(property.name(), "@ServiceProperty on [" + type + "] annotated with @"
                    + Provides.class.getSimpleName() + " name must not be empty");
            if (properties.put(property.name(), property.value()) != null) {
                throw new IllegalStateException("Duplicated property [" + property.name() + "] on class [" + type
                            + "]");
            }
        }
        return properties;
    }

    /**
     * Get list of interfaces, against which service class is exported. If {@link Provides} annotation defines array of
     * interfaces, then given array is returned. Otherwise interfaces implemented by bean class (and the class itself,
     * unless it is a proxy class) are returned. All returned classes are tested to be assignable with bean class.
     */
    public Class<?>[] getInterfaces() {
        assertAnnotated();

        Class<?>[] interfaces = annotation.value();
        if (interfaces.length == 0) {
            // Take all implemented interfaces
            Set<Class<?>> allClasses = ClassUtils.getAllClassInterfaces(type);
            // A proxy class is exported only through its interfaces, never under its own generated
            // type.
            if (!ClassUtils.isProxyClass(type))
                allClasses.add(type);
            interfaces = allClasses.toArray(new Class[allClasses.size()]);
        }

        // Check if all declared interfaces are assignable to type
        for (Class<?> service : interfaces) {
            if (!service.isAssignableFrom(type)) {
                throw new IllegalStateException("Component class [" + type + "] annotated with @"
                        + Provides.class.getSimpleName() + " does not implement given interface ["
                        + service.getName() + "]");
            }
        }
        return interfaces;
    }

    private void assertAnnotated() {
        Assert.isTrue(isAnnotated(), "Given class [" + type + "] is not annotated with @"
                + Provides.class.getSimpleName());
    }

}
