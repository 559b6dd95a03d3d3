package com.valdador.plugin.framework.service;

import java.util.Map;

/**
 * Registers components as OSGi services.
 */
public interface ProvidedComponentRegistrar {

    void registerSingleton(Object service, Map<String, String> properties, Class<?>... interfaces);
}
