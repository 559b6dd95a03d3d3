/*
 * Keeps the Spring context in a static field, set when Spring injects it into this component, so
 * code outside Spring can fetch beans statically.
 */
package com.valdador.plugin.pwe.configuration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PluginSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext context) {
        instance = context;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    /**
     * Until Spring has called setContext, the instance is null and this throws a
     * NullPointerException.
     */
    public static <T> T getBean(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }
}
