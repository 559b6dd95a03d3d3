/*
 * Holds the Spring application context in a static field once Spring injects it into this
 * component, so code outside Spring can fetch beans through static calls.
 */
package com.valdador.plugin.wizards.changeuser.spring;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PluginSpringContext {
    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    /**
     * Works only after Spring has built this component; until then instance is null and the lookup
     * fails.
     */
    public static <T> T getBean(Class<T> clazz) {
        return PluginSpringContext.getInstance().getBean(clazz);
    }

}
