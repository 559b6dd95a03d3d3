package com.valdador.plugin.framework.util;

import java.lang.reflect.Proxy;
import java.util.Set;

public abstract class ClassUtils {

    /**
     * All interfaces of the class, its superclasses and superinterfaces, as a mutable set.
     */
    public static Set<Class<?>> getAllClassInterfaces(Class<?> type) {
        return org.springframework.util.ClassUtils.getAllInterfacesForClassAsSet(type);
    }

    /**
     * Whether the class was generated as a JDK or CGLIB proxy.
     */
    public static boolean isProxyClass(Class<?> type) {
        return Proxy.isProxyClass(type) || type.getName().contains(org.springframework.util.ClassUtils.CGLIB_CLASS_SEPARATOR);
    }
}
