/*
 * Wraps one database from a database explorer and runs SQL against it. The database is either
 * named by an alias or found by matching each alias's catalog, wrapped in double quotes, against
 * the Shark property DatabaseManager.DB.DatabaseName. Callers use it in two ways: read a stored
 * query text and its parameter text by name from pm_querydatachooser, or run any SQL and get rows
 * back as maps from lower-case column name to string value. Both query methods call schemaUpdated
 * and then open a new session before each statement.
 */
package com.valdador.plugin.tools.dynamictable.dbexplorer;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;

public class DatabaseService {

    public static Logger log = Logger.getLogger(DatabaseService.class);

    private DatabaseExplorer databaseExplorer;
    private Database database;
    private String databaseSystemName;

    public DatabaseService(DatabaseExplorer dbExplorer, String databaseAlias) {
	this.databaseExplorer = dbExplorer;
	// The alias is used as given; databaseSystemName is still loaded, though only the alias search
	// reads it.
	this.database = this.databaseExplorer.get(databaseAlias);
	this.databaseSystemName = Shark.getInstance().getProperties().getProperty("DatabaseManager.DB.DatabaseName");
    }

    public DatabaseService(DatabaseExplorer dbExplorer) {
	this.databaseExplorer = dbExplorer;
	this.databaseSystemName = Shark.getInstance().getProperties().getProperty("DatabaseManager.DB.DatabaseName");
	// databaseSystemName must be assigned before this call, because the alias search compares
	// every catalog against it.
	this.database = this.databaseExplorer.get(this.lookingForDatabaseAlias());
    }

    public Database getDatabase() {
	return database;
    }

    /**
     * Returns the name of the first alias whose quoted catalog matches, or null when none does, so
     * getDatabase is then asked for a null alias. Example: catalog shark becomes "shark" with
     * quotes and matches only a property value holding those same quotes.
     */
    private String lookingForDatabaseAlias() {
	log.debug("Looking DataBase Alias");
	List<Alias> listAliasDB = this.databaseExplorer.getAliasService()
		.getAliases();
	String catalogNameWithQuotes = null;
	String databaseAlias = null;
	for (Alias alias : listAliasDB) {
	    // the system database name is stored in quotes
	    catalogNameWithQuotes = new StringBuilder("\"").append(alias.getConnectionString().getCatalog()).append("\"").toString();
	    if (catalogNameWithQuotes.equals(this.databaseSystemName)) {
		databaseAlias = alias.getName();
		break;
	    }

	}
	log.debug(new StringBuilder("Found\t").append(databaseAlias).toString());
	return databaseAlias;
    }

    /**
     * Returns a two-element array of query and parameters, turning SQL nulls into empty strings.
     * Because of "like", queryName may hold SQL wildcards, and only the first matching row is
     * read. If any step throws, both entries stay null and the error is only logged.
     */
    public String[] getQueryAndParameters(String queryName) {
	String[] result = new String[2];
	String tableQuery = "pm_querydatachooser";

	String queryRaw = null;
	String parametersRaw = null;

	String oneValue;

	String queryGetQuery = new StringBuilder("select query , parameters from ").append(tableQuery).append(" where name like ?").toString();

	try {

	    this.database.schemaUpdated();

	    DatabaseSession dbSession = this.database.openSession();
	    PreparedStatement pstmQuery = dbSession.getConnection()
		    .prepareStatement(queryGetQuery);
	    pstmQuery.setString(1, queryName);
	    ResultSet rs = pstmQuery.executeQuery();
	    // When no row matches, the getString below throws and the catch leaves both entries null.
	    rs.next();

	    oneValue = rs.getString("query");

	    if (oneValue == null)
		oneValue = "";

	    queryRaw = oneValue;

	    oneValue = rs.getString("parameters");

	    if (oneValue == null)
		oneValue = "";

	    parametersRaw = oneValue;

	    dbSession.getConnection().close();

	    result[0] = queryRaw;
	    result[1] = parametersRaw;

	} catch (Exception e) {
	    log.debug("Prawdopodobnie brak recordu w BD");
	    log.debug(e.getMessage());
	    log.error(e);
	}

	log.debug(new StringBuilder("Query: ").append(result[0]).toString());
	log.debug(new StringBuilder("Parameteres: ").append(result[1]).toString());

	return result;
    }

    /**
     * Runs sqlQueryString verbatim and returns one map per row, an empty list when there are no
     * rows, or null if anything throws. Example: SELECT ID, Name giving the row (1, NULL) yields
     * {id="1", name=""}. Columns that share a name collapse into one key.
     */
    public List<HashMap<String, String>> useQuery(String sqlQueryString) {

	List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> oneRow;
	String oneValue = null;
	String columnName;

	this.database.schemaUpdated();

	DatabaseSession dbSession = this.database.openSession();

	try {
	    PreparedStatement pstmQuery = dbSession.getConnection().prepareStatement(sqlQueryString);
	    ResultSet rs = pstmQuery.executeQuery();

	    ResultSetMetaData rsmd = rs.getMetaData();
	    int numColumns = rsmd.getColumnCount();

	    while (rs.next()) {

		oneRow = new HashMap<String, String>();

		// JDBC column indexes start at 1, hence the range 1 to numColumns.
		for (int i = 1; i < numColumns + 1; i++) {
		    columnName = rsmd.getColumnName(i);
		    oneValue = rs.getString(columnName);
		    // Lower-cased only after reading, so rs.getString gets the label as the driver
		    // reported it.
		    columnName = columnName.toLowerCase();
		    if (oneValue == null)
			oneValue = "";
		    oneRow.put(columnName, oneValue);

		}

		results.add(oneRow);

	    }

	} catch (Exception e) {

	    log.debug(e.getMessage());
	    log.error(e);

	    return null;
	}
	return results;
    }

}
