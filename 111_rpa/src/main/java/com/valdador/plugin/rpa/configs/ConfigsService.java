/*
 * Declares create, read, update and delete operations on configuration records; each write returns
 * the affected Config, and updates and deletes find a record by its string id.
 */
package com.valdador.plugin.rpa.configs;

import com.valdador.plugin.rpa.configs.dto.CreateConfigDto;
import com.valdador.plugin.rpa.configs.dto.UpdateConfigDto;
import com.valdador.plugin.rpa.configs.entities.Config;

import java.util.List;

public interface ConfigsService {
    List<Config> getConfigs();

    Config getConfig(String id);

    Config createConfig(CreateConfigDto createConfigDto);

    Config updateConfig(String id, UpdateConfigDto updateConfigDto);

    Config deleteConfig(String id);
}
