/*
 * Holds the settings used to reach the external server, plus the default client name. The
 * constructor loads the settings from the plugin store and refuses to build without a base URL. It
 * then makes one remote call to fetch the default client. The getters read the loaded settings,
 * and setClient can override the client afterwards.
 */
package com.valdador.plugin.multitenancy.support.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.multitenancy.settings.Settings;
import com.valdador.plugin.multitenancy.support.rest.exception.UrlNotFoundException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class Connection {

	public static final String CONNECTION_SETTINGS_PATH = "settings/connection.txt";

	private PluginStore store;
	private Settings settings;
	private String client;

	public Connection(PluginStore store, RestTemplate rest) throws IOException, UrlNotFoundException {
		this.store = store;
		loadStore();
		// settings stays null when the store has no entry, and a blank URL counts as unconfigured.
		// Both cases throw UrlNotFoundException before any remote call is made.
		if (settings == null || StringUtils.isBlank(getBaseUrl())) {
			throw new UrlNotFoundException("Nie został skonfigurowany adres URL do zewnętrznego serwera.");
		}
		setDefaultClient(rest);
	}

	private void loadStore() throws IOException {
		PluginStoreResource resource = store.read(CONNECTION_SETTINGS_PATH);
		if (resource != null) {
			InputStream in = resource.getInputStream();
			try {
				String content = IOUtils.toString(in, "UTF-8");
				try {
					ObjectMapper mapper = new ObjectMapper();
					settings = mapper.readValue(content, Settings.class);
				} catch (Exception e) {
					// A stored value that is not Settings JSON is taken as a bare URL with default
					// credentials. It is then written back as JSON, so later reads parse it
					// directly.
					settings = new Settings();
					settings.setUsername("admin");
					settings.setPassword("enhydra");
					settings.setUrl(content);
					synchronizeStore();
				}
			} finally {
				IOUtils.closeQuietly(in);
			}
		}
	}

	private void synchronizeStore() throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		InputStream is = IOUtils.toInputStream(mapper.writeValueAsString(settings), "UTF-8");
		try {
			store.store(CONNECTION_SETTINGS_PATH, is, true);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
	
	private void setDefaultClient(RestTemplate rest) {
        // The base URL is joined directly to the path, so it must end in a slash. For example, a
        // base ending in app/ gives app/api/authentication/defaultClient.
        ResponseEntity<String> resp = rest.exchange(getBaseUrl() + "api/authentication/defaultClient", HttpMethod.GET, null, String.class);
        this.client = resp.getBody();
	}

	public String getBaseUrl() {
		return settings.getUrl();
	}

	public String getUserName() {
		return settings.getUsername();
	}

	public String getPassword() {
		return settings.getPassword();
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

}
