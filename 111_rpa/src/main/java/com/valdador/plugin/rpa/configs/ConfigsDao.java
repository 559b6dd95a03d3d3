/*
 * Declares the DAO for Config entities keyed by string ids, with the generic editing operations
 * inherited.
 */
package com.valdador.plugin.rpa.configs;

import com.valdador.plugin.rpa.configs.entities.Config;
import com.valdador.pwfl.support.EditableDao;

public interface ConfigsDao extends EditableDao<Config, String> {
}
