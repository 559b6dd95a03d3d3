/*
 * Holds the Spring application context in a static field so that code Spring does not create can
 * fetch beans. The field is set when Spring autowires this component, and until then getBean
 * dereferences null.
 */
package com.valdador.plugin.dashboard.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class DashboardSpringContext {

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
