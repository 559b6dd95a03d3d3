/*
 * Gives static access to the Spring application context, so code that is not wired by Spring can
 * still fetch beans. Spring injects the context into a static field when it creates this bean.
 * Until that happens, getInstance returns null and every getBean call throws NullPointerException.
 * When several contexts create this bean, the last injection wins.
 */
package com.valdador.plugin.plusproject.core.cfg;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class SpringContext {

    private static ConfigurableApplicationContext instance;
    public static Logger log = org.apache.log4j.Logger.getLogger(SpringContext.class);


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

    @SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz) {
        return (T) getInstance().getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> beanType) {
        return getInstance().getBean(name, beanType);
    }

}
