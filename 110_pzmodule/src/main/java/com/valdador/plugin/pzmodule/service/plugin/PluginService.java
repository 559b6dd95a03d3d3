/*
 * Exposes the plugin's class loader and resource lookup to module services.
 */
package com.valdador.plugin.pzmodule.service.plugin;

import org.springframework.core.io.Resource;

public interface PluginService {

	ClassLoader getClassLoader();

	Resource getResource(String location);

}
