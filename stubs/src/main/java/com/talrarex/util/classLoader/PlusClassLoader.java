// Stands in for the workflow server's loader of its custom (client) classes: they are on the server's class path.
package com.talrarex.util.classLoader;

public class PlusClassLoader extends ClassLoader {

	public PlusClassLoader() {
		super(PlusClassLoader.class.getClassLoader());
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class loadClass(String name) throws ClassNotFoundException {
		return super.loadClass(name);
	}
}
