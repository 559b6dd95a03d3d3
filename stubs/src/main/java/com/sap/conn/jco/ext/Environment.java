// Stand-in for SAP JCo (not served by any registry): the one DestinationDataProvider the JCo runtime asks for destinations.
package com.sap.conn.jco.ext;

import com.sap.conn.jco.JCoDestinationManager;

public final class Environment {

    private static DestinationDataProvider provider;

    private Environment() {
    }

    /**
     * Only one provider can be registered; a provider that supports events gets a listener that
     * makes JCo forget the destinations it changes.
     *
     * @throws IllegalStateException when one is registered already
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider destinationDataProvider) {
        if (provider != null) {
            throw new IllegalStateException("DestinationDataProvider already registered [" + provider.getClass().getName() + "]");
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
        provider = destinationDataProvider;
    }

    /**
     * @throws IllegalStateException when the provider is not the registered one
     */
    public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider destinationDataProvider) {
        if (provider != destinationDataProvider) {
            throw new IllegalStateException("The DestinationDataProvider is not the registered one");
        }
        provider = null;
    }

    public static synchronized DestinationDataProvider getDestinationDataProvider() {
        return provider;
    }
}
