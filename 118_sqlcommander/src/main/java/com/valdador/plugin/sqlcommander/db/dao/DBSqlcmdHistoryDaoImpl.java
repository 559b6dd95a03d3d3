/*
 * Hibernate-backed DBSqlcmdHistoryDao registered as a Spring repository; every operation comes
 * from HibernateEditableDao, since the class adds none.
 */
package com.valdador.plugin.sqlcommander.db.dao;

import com.valdador.plugin.sqlcommander.db.tables.DBSqlcmdHistory;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class DBSqlcmdHistoryDaoImpl extends HibernateEditableDao<DBSqlcmdHistory, Long> implements DBSqlcmdHistoryDao {
}
