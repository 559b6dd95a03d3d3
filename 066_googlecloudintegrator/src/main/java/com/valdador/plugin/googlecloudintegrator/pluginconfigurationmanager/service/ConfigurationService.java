/*
 * Declares loading a stored configuration, by key, into an in-memory byte stream.
 */
package com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.service;

import java.io.ByteArrayInputStream;

public interface ConfigurationService {

    ByteArrayInputStream readConfigurationFromPCM(String key);
}
