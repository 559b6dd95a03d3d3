/*
 * Data access contract for OldUserConfig rows keyed by a String, with a bulk read of every row.
 */
package com.valdador.plugin.pwemigrationtool.dao.userconfig;

import com.valdador.plugin.pwemigrationtool.model.userconfig.OldUserConfig;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldUserConfigDao extends EditableDao<OldUserConfig, String> {
    List<OldUserConfig> findAll();
}
