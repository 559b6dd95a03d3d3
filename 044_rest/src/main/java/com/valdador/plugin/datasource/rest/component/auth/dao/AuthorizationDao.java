package com.valdador.plugin.datasource.rest.component.auth.dao;

import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.pwfl.support.EditableDao;

/**
 * Persists authorization configurations keyed by their String id.
 */
public interface AuthorizationDao extends EditableDao<AuthorizationConfiguration, String> {
}
