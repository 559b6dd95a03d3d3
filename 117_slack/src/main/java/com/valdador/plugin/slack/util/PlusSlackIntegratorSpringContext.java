/*
 * A Spring component that stores the application context in a static field when Spring injects it.
 * Objects created outside Spring can then look up beans by type.
 */
package com.valdador.plugin.slack.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PlusSlackIntegratorSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        // Until Spring calls this setter, the field is null, and getBean throws
        // NullPointerException.
        instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    public static <T> T getBean(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }
}
