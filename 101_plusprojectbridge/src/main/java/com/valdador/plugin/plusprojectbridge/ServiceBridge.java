/*
 * Base for beans that expose one PlusProject service type: a subclass passes the type to the
 * constructor, and service() resolves it from the plugin context on each call.
 */
package com.valdador.plugin.plusprojectbridge;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public abstract class ServiceBridge<T> {
    
    private Class<T> serviceType;
    
    @Autowired
    private PlusProjectPlugin plugin;

    public ServiceBridge(Class<T> bridged) {
	Assert.notNull(bridged, "bridged must not be null");
	this.serviceType = bridged;
    }

    public T service() {
	return plugin.service(serviceType);
    }
}
