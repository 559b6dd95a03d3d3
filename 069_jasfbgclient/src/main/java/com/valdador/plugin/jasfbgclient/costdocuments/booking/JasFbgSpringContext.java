/*
 * Exposes the Spring application context through static methods so code outside Spring's wiring
 * can fetch beans.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.booking;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class JasFbgSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    public static <T> T getBean(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }
}
