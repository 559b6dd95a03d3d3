/*
 * Spring service that answers both lookups by handing them straight to the injected plugin
 * context; it keeps no state of its own.
 */
package com.valdador.plugin.pzmodule.service.plugin;

import com.valdador.plugin.framework.PluginContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class PluginServiceImpl implements PluginService {

	/**
	 * Field-injected, so the context is the sole source for both results.
	 */
	@Autowired
	private PluginContext pluginContext;

	@Override
	public ClassLoader getClassLoader() {
		return pluginContext.getClassLoader();
	}

	@Override
	public Resource getResource(String location) {
		return pluginContext.getResource(location);
	}

}
