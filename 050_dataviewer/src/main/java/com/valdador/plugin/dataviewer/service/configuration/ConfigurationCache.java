/*
 * Holds the raw text of the configuration file from the plugin store and loads it lazily through a
 * LazyCache built around loadConfigurationString. get serves the cached text. invalidate clears it
 * together with the permission cache, so the next read goes back to the store.
 */
package com.valdador.plugin.dataviewer.service.configuration;

import com.valdador.plugin.dataviewer.service.persmission.PermissionCache;
import com.valdador.plugin.dataviewer.util.LazyCache;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationCache {

	private final static Logger log = LoggerFactory.getLogger(ConfigurationCache.class);

	private LazyCache<String> configurationJsonCache = new LazyCache<>(this::loadConfigurationString);

	@Autowired
	private PermissionCache permissionCache;

	@Autowired
	private PluginStore store;

	@SneakyThrows
	private String loadConfigurationString() {
		final PluginStoreResource resource = store.read(ConfigurationService.FILENAME);
		if (resource != null) {
			try (InputStream stream = resource.getInputStream()) {
				// The stream is decoded as UTF-8 and closed by try-with-resources.
				return IOUtils.toString(stream, StandardCharsets.UTF_8);
			}
		}
		log.warn("Configuration file does not exists");
		// A missing file gives an empty string rather than null; ConfigurationService parses blank
		// text as "{}".
		return StringUtils.EMPTY;
	}

	public String get() {
		return configurationJsonCache.get();
	}

	/**
	 * The permission cache is reset at the same time as the configuration text.
	 */
	public void invalidate() {
		configurationJsonCache.invalidate();
		permissionCache.invalidate();
	}

}
