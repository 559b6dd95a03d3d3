/*
 * Gives code outside Spring injection static access to the application context and its beans.
 * Spring stores the context through setContext when it builds this component, so getInstance
 * returns null and getBean fails before that has run.
 */
package com.valdador.plugin.plusdocusign.utils;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PDSSpringContext {

	/**
	 * Static, so every caller shares one context, and a later injection replaces it.
	 */
	private static ConfigurableApplicationContext instance;

    public static Logger log = Logger.getLogger(PDSSpringContext.class);

	@Autowired
	public void setContext(ConfigurableApplicationContext ctx) {
		instance = ctx;
	}

    @SuppressWarnings("all")
	public static ConfigurableApplicationContext getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(Class<T> clazz) {
		return (T) getInstance().getBean(clazz);
	}
}
