/*
 * Runs native SQL against a database fetched by name from DatabaseExplorer, using either SQL text
 * passed in directly or the text of a stored DBQuery. Both paths open a session on the target
 * database and build the query through fromQuery, so every row comes back as a map keyed by column
 * alias. The stored DBQuery itself is read through the Spring-managed Hibernate session.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.plugin.scheduldedtask.entities.DBQuery;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DBServiceImpl implements DBService {

    private static final Logger log = LoggerFactory.getLogger(DBServiceImpl.class);

    @Autowired
    private SessionFactory sessionFactory;
    @Autowired
    private DatabaseExplorer databaseExplorer;

    @Override
    public DBQuery getQueryByName(String queryName) {
        // Loads the DBQuery by its natural-id property queryName, and load() returns null when no
        // record matches.
        return (DBQuery) sessionFactory.getCurrentSession().byNaturalId(DBQuery.class).using("queryName", queryName).load();
    }

    @Override
    public List<Map<String, Object>> getDataFromQuery(String database, String query) {
        Database db = databaseExplorer.get(database);
        return db.withinSession(session -> {
            Query sql = fromQuery(session, query);
            List<Map<String, Object>> data = sql.list();
            log.debug("Data returned from DB: {}", data);
            return data;
        });
    }

    private SQLQuery fromQuery(DatabaseSession session, String query) {
        log.debug("Query to be executed: {}", query);
        SQLQuery sql = session.hibernateSession().createSQLQuery(query);
        // ALIAS_TO_ENTITY_MAP turns each row into a map from column alias to value, which is the
        // element type that list() is expected to return here.
        sql.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        return sql;
    }

    @Override
    public List<Map<String, Object>> getDataFromQueryName(String database, String queryName) {
        Database db = databaseExplorer.get(database);
        List<Map<String, Object>> returnedData = db.withinSession(session -> {
            // The stored query is read from the current transactional session, not from the target
            // database's session. For an unknown name, getQueryByName returns null, and the
            // getQuery() call on the next line then throws a NullPointerException.
            DBQuery dbQuery = getQueryByName(queryName);
            Query sql = fromQuery(session, dbQuery.getQuery());
            List<Map<String, Object>> data = sql.list();
            log.debug("Data returned from DB: {}", data);
            return data;
        });
        return returnedData;
    }
}
