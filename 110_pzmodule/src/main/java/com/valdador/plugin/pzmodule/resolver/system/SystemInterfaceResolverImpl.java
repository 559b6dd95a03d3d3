/*
 * Instantiates classes by name using the class loader of the root Spring application context,
 * which setRootContext must supply before getSystemInterface is called.
 */
package com.valdador.plugin.pzmodule.resolver.system;

import com.valdador.plugin.framework.context.RootContextAware;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Default implementation of SystemInterfaceResolver.
 * 
 */
@Component
public class SystemInterfaceResolverImpl implements RootContextAware, SystemInterfaceResolver {

	private ApplicationContext rootContext;

	@Override
	public void setRootContext(ApplicationContext rootContext) {
		this.rootContext = rootContext;
	}

	@Override
	public Object getSystemInterface(String name) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		ClassLoader classLoader = rootContext.getClassLoader();
		// Class.newInstance calls the public no-argument constructor; loading or construction
		// failures propagate as the declared exceptions.
		return classLoader.loadClass(name).newInstance();
	}

}
