// Stand-in for SAP JCo (not served by any registry): the DestinationDataProviders the JCo runtime asks for destinations.
package com.sap.conn.jco.ext;

import com.sap.conn.jco.JCoDestinationManager;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each plugin of the one server that calls SAP registers a provider of its own, so several can be
 * registered at once (once each); a destination is asked of them in the order they were
 * registered, and the first that knows it gives it.
 */
public final class Environment {

    private static final List<DestinationDataProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private Environment() {
    }

    /**
     * A provider that supports events gets a listener that makes JCo forget the destinations it
     * changes.
     *
     * @throws IllegalStateException when the provider is registered already
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider destinationDataProvider) {
        if (PROVIDERS.contains(destinationDataProvider)) {
            throw new IllegalStateException("DestinationDataProvider already registered [" + destinationDataProvider.getClass().getName() + "]");
        }
        if (destinationDataProvider.supportsEvents()) {
            destinationDataProvider.setDestinationDataEventListener(new DestinationDataEventListener() {
                @Override
                public void deleted(String destinationName) {
                    JCoDestinationManager.forget(destinationName);
                }

                @Override
                public void updated(String destinationName) {
                    JCoDestinationManager.forget(destinationName);
                }
            });
        }
        PROVIDERS.add(destinationDataProvider);
    }

    /**
     * @throws IllegalStateException when the provider is not a registered one
     */
    public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider destinationDataProvider) {
        if (!PROVIDERS.remove(destinationDataProvider)) {
            throw new IllegalStateException("The DestinationDataProvider is not a registered one");
        }
    }

    /** The provider registered first, or null when none is. */
    public static DestinationDataProvider getDestinationDataProvider() {
        return PROVIDERS.isEmpty() ? null : PROVIDERS.get(0);
    }

    /** The registered providers, in the order they were registered. */
    public static List<DestinationDataProvider> getDestinationDataProviders() {
        return List.copyOf(PROVIDERS);
    }

    /** The properties of the destination from the first provider that knows it, or null. */
    public static Properties getDestinationProperties(String destinationName) {
        for (DestinationDataProvider provider : PROVIDERS) {
            Properties properties = provider.getDestinationProperties(destinationName);
            if (properties != null) {
                return properties;
            }
        }
        return null;
    }
}
