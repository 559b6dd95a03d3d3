/*
 * Registers the JCo destination provider held by the SapServiceImpl bean with the global JCo
 * Environment when the plugin starts, and unregisters it when the plugin stops. Both methods fetch
 * the bean from the Spring context at call time. Because the bean has the default singleton scope,
 * start and stop work on the same provider instance.
 */
package com.valdador.plugin.datasource.sap.hook;

import com.sap.conn.jco.ext.Environment;
import com.valdador.plugin.datasource.sap.service.SapServiceImpl;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginHook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * Plugin hook used to register Connection Provider, while plugin is being
 * started, and to unregister it when plugin is being stopped.
 */
@Configuration
public class SapProviderHook implements PluginHook {

	private static final Logger log = LoggerFactory.getLogger(SapProviderHook.class);
	@Autowired
	private ApplicationContext context;

	@Override public void start() throws PluginsException {
		try {
			SapServiceImpl sapService = context.getBean(SapServiceImpl.class);
			Environment.registerDestinationDataProvider(sapService.getDestinationDataProvider());

			log.info("Registered DestinationDataProvider");
		} catch (IllegalStateException providerAlreadyRegisteredException){
			throw new IllegalStateException("DestinationDataProvider has not been checked out");
		}
	}

	@Override public void stop() throws PluginsException {
		log.info("Unregister Destination Data Provider");

		try {
			SapServiceImpl sapService = context.getBean(SapServiceImpl.class);
			Environment.unregisterDestinationDataProvider(sapService.getDestinationDataProvider());
			log.info("Unregistered connection to SAP");
		}
		catch (IllegalStateException e)
		{
			log.error("Failed to unregister connection to SAP: ", e);
		}
	}
}
