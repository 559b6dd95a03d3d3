/*
 * Runs SQL against databases looked up by name through DatabaseExplorer and returns each result
 * row as a map from column name to value. Queries come either as raw SQL text or as stored DBQuery
 * rows fetched by queryName through the DAO. The config-based path also binds positional
 * parameters, caps the row count and skips leading rows. Each query path does its work inside
 * Database.withinSession, takes its JDBC connection there and converts rows with getResultData
 * before the callback returns.
 */
package com.valdador.plugin.scheduldedtask.db.service;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.plugin.scheduldedtask.db.common.DBQueryConfig;
import com.valdador.plugin.scheduldedtask.db.entities.DBQuery;
import com.valdador.plugin.scheduldedtask.db.entities.DBQueryDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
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
	private DBQueryDao dao;
	@Autowired
	private DatabaseExplorer databaseExplorer;

	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd"); 
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

	@Override
	public DBQuery getQueryByName(String name) {
		return dao.findOneByProperty("queryName", name);
	}

	@Override
	public List<Map<String, Object>> getDataFromQuery(String dbName, String query) {
		Database database = databaseExplorer.get(dbName);
		// The result list is built inside the callback, so rows are read while the session's
		// connection is still in hand.
		return database.withinSession(session -> {
			Connection connection = session.getConnection();
			PreparedStatement statement = connection.prepareStatement(query);
			ResultSet resultSet = statement.executeQuery();
			return getResultData(resultSet);
		});
	}

	private List<Map<String, Object>> getResultData(ResultSet resultSet) throws SQLException {
		List<Map<String, Object>> resultData = new LinkedList<>();
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		// Rows keep their result order in the list. Each row is a HashMap, though, so column order
		// is lost and a repeated column name keeps only the last value.
		while (resultSet.next() && !resultSet.isClosed()) {
			Map<String, Object> row = new HashMap<>();
			for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
				row.put(resultSetMetaData.getColumnName(i), resultSet.getObject(i));
			}
			resultData.add(row);
		}
		log.debug("Data returned from DB: {}", resultData);
		return resultData;
	}

	@Override
	public List<Map<String, Object>> getDataFromQuery(DBQueryConfig dbQueryCfg) {
		Database database = databaseExplorer.get(dbQueryCfg.getDbName());
		return database.withinSession(session -> {
			DBQuery dbQuery = this.getQueryByName(dbQueryCfg.getQueryKey());
			Connection connection = session.getConnection();
			PreparedStatement statement = connection.prepareStatement(dbQuery.getQuery());
			// Zero also reaches setMaxRows, where JDBC treats it as no limit. A negative max
			// leaves the driver default.
			if (dbQueryCfg.getMax() >= 0) {
				statement.setMaxRows(dbQueryCfg.getMax());
			}
			addParameters(statement, dbQueryCfg.getQueryParams());
			ResultSet resultSet = statement.executeQuery();
			// absolute moves the cursor onto row first, and the next() in getResultData then steps
			// past it. So first = 2 returns rows from the third on, and a max of 10 then yields at
			// most 8 rows, because skipped rows count toward the cap.
			if (dbQueryCfg.getFirst() != 0) {
				resultSet.absolute(dbQueryCfg.getFirst());
			}
			return getResultData(resultSet);
		});
	}

	@Override
	public List<Map<String, Object>> executeQueryAndReturnData(String dbName, String queryName,
			Object[] paramsValues) {
		// Only the database, query name and parameters are set; max and first take the builder's
		// defaults.
		DBQueryConfig dbQueryCfg = DBQueryConfig.builder()
												.dbName(dbName)
												.queryKey(queryName)
												.queryParams(paramsValues)
												.build();
		log.debug("DBQueryConfig: "+dbQueryCfg.toString());
		return getDataFromQuery(dbQueryCfg);
	}

	@Override
	public List<Map<String, Object>> getDataFromQueryName(String dbName, String queryName) {
		Database database = databaseExplorer.get(dbName);
		return database.withinSession(session -> {
			DBQuery dbQuery = this.getQueryByName(queryName);
			Connection connection = session.getConnection();
			PreparedStatement statement = connection.prepareStatement(dbQuery.getQuery());
			ResultSet resultSet = statement.executeQuery();
			return getResultData(resultSet);
		});
	}

	private void addParameters(PreparedStatement statement, Object[] queryParams) throws SQLException {
		// JDBC placeholders are 1-based, so index is bumped before each set and the first element
		// binds to placeholder 1. queryParams must not be null, since the for-each would throw.
		int index = 0;
		for (Object param : queryParams) {
			index++;
			statement.setObject(index, formatParameter(param));
		}
	}

	// Joda dates are passed to the driver as formatted strings
	private Object formatParameter(Object param) {
		if (param instanceof LocalDate)
			return ((LocalDate) param).toString(DATE_FORMATTER);
		if (param instanceof LocalDateTime)
			return ((LocalDateTime) param).toString(DATE_TIME_FORMATTER);
		return param;
	}

}
