/*
 * Holds the Spring application context in a static field once Spring injects it, so objects Spring
 * does not create can fetch beans through getBean; getBean works only after that injection.
 */
package com.valdador.plugin.datasource.text;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class TextDataSourceSpringContext {
	private static ConfigurableApplicationContext instance;

	public static ConfigurableApplicationContext getInstance() {
		return instance;
	}

	public static <T> T getBean(Class<T> clazz) {
		return getInstance().getBean(clazz);
	}

	@Autowired
	public void setContext(ConfigurableApplicationContext context) {
		instance = context;
	}

}
