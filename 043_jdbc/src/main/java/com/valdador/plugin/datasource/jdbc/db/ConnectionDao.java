/*
 * Data access contract for ConnectionConfiguration entities with String ids.
 */
package com.valdador.plugin.datasource.jdbc.db;

import com.valdador.pwfl.support.EditableDao;

public interface ConnectionDao extends EditableDao<ConnectionConfiguration, String> {

}
