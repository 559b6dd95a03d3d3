/*
 * Runs SQL against a database that the dbexplorer library resolves from an alias, and reads stored
 * queries with their parameters from the pm_querydatachooser table. useQuery returns each row as a
 * map from lowercased column name to string value. getQueryAndParameters returns the query text
 * and its parameter text for a given name.
 */
package com.valdador.plugin.tools.dbexplorer;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DatabaseService {

	public static Logger log;

	private DatabaseExplorer databaseExplorer;
	private Database database;
	private String databaseSystemName;

	static {
		log = Logger.getLogger(DatabaseService.class);
	}

	public DatabaseService(DatabaseExplorer dbExplorer, String databaseAlias) {
		databaseExplorer = dbExplorer;
		database = databaseExplorer.get(databaseAlias);

	}

	/**
	 * Leaves database null, so getDatabase returns null; useQuery calls methods on database and
	 * therefore needs the alias constructor.
	 */
	public DatabaseService(DatabaseExplorer dbExplorer) {
		databaseExplorer = dbExplorer;
	}

	public Database getDatabase() {
		return database;
	}

	/**
	 * Looking for dataBase ALias
	 */
	private String lookingForDatabaseAlias() {
		log.debug("Looking DataBase Alias");
		List<Alias> listAliasDB = databaseExplorer.getAliasService().getAliases();
		String catalogNameWithQuotes = null;
		String databaseAlias = null;
		for (Alias alias : listAliasDB) {

			catalogNameWithQuotes = "\"" + alias.getWrappedConnectionString().getCatalog() + "\"";

			if (catalogNameWithQuotes.equals(databaseSystemName)) {

				databaseAlias = alias.getName();
				break;
			}

		}

		log.debug("Found\t" + databaseAlias);

		return databaseAlias;
	}

	/***
	 * looking for query with parameters
	 */
	public String[] getQueryAndParameters(String queryName) {

		// Index 0 holds the query text and index 1 the parameters. Both stay null when no row
		// matches the name or the lookup throws, since exceptions are logged and not rethrown.
		String[] result = new String[2];
		String tableQuery = "pm_querydatachooser";
		String queryRaw = null;
		String parametersRaw = null;

		try {
			SQLBuilder builder = new SQLBuilder();
			builder.setQuery("select query ,parameters from " + tableQuery + " where name=:key");
			builder.setParameter("key", queryName);

			builder.addScalar("query", StandardBasicTypes.STRING);
			builder.addScalar("parameters", StandardBasicTypes.STRING);
			List<Map<String, Object>> records = FinderFactory.getSQLFinder().find(builder);

			// Only the first matching record is read; further rows with the same name are ignored.
			if (records != null && records.size() > 0) {

				queryRaw = (String) records.get(0).get("query");
				parametersRaw = (String) records.get(0).get("parameters");

			}
			result[0] = queryRaw;
			result[1] = parametersRaw;

		} catch (Exception e) {
			log.debug("Prawdopodobnie brak recordu w BD");
			log.debug(e.getMessage());
			log.error(e);

		}

		log.debug("Query: " + result[0]);
		log.debug("Parameteres: " + result[1]);

		return result;
	}

	/**
	 * use one query
	 */
	public List<HashMap<String, String>> useQuery(String sqlQueryString) {
		log.debug("Use Query");

		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		database.schemaUpdated();
		DatabaseSession dbSession = database.openSession();
		PreparedStatement pstmQuery;
		try {

			pstmQuery = dbSession.getConnection().prepareStatement(sqlQueryString);

			ResultSet rs = pstmQuery.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int numColumns = rsmd.getColumnCount();

			HashMap<String, String> oneRow = null;

			/// create list of result data
			log.debug("create list of result data");
			String oneValue = null;
			String columnName = null;
			while (rs.next()) {

				oneRow = new HashMap<String, String>();
				// JDBC columns are 1-based, so i runs from 1 to numColumns inclusive; e.g. three
				// columns give i = 1, 2, 3.
				for (int i = 1; i < numColumns + 1; i++) {

					columnName = rsmd.getColumnName(i);
					oneValue = rs.getString(columnName);
					// Keys are lowercased after the value is read, so two column names differing
					// only in case map to one key and the later put wins.
					columnName = columnName.toLowerCase();
					log.debug("value: " + oneValue);
					// SQL NULL is stored as an empty string, so callers cannot tell NULL from an
					// empty value.
					if (oneValue == null) {
						oneValue = "";
					}

					oneRow.put(columnName, oneValue);

				}

				log.debug("row: " + oneRow.toString());
				results.add(oneRow);
			}

			log.debug("Size data: " + results.size());

		}

		catch (Exception e) {
			log.debug(e.getMessage());
			log.error(e);
			// Any failure discards rows already read and returns null, so callers must check for
			// null as well as for an empty list.
			results = null;

		}

		return results;
	}

}
