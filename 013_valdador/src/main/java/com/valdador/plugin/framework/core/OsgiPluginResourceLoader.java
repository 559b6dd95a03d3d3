/*
 * Resolves resource locations against one OSGi plugin bundle for Spring. Single lookups are
 * wrapped in OsgiPluginResource, while pattern lookups read the bundle's entries directly and
 * return UrlResource objects. The class loader comes from the bundle's wiring.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.PluginsException;

import java.net.URL;
import java.util.Collections;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.wiring.BundleWiring;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;

public class OsgiPluginResourceLoader implements ResourcePatternResolver{
	
	private final OsgiPlugin plugin;
	
	/**
	 * Decides whether a location is an Ant-style pattern and matches entry paths against it.
	 */
	private final AntPathMatcher matcher = new AntPathMatcher();
	
	public OsgiPluginResourceLoader(OsgiPlugin plugin) {
		Assert.notNull(plugin, "Plugin must not be null");
		this.plugin = plugin;
	}

	public OsgiPlugin getPlugin() {
		return plugin;
	}
	
	@Override
	public Resource getResource(String name) {
		return new OsgiPluginResource(plugin, name);
	}

	@Override
	public ClassLoader getClassLoader() {
		// adapt returns null while the bundle is unresolved, so no class loader is available then.
		BundleWiring wiring = plugin.getBundle().adapt(BundleWiring.class);
		if (wiring == null)
			throw new PluginsException("Plugin [" + plugin + "] underlying bundle is not resolved - ClassLoader does not exists");
		return wiring.getClassLoader();
	}

	@Override
	public Resource @NonNull [] getResources(String locationPattern) {
		// Without a colon, indexOf yields -1, which makes prefixEnd 0 and keeps the whole string.
		// Any prefix, classpath: included, is dropped, and only bundle entries are searched.
		int prefixEnd = locationPattern.indexOf(':') + 1;
		// patterns in OsgiPlugin resources are relative to it's path
		String pattern = StringUtils.prependIfMissing(locationPattern.substring(prefixEnd), "/");
		
		if (matcher.isPattern(pattern)) {
			return Collections.list(plugin.getBundle().findEntries("/", "*", true)).stream()
				.filter(url -> matcher.match(pattern, url.getPath()))
				.map(UrlResource::new)
				.toArray(Resource[]::new);
		
		} else {
			// A plain path is a single direct entry lookup, and a missing entry gives an empty
			// array rather than null.
			URL entry = plugin.getBundle().getEntry(pattern);
			return entry != null? new Resource[] { new UrlResource(entry) } : new Resource[] { };
		}
	}

	
	
}
