// Stands in for the workflow server's access to its Spring application context.
package com.valdador.pwfl.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/** A bean of the host's root context (or set by the start); until then, host services come from the ServiceFactory. */
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		setContext(applicationContext);
	}

	public static void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	/** The context's bean of the type; a host type the context does not hold comes from the ServiceFactory. */
	public static <T> T getBean(Class<T> type) {
		if (context != null && isOpen()) {
			T bean = context.getBeanProvider(type).getIfAvailable();
			if (bean != null) {
				return bean;
			}
		}
		if (type.getName().startsWith("com.valdador.pwfl.")) {
			return ServiceFactory.lookup(type);
		}
		throw new NoSuchBeanDefinitionException(type);
	}

	/** A context closed by then (a server that stopped) holds no beans any more. */
	private static boolean isOpen() {
		return !(context instanceof org.springframework.context.ConfigurableApplicationContext)
				|| ((org.springframework.context.ConfigurableApplicationContext) context).isActive();
	}

	public static Object getBean(String name) {
		if (context == null) {
			throw new NoSuchBeanDefinitionException(name);
		}
		return context.getBean(name);
	}
}
