package com.valdador.plugin.pzmodule.resolver.system;

/**
 * System interface resolver.
 * 
 * 
 */
public interface SystemInterfaceResolver {

	/**
	 * Creates instance of interface located in core.
	 * 
	 * @param name
	 *            Name of class
	 * @return new instance of the class
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	Object getSystemInterface(String name) throws ClassNotFoundException, InstantiationException, IllegalAccessException;

}
