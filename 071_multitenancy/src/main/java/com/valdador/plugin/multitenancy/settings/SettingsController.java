/*
 * Manages the plugin's connection settings and its reference database setting. Connection settings
 * are stored as JSON in the plugin store entry settings/connection.txt and read back from it. An
 * entry that is not JSON is read as a bare URL with built-in default credentials. Reference
 * database data is not kept locally; it is read from and sent to the external server through
 * RestClient.
 */
package com.valdador.plugin.multitenancy.settings;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/settings")
public class SettingsController {

	private static final Logger log = LoggerFactory.getLogger(SettingsController.class);
	
	@Autowired
	private RestClient rest;
	@Autowired
	private PluginStore store;

	@ResponseBody
	@RequestMapping(value = "", method = RequestMethod.POST)
	public RestResult saveConnectionUrl(@RequestBody Settings settings) {

		InputStream is = null;
		// The user-facing messages are Polish literals. This one is replaced by the error text if
		// any step below throws.
		String message = "Konfiguracja została zapisana poprawnie.";
		boolean success = true;

		try {
			ObjectMapper mapper = new ObjectMapper();
			is = IOUtils.toInputStream(mapper.writeValueAsString(settings), "UTF-8");
			// The connection is reset before the new entry is written. If storing then fails,
			// success is false, but the reset has already happened.
			rest.resetConnection();
			store.store("settings/connection.txt", is, true);
		} catch (Exception e) {
			success = false;
			message = "Wystąpił błąd podczas zapisu konfiguracji.";
			log.error(e.getMessage(), e);
		} finally {
			// Runs even when serialization or storing throws, at which point is may still be null.
			IOUtils.closeQuietly(is);
		}

		return new RestResult(success, message);
	}

	@ResponseBody
	@RequestMapping(method = RequestMethod.GET)
	public Settings get() throws IOException {

		Settings settings = new Settings();

		PluginStoreResource resource = store.read("settings/connection.txt");
		if (resource != null) {
			return readSettingsJson(resource);
		}

		// When the store has no entry, a new empty Settings is returned instead of null.
		return settings;
	}

	private Settings readSettingsJson(PluginStoreResource resource) throws IOException {
		InputStream in = resource.getInputStream();
		try {
			String content = IOUtils.toString(in, "UTF-8");
			try {
				ObjectMapper mapper = new ObjectMapper();
				return mapper.readValue(content, Settings.class);
			} catch (Exception e) {
				Settings defaultSettings = new Settings();
				defaultSettings.setUsername("admin");
				defaultSettings.setPassword("enhydra");
				defaultSettings.setUrl(content);
				return defaultSettings;
			}
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	@ResponseBody
	@RequestMapping(value = "referenceDatabase", method = RequestMethod.POST)
	public RestResult saveReferenceDatabase(@RequestBody ReferenceDatabase referenceDatabase) {
		boolean success = true;

		try {
			rest.requestWithEntity("api/multitenancy/clients/reference", HttpMethod.POST, Void.class, referenceDatabase);
		} catch (Exception e) {
			success = false;
			log.error(e.getMessage(), e);
		}
		
		RestResult result = new RestResult(success);
		return result;
	}
	
	@ResponseBody
	@RequestMapping(value = "referenceDatabase", method = RequestMethod.GET)
	public ReferenceDatabase getReferenceDatabase() throws IOException {
		try {
			ResponseEntity<ReferenceDatabase> result = rest.requestWithoutParams("api/multitenancy/clients/reference", HttpMethod.GET, ReferenceDatabase.class);
			return result.getBody();
		} catch (Exception e) {
			// Any failure yields an empty ReferenceDatabase, so the caller cannot tell a failure
			// apart from empty data.
			log.error(e.getMessage(), e);
			return new ReferenceDatabase();
		}
	}
}
