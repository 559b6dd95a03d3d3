/*
 * Declares the editable persistence contract for stored SAP authorizations, keyed by a String id.
 */
package com.valdador.plugin.datasource.sap.auth.dao;

import com.valdador.plugin.datasource.sap.auth.entities.AuthorizationConfig;
import com.valdador.pwfl.support.EditableDao;

public interface AuthorizationDao extends EditableDao<AuthorizationConfig, String> {
}
