package com.valdador.plugin.framework.service;

/**
 * Implemented by service proxies: tells whether the service behind is available and gives it.
 */
public interface ServiceInstance {

    boolean isServiceAvailable();

    Object getServiceInstance();
}
