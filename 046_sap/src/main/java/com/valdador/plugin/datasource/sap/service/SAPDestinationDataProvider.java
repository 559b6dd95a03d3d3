/*
 * Holds JCo connection settings in memory, keyed by destination name, and hands them to JCo on
 * request. SapServiceImpl stores or replaces a destination's settings through changeProperties.
 * That method also notifies the event listener JCo installed, so JCo can act on the change; the
 * listener must be set before changeProperties is first called.
 */
package com.valdador.plugin.datasource.sap.service;

import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DataProviderException.Reason;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class SAPDestinationDataProvider implements DestinationDataProvider {
	
	private DestinationDataEventListener destinationDataEventListener;
	private final Map<String, Properties> destinationProperties = new HashMap<>();

	@Override
	public Properties getDestinationProperties( String destinationName ) {
		try {
			Properties properties = destinationProperties.get( destinationName );
			// An unknown name returns null, which JCo treats as a missing destination; an empty
			// Properties object counts as invalid configuration.
			if( properties == null ) {
				return null;
			}
			else
			if( properties.isEmpty() ) {
				throw new DataProviderException( Reason.INVALID_CONFIGURATION, "Destination configuration is incorrect", null );
			}
			return properties;
		}
		catch( RuntimeException re ) {
			throw new DataProviderException( Reason.INTERNAL_ERROR, re );
		}
	}

	@Override
	public void setDestinationDataEventListener( DestinationDataEventListener eventListener ) {
		this.destinationDataEventListener = eventListener;
	}

	@Override
	public boolean supportsEvents() {
		return true;
	}

	void changeProperties( String destName, Properties properties ) {
		// Writes are synchronized on the map, but reads in getDestinationProperties are not.
		synchronized( destinationProperties ) {
			if( properties == null ) {
				// A null properties object removes the destination, and deleted is sent only if an
				// entry existed.
				if( destinationProperties.remove( destName ) != null ) {
					destinationDataEventListener.deleted( destName );
				}
			}
			else {
				// Every put sends updated, even when identical settings are stored again.
				destinationProperties.put( destName, properties );
				destinationDataEventListener.updated( destName );
			}
		}
	}
}
