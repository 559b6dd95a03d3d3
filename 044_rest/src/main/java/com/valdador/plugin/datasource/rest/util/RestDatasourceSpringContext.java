/*
 * Keeps the Spring application context in a static field so code outside Spring's injection can
 * fetch beans. Spring calls setContext when it creates this component.
 */
package com.valdador.plugin.datasource.rest.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RestDatasourceSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(final ConfigurableApplicationContext ctx) {
        RestDatasourceSpringContext.instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return RestDatasourceSpringContext.instance;
    }

    /**
     * Works only after that injection. Before it, the static field is null and this call throws
     * NullPointerException.
     */
    public static <T> T getBean(final Class<T> clazz) {
        return RestDatasourceSpringContext.getInstance().getBean(clazz);
    }
}
