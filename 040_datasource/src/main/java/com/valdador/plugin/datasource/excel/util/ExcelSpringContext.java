/*
 * Exposes the Spring application context through static methods, so code outside dependency
 * injection can look up beans.
 */
package com.valdador.plugin.datasource.excel.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ExcelSpringContext {

    private static ConfigurableApplicationContext instance;

    /**
     * Spring calls this setter once the component is created; until then getInstance returns null
     * and getBean throws NullPointerException.
     */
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
