package com.valdador.plugin.framework.service;

/**
 * Told when a referenced service comes up or goes down.
 */
public interface ServiceCallback {

    void serviceAvailable();

    void serviceUnavailable();
}
