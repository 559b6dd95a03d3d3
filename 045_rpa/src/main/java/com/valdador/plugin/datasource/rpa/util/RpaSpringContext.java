/*
 * Keeps the Spring-injected application context in a static field so code outside Spring can look
 * up beans statically; until Spring calls setContext, getInstance returns null and getBean throws.
 */
package com.valdador.plugin.datasource.rpa.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class RpaSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    public static <T> T getBean(final Class<T> clazz) {
        return getInstance().getBean(clazz);
    }

}
