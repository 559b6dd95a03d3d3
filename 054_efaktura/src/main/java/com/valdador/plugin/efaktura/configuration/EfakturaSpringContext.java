/*
 * Static bridge to the Spring context for code without injection, such as
 * ConfigFileTemplateProviderImpl, which looks up PluginService through it. Spring calls setContext
 * when it builds this component, storing the context in a static field. Until then getInstance
 * returns null, and every getBean call throws a NullPointerException.
 */
package com.valdador.plugin.efaktura.configuration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class EfakturaSpringContext {

    private static ConfigurableApplicationContext instance;

    @Autowired
    public void setContext(ConfigurableApplicationContext ctx) {
        instance = ctx;
    }

    public static ConfigurableApplicationContext getInstance() {
        return instance;
    }

    public static Object getBean(String name) {
        return getInstance().getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        return getInstance().getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> beanType) {
        return getInstance().getBean(name, beanType);
    }
}
