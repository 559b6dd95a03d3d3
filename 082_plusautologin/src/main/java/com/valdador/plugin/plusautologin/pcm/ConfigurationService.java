/*
 * Looks up a plugin configuration by id and returns it as a ConfigurationDto.
 */
package com.valdador.plugin.plusautologin.pcm;

import java.io.IOException;

public interface ConfigurationService {

    ConfigurationDto readConfiguration(String configId) throws IOException;

}
