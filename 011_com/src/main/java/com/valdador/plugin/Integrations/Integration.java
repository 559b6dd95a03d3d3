/*
 * Gives static JDBC access to the database configured under the name "QUALIAC", through one lazily
 * built Hikari pool shared by every caller. getDataSource builds the pool from the first matching
 * config entry of the dbexplorer plugin. getConnection borrows a connection from that pool and
 * sets the JVM default locale to US. executeQuery runs SQL text on a connection the caller
 * supplies and returns rows as column-to-string maps. disconnect closes the connection, which
 * hands it back to the pool, so each getConnection should be paired with a disconnect.
 */
package com.valdador.plugin.Integrations;

import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigEntry;
import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigService;
import com.valdador.pwfl.plugin.modules.dbconfig.DatabaseConnectionConfig;
import com.valdador.pwfl.util.SpringContext;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class Integration {
	public static Logger log = org.apache.log4j.Logger.getLogger(Integration.class);
	/**
	 * Stays null until the first successful getDataSource call. It is never closed in this class.
	 */
	private static volatile HikariDataSource dataSource;

	/**
	 * Synchronized so that two concurrent first calls cannot each build a pool. If no config
	 * matches, dataSource stays null and every later call searches again and throws again.
	 */
	private static synchronized DataSource getDataSource() throws SQLException {
		if (dataSource == null) {
			DatabaseConnectionConfigService dbConfigService = SpringContext
					.getBean(DatabaseConnectionConfigService.class);
			List<DatabaseConnectionConfigEntry> pluginConfigs = dbConfigService
					.getConfigsByPluginId("com.valdador.plugin-dbexplorer");

			if (pluginConfigs != null && !pluginConfigs.isEmpty()) {
				// Szukaj konfiguracji o nazwie QUALIAC
				for (DatabaseConnectionConfigEntry entry : pluginConfigs) {
					for (DatabaseConnectionConfig configObj : entry.getConfigs()) {
						// The first entry named exactly "QUALIAC" wins, and null entries are
						// skipped.
						if (configObj != null && "QUALIAC".equals(configObj.getName())) {

							HikariConfig config = new HikariConfig();
							config.setDriverClassName(configObj.getDriverClassName());
							config.setJdbcUrl(configObj.getJdbcUrl());
							config.setUsername(configObj.getUsername());
							config.setPassword(configObj.getPassword());
							// The pool holds at most 20 connections and keeps 10 idle. A borrow
							// waits up to 30 s, and a connection held longer than 60 s is logged
							// as a possible leak.
							config.setMaximumPoolSize(20);
							config.setMinimumIdle(10);
							config.setConnectionTimeout(30000);
							config.setLeakDetectionThreshold(60000);
							config.setAutoCommit(true);
							config.setPoolName("QualiacPoolPlugin");

							dataSource = new HikariDataSource(config);
							return dataSource;
						}
					}
				}
			}

			// Reached when the config list is null or empty, or when no entry has the name
			// "QUALIAC".
			throw new SQLException("Nie znaleziono konfiguracji bazy QUALIAC");
		}
		return dataSource;
	}
	
	
	public static Connection getConnection() throws SQLException, ClassNotFoundException {
		log.trace("************************* getConnection() ********************");
		long nStart = System.currentTimeMillis();
		Connection con = null;
		try {
			Locale backup = Locale.getDefault();
			log.debug("Backing up locale: " + backup.toString());
			// A missing config or an exhausted pool surfaces here and is rewrapped below as
			// "Cannot establish connection to QUALIAC database".
			con = getDataSource().getConnection();
			try {
				log.debug("Setting locale to: US");
				// The change is JVM-wide and remains after this method returns. The backup is
				// restored only if setDefault itself throws.
				Locale.setDefault(Locale.US);
			} catch (Exception e) {
				log.debug("Failed to set locale. Restoring from backup.");
				Locale.setDefault(backup);
			}
			log.debug("Successfully connected to Oracle database");

		} catch (Exception e) {
			// The connection is non-null only if a step after borrowing failed. Closing it returns
			// it to the pool instead of leaving it held.
			if (con != null) {
				try {
					con.close();
					log.debug("Connection closed due to error");
				} catch (SQLException closeEx) {
					log.error("Error closing connection: " + closeEx.getMessage(), closeEx);
				}
			}
			log.error("Error connecting to database: " + e.getMessage(), e);
			throw new SQLException("Cannot establish connection to QUALIAC database", e);
		}
		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Connected in: " + (nStop - nStart ) + " ms");
		}
		return con;
	}

	/**
	 * Never throws. A null or already-closed connection is only logged, and any error from close
	 * is logged and swallowed.
	 */
	public static void disconnect(Connection conn) {
		log.trace("************************* disconnect() ********************");
		long nStart = System.currentTimeMillis();
		try {
			if (conn == null) {
				log.warn("Polaczenie, ktore mialo byc zamkniete, jest null'em.");
			} else if (conn.isClosed()) {
				log.warn("Polaczenie, ktore mialo byc zamkniete, jest juz zamkniete.");
			} else {
				conn.close();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Disconnected in : " + (nStop - nStart));
		}
	}

	public static List<Map<String, String>> executeQuery(Connection con, String query) throws SQLException {
		log.debug("************************* executeQuery() ********************");
		long nStart = System.currentTimeMillis();
		Statement stmt = null;
		ResultSet rset = null;
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();

		try {
			if (con != null && !con.isClosed()) {
				log.debug("ExeccuteQuery: ".concat(query));
				// The mode is chosen by a case-sensitive substring test on the whole text.
				// Lowercase "insert" takes the query path, and an update returns an empty list.
				if (query.contains("INSERT") || query.contains("UPDATE")) {
					stmt = con.createStatement();
					stmt.executeUpdate(query);
				} else {
					DatabaseMetaData metaData = con.getMetaData();
					// The setting is made on the caller's connection, so this read may see rows
					// that other transactions have not yet committed.
					if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
						con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
					}
					stmt = con.createStatement();
					rset = stmt.executeQuery(query);

					ResultSetMetaData rsmd = rset.getMetaData();
					int numColumns = rsmd.getColumnCount();

					while (rset.next()) {
						Map<String, String> oneRow = new HashMap<String, String>();
						// JDBC columns are 1-based, so i runs from 1 to numColumns. Columns that
						// share a name collapse into one map key: "SELECT a.ID, b.ID" yields a
						// single "ID" entry. SQL NULL is stored as "".
						for (int i = 1; i < numColumns + 1; i++) {
							String columnName = rsmd.getColumnName(i);
							Object obj = rset.getObject(columnName);
							String value = "";
							if (obj != null) {
								value = obj.toString();
							}
							oneRow.put(columnName, value);
						}
						results.add(oneRow);
					}
				}
			} else {
				// A null or closed connection gives an empty list, not an error.
				log.debug("Brak połączenia z bazą");
			}

		} catch (SQLException e) {
			log.error("Blad w momencie wywolywania zapytania");
			throw e;
		} catch (Exception e) {
			// Other failures, such as a null query, are logged and swallowed, and the rows
			// gathered so far are returned.
			log.error(e.getMessage(), e);
		} finally {
			// Closing the statement also closes its result set under JDBC. A failure while closing
			// is rethrown as an SQLException.
			try {
				if (stmt != null)
					stmt.close();
				if (rset != null)
					rset.close();
			} catch (SQLException e) {
				log.error("Blad w momencie zamykania Statement/ResultSet");
				throw e;
			}
		}
		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Query executed in : " + (nStop - nStart));
		}
		return results;
	}
}
