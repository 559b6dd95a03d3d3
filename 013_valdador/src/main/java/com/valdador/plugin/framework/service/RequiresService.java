package com.valdador.plugin.framework.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin bean that exists only while the given service is available; it is injected as a
 * proxy of the given interfaces.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresService {

    /**
     * Name of the service interface.
     */
    String service();

    /**
     * OSGi filter the service must match, or empty.
     */
    String filter() default "";

    /**
     * Interfaces the bean proxy implements.
     */
    Class<?>[] interfaceClass();
}
