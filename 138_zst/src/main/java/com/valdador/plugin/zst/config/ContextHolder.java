/*
 * Publishes the Spring application context through a static accessor, so code that Spring does not
 * inject, such as static process callbacks and servlets, can still look up beans. The static field
 * is filled only when Spring calls setApplicationContext; until then getInstance returns null.
 */
package com.valdador.plugin.zst.config;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ContextHolder implements ApplicationContextAware {
	private static ApplicationContext context;
	
	public static ApplicationContext getInstance() {
		return context;
	}

	@Override
	@Autowired
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

}
