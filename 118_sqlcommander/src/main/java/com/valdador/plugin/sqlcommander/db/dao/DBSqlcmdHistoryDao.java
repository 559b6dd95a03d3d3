/*
 * Data-access contract for DBSqlcmdHistory entities keyed by a Long id.
 */
package com.valdador.plugin.sqlcommander.db.dao;

import com.valdador.plugin.sqlcommander.db.tables.DBSqlcmdHistory;
import com.valdador.pwfl.support.EditableDao;

public interface DBSqlcmdHistoryDao extends EditableDao<DBSqlcmdHistory, Long> {
}
