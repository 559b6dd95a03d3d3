/*
 * Keeps the Spring application context in a static field so that code outside Spring injection can
 * fetch beans by type.
 */
package com.valdador.plugin.treeview.util;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class TreeSpringContext {

	private static ConfigurableApplicationContext instance;
	public static Logger log = Logger.getLogger(TreeSpringContext.class);

	@Autowired
	public void setContext(ConfigurableApplicationContext ctx) {
		// Spring calls this setter when it creates the component, and the context is stored
		// statically. A getBean call before that point dereferences a null instance.
		this.instance = ctx;
	}

	public static ConfigurableApplicationContext getInstance() {
		return TreeSpringContext.instance;
	}

	public static <T> T getBean(Class<T> clazz) {
		return TreeSpringContext.getInstance().getBean(clazz);
	}

}
