/*
 * Lets a plugin supply the initial configurations to be loaded for it.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration;

import java.util.List;

public interface InitConfigurationProvider {
    List<InitConfigurationDto> getInitConfigurations();
}
