// Stand-in for SAP JCo (not served by any registry): destinations by name, from the registered DestinationDataProviders.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.Environment;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A destination is read from the provider once and kept until the provider reports it updated or
 * deleted.
 */
public final class JCoDestinationManager {

    private static final Map<String, JCoDestination> DESTINATIONS = new ConcurrentHashMap<>();

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String destinationName) throws JCoException {
        if (destinationName == null) {
            throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "No destination name given");
        }
        JCoDestination destination = DESTINATIONS.get(destinationName);
        if (destination != null) {
            return destination;
        }
        if (Environment.getDestinationDataProvider() == null) {
            throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "No DestinationDataProvider is registered");
        }
        Properties properties = Environment.getDestinationProperties(destinationName);
        if (properties == null) {
            throw new JCoException(JCoException.JCO_ERROR_CONFIGURATION, "Destination " + destinationName + " does not exist");
        }
        destination = new JCoDestination(destinationName, (Properties) properties.clone());
        DESTINATIONS.put(destinationName, destination);
        return destination;
    }

    /** Forgets the destination (its properties changed). */
    public static void forget(String destinationName) {
        if (destinationName != null) {
            DESTINATIONS.remove(destinationName);
        }
    }
}
