package com.valdador.plugin.framework.service;

/**
 * Provides the host's components to plugins, registering them as OSGi services.
 */
public interface HostComponentProvider {

    void provide(ProvidedComponentRegistrar registrar);
}
