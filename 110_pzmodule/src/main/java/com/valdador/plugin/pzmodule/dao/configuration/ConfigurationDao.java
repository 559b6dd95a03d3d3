/*
 * Data access for Configuration entities keyed by Long, adding a lookup by string configuration id
 * and a session flush.
 */
package com.valdador.plugin.pzmodule.dao.configuration;

import com.valdador.plugin.pzmodule.model.configuration.Configuration;
import com.valdador.pwfl.support.EditableDao;

public interface ConfigurationDao extends EditableDao<Configuration, Long> {

    Configuration getByConfigurationId(String configurationId);

    void flush();

}
