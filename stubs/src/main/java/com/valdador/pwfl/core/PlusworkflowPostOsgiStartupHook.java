// Stands in for the workflow server's hook point called once the OSGi container has started and deployed the plugins.
package com.valdador.pwfl.core;

public interface PlusworkflowPostOsgiStartupHook {

	void postOsgiStartup();
}
