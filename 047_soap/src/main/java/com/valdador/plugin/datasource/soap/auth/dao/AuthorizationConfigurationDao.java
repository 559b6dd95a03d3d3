/*
 * Data access contract for stored authorization configurations keyed by a String id, with its
 * operations inherited from EditableDao.
 */
package com.valdador.plugin.datasource.soap.auth.dao;

import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.pwfl.support.EditableDao;

public interface AuthorizationConfigurationDao extends EditableDao<AuthorizationConfiguration, String> {
}
