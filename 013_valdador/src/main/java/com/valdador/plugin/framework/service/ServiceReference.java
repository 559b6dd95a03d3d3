package com.valdador.plugin.framework.service;

/**
 * A plugin's handle on a service of the OSGi container.
 */
public interface ServiceReference<T> {

    /**
     * Returns the service, or null when it is not available.
     */
    T getService();

    Class<T> getServiceType();

    boolean isAvailable();

    boolean isReleased();

    void release();

    void registerCallback(ServiceCallback callback);
}
