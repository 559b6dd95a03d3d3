/*
 * Exposes the Spring application context through static methods so that code which is not a Spring
 * bean can fetch beans.
 */
package com.valdador.plugin.tools.until;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PWEToolsSpringContext {
	private static ConfigurableApplicationContext instance;
	public static Logger log = Logger.getLogger(PWEToolsSpringContext.class);

	/**
	 * Spring calls this when it creates the component; until then getInstance returns null and
	 * getBean throws NullPointerException.
	 */
	@Autowired
	public void setContext(ConfigurableApplicationContext ctx) {
		instance = ctx;
	}

	public static ConfigurableApplicationContext getInstance() {
		return instance;
	}

	public static <T> T getBean(Class<T> clazz) {
		return PWEToolsSpringContext.getInstance().getBean(clazz);
	}

}
