/*
 * Turns the cached configuration text into a Configuration object and saves changes back to the
 * store. Reads go through ConfigurationCache; each call parses again, so every caller gets its own
 * new object. save writes pretty-printed JSON, then invalidates the cache and refreshes the web
 * interface, so the next read and the menus reflect the new file.
 */
package com.valdador.plugin.dataviewer.service.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.valdador.plugin.dataviewer.configuration.Configuration;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.web.WebFragmentsManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService {

	private final static Logger log = LoggerFactory.getLogger(ConfigurationService.class);

	public static final String FILENAME = "config.json";

	private final ObjectMapper mapper;

	{
		// Enum values in the JSON match regardless of case.
		mapper = JsonMapper.builder()
				.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
				.build();
	}

	@Autowired
	private WebFragmentsManager webFragmentsManager;

	@Autowired
	private ConfigurationCache configurationCache;

	@Autowired
	private PluginStore store;

	@PostConstruct
	private void init() {
		// Saved JSON omits null fields.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	public Configuration getConfiguration() {
		try {
			String configurationJson = configurationCache.get();
			if (StringUtils.isBlank(configurationJson)) {
				// A missing or empty file yields a default Configuration rather than a parse
				// error.
				configurationJson = "{}";
			}
			// Unknown JSON properties are ignored. This is set on the shared mapper on every call.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper.readValue(configurationJson, Configuration.class);
		} catch (Exception ex) {
			// Every failure, including a runtime one, reaches callers as
			// ConfigurationLoadingException.
			throw new ConfigurationLoadingException(ex);
		}
	}

	public void save(Configuration configuration) throws IOException {
		String json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(configuration);
		try (InputStream stream = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))) {
			store.store(FILENAME, stream, true);
			// Invalidation follows the store call, so a failed write leaves both cache and menus
			// untouched.
			configurationCache.invalidate();
			refreshMenus();
		}
	}

	private void refreshMenus() {
		webFragmentsManager.refreshInterface();
	}

}
