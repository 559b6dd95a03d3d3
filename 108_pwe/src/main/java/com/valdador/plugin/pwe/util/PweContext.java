/*
 * Spring component that stores the injected application context in a static field, so code Spring
 * does not manage can fetch beans through static methods.
 */
package com.valdador.plugin.pwe.util;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PweContext {
    private static ConfigurableApplicationContext instance;
    public static Logger log = Logger.getLogger(PweContext.class);

    @Autowired
    public void setContext(ConfigurableApplicationContext context) {
        PweContext.instance = context;
    }

    public static ConfigurableApplicationContext getInstance() {
        return PweContext.instance;
    }

    /**
     * Throws NullPointerException if called before Spring has injected the context, because
     * instance is still null then.
     */
    public static <T> T getBean(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }
}
