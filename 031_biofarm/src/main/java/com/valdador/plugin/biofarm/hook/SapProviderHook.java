package com.valdador.plugin.biofarm.hook;

import com.sap.conn.jco.ext.Environment;
import com.valdador.plugin.biofarm.sap.RfcBapiManager;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the plugin's DestinationDataProvider with JCo while the plugin runs, and hands it to
 * RfcBapiManager.
 */
public class SapProviderHook implements PluginHook {

	private static final Logger log = LoggerFactory.getLogger(SapProviderHook.class);

	@Override
	public void start() throws PluginsException {
		MyDestinationDataProvider provider = new MyDestinationDataProvider();
		Environment.registerDestinationDataProvider(provider);
		RfcBapiManager.destinationDataProvider = provider;
		log.info("Registered DestinationDataProvider");
	}

	@Override
	public void stop() throws PluginsException {
		try {
			Environment.unregisterDestinationDataProvider(RfcBapiManager.destinationDataProvider);
			log.info("Unregistered DestinationDataProvider");
		} catch (IllegalStateException e) {
			log.error("Failed to unregister DestinationDataProvider", e);
		} finally {
			RfcBapiManager.destinationDataProvider = null;
		}
	}
}
