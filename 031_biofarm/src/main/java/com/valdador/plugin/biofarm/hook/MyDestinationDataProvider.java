package com.valdador.plugin.biofarm.hook;

import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DataProviderException.Reason;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The plugin's SAP destinations, by name, as JCo asks for them. A destination is set (or changed)
 * with changeProperties before each call.
 */
public class MyDestinationDataProvider implements DestinationDataProvider {

	private DestinationDataEventListener eventListener;
	private final Map<String, Properties> destinations = new HashMap<>();

	@Override
	public Properties getDestinationProperties(String destinationName) {
		synchronized (destinations) {
			Properties properties = destinations.get(destinationName);
			if (properties != null && properties.isEmpty()) {
				throw new DataProviderException(Reason.INVALID_CONFIGURATION, "Destination configuration is incorrect", null);
			}
			return properties;
		}
	}

	@Override
	public void setDestinationDataEventListener(DestinationDataEventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public boolean supportsEvents() {
		return true;
	}

	/**
	 * Sets the destination's properties (null deletes it) and tells JCo, so it reads them anew.
	 */
	public void changeProperties(String destName, Properties properties) {
		synchronized (destinations) {
			if (properties == null) {
				if (destinations.remove(destName) != null) {
					eventListener.deleted(destName);
				}
			} else {
				destinations.put(destName, properties);
				eventListener.updated(destName);
			}
		}
	}
}
