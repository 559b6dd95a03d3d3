/*
 * Unchecked plugins exception naming the unavailable service; the message ends with the
 * descriptor, e.g. "Service is not available: service [x.Api]".
 */
package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.PluginsException;

/**
 * A service needed by a plugin is not available.
 */
public class ServiceUnavailableException extends PluginsException {

    public ServiceUnavailableException(ServiceDescriptor descriptor) {
        this(descriptor, "Service is not available");
    }

    public ServiceUnavailableException(ServiceDescriptor descriptor, String message) {
        super(message + ": " + descriptor);
    }
}
