/*
 * Implements configuration CRUD on top of the Config DAO, running each operation in a Spring
 * transaction. Create and update copy every field from the request DTO onto the entity by hand, so
 * a new column needs changes to the entity, both DTOs and both copy blocks. Each write returns the
 * Config as it stands after the operation.
 */
package com.valdador.plugin.rpa.configs;

import com.valdador.plugin.rpa.configs.dto.CreateConfigDto;
import com.valdador.plugin.rpa.configs.dto.UpdateConfigDto;
import com.valdador.plugin.rpa.configs.entities.Config;

import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ConfigsServiceImpl implements ConfigsService {

    private final ConfigsDao configsDao;

    @Autowired
    public ConfigsServiceImpl(ConfigsDao configsDao) {
        this.configsDao = configsDao;
    }

    @Override
    @Transactional
    public List<Config> getConfigs() {
        List<Config> configs = configsDao.getAll();
        // Sorts in place by id for a stable order, so getAll must return a mutable list; for
        // example ids "b", "a", "c" come back as "a", "b", "c", and a null id among compared
        // records throws NullPointerException.
        configs.sort(Comparator.comparing(Config::getId));

        return configs;
    }

    @Override
    @Transactional
    public Config getConfig(String id) {
        return configsDao.get(id);
    }

    @Override
    @Transactional
    public Config createConfig(CreateConfigDto createConfigDto) {
        Config config = new Config();
        // The key is taken from the client, not generated.
        config.setId(createConfigDto.getId());
        config.setActivityDefId(createConfigDto.getActivityDefId());
        config.setAcceptUserName(createConfigDto.getAcceptUserName());
        config.setErrorActionName(createConfigDto.getErrorActionName());
        config.setProcessDefId(createConfigDto.getProcessDefId());
        config.setScriptId(createConfigDto.getScriptId());
        config.setSuccessActionName(createConfigDto.getSuccessActionName());
        config.setScreenshotDocClassId(createConfigDto.getScreenshotDocClassId());

        // save returns the identifier as a Serializable, which is cast to the entity's String key.
        String configId = (String) configsDao.save(config);

        // Reloads by that key inside the same transaction so the caller gets the entity as the DAO
        // holds it.
        return configsDao.get(configId);
    }

    @Override
    @Transactional
    public Config updateConfig(
        String id,
        UpdateConfigDto updateConfigDto
    ) {
        // All fields are overwritten from the DTO, so a field left out of the request clears the
        // stored value to null.
        Config config = configsDao.get(id);
        config.setActivityDefId(updateConfigDto.getActivityDefId());
        config.setAcceptUserName(updateConfigDto.getAcceptUserName());
        config.setErrorActionName(updateConfigDto.getErrorActionName());
        config.setProcessDefId(updateConfigDto.getProcessDefId());
        config.setScriptId(updateConfigDto.getScriptId());
        config.setSuccessActionName(updateConfigDto.getSuccessActionName());
        config.setScreenshotDocClassId(updateConfigDto.getScreenshotDocClassId());

        configsDao.update(config);

        return config;
    }

    @Override
    @Transactional
    public Config deleteConfig(String id) {
        Config config = configsDao.get(id);
        // The entity loaded before deletion is returned so callers still see the removed values.
        configsDao.delete(config);

        return config;
    }

}
