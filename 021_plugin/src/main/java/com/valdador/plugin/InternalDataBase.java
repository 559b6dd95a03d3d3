/*
 * Wraps plain JDBC access to the system's internal database. connect gets a Connection from
 * DataSourceFactory, the three execute methods run a SQL string on a connection the caller passes
 * in, and distconnect closes it. The caller owns the connection: it opens it with connect, runs
 * any number of queries, then passes it to distconnect, because no execute method closes it. Each
 * execute method switches the connection to READ_UNCOMMITTED when the driver supports it, so that
 * setting stays on the connection for later work. Query rows come back as string maps keyed by
 * column name.
 */
package com.valdador.plugin;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 
 * class wykozystwyane do komunikacji z baza danych 
 * sluzy do kumunikacji z baza wewnetrzna systemu
 */
public class InternalDataBase {
	
	public static Logger log = Logger.getLogger(InternalDataBase.class);
	
	
	/**
	 *  ustanowienie polaczenia z bazą danych
	 * @return
	 * @throws NamingException
	 * @throws SQLException
	 */
    public static Connection connect() throws NamingException, SQLException {
    	// The returned connection is not closed here; the caller must hand it to distconnect. Both
    	// catch blocks rethrow the same exception unchanged, so failures reach the caller as
    	// NamingException or SQLException.
    	log.trace("************************* connect() ********************");    	
        try {
        	Connection con = null;            
            // kami pobiera sie informacje ogolne o bazie  i zwraca obiekt DataSource
			InitialContext jndi = new InitialContext();			
			DataSource dataSource = DataSourceFactory.getDataSource();			
            con = dataSource.getConnection();
            log.debug("Uzyskano polaczenie");
                
            return con;
        } catch (NamingException e) {
        	throw e;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Closes the connection only when it is non-null and still open, so a second call or a null
     * argument does nothing but log. A SQLException from isClosed or close is passed on to the
     * caller.
     */
    public static void distconnect(Connection con) throws SQLException {
    	log.trace("************************* distconnect(Connection) ********************");
        try {
            if (con != null && !con.isClosed()) {
                con.close();
            }
            log.debug("Rozlaczono");
        } catch (SQLException e) {
        	throw e;
        }
    }
    
    
    /**
     *  wywołanie zapytania i zwrocenie wyników
     * @param con
     * @param query - zapytanie sql do wykonania
     * @return
     * @throws Exception
     */
    public static ArrayList<HashMap<String,String>> executeQuery(Connection con, String query) throws Exception {
    	log.trace("************************* executeQuery(Connection, String) ********************");
    	ArrayList<HashMap<String,String>> results = null;
    	Statement stmt = null;
    	ResultSet rset = null;
    	try {
    		results = new ArrayList<HashMap<String,String>>();
    		Date dtStart = new Date();
    		log.debug("Wykonanie zapytania: " + query);
    		DatabaseMetaData metaData = con.getMetaData();
            // Dirty reads are allowed when the driver supports them. The level is set on the
            // connection itself and is not restored afterwards, so later statements on the same
            // connection also run with it.
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);                
            }
    		stmt = con.createStatement();
    		
    		rset = stmt.executeQuery(query);
    		ResultSetMetaData rsmd = rset.getMetaData();
    		int numColumns = rsmd.getColumnCount();
    		
    		// Each row becomes its own map, so the list keeps the row order of the result set. No
    		// rows gives an empty list, never null. Two result columns with the same name share
    		// one map key, so the row holds a single entry for them.
    		while (rset.next()) {
    			HashMap<String,String> oneRow = new HashMap<String,String>();
    			
    	        for(int i=1; i<numColumns+1 ; i++) {
    	        	String columnName = rsmd.getColumnName(i);            	
    	        	String value = rset.getString(columnName);
    	        	// Null and empty-string values look the same to the caller; for example, a
    	        	// NULL in column NOTE yields NOTE -> "".
    	        	if(value == null) value = "";
    	        	oneRow.put(columnName, value);
    	        }
    	        results.add(oneRow);
    		}
    		
    		log.debug("Ilosc zwroconych wynikow: " + results.size());	
    		Date dtEnd = new Date();
    		// Elapsed time in milliseconds, measured with wall-clock Dates around the whole
    		// execute-and-read step.
    		log.debug("Przyblizony czas wykonania zapytania: " + (dtEnd.getTime() - dtStart.getTime()));
    		return results;
    			
    	} catch (Exception e) {
    		throw e;	
    	} finally {
    		// Under JDBC, closing the statement also closes its ResultSet, which is why rset is
    		// never closed on its own. The connection stays open.
    		if(stmt != null) stmt.close();
    	}
    }
    
    /**
     * metoda uzywane dla wywoałania zapytanie i zwrocenia tylko pierwszego wyniku
     * @param con
     * @param query - zapytanie sql do wykonania
     * @return
     * @throws Exception
     */
    public static HashMap<String,String> executeOneResultQuery(Connection con, String query) throws Exception {
    	log.trace("************************* executeOneResultQuery(Connection, String) ********************");
    	HashMap<String,String> result = new HashMap<String,String>();
    	Statement stmt = null;
    	ResultSet rset = null;
    	try {
    		result = new HashMap<String,String>();
    		Date dtStart = new Date();
    		log.debug("Wykonanie zapytania: " + query);
    		DatabaseMetaData metaData = con.getMetaData();
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);                
            }
    		stmt = con.createStatement();
    		
    		rset = stmt.executeQuery(query);
    		ResultSetMetaData rsmd = rset.getMetaData();
    		int numColumns = rsmd.getColumnCount();
    		
    		while (rset.next()) {    			
    	        for(int i=1; i<numColumns+1 ; i++) {
    	        	String columnName = rsmd.getColumnName(i);            	
    	        	String value = rset.getString(columnName);
    	        	if(value == null) value = "";
    	        	result.put(columnName, value);
    	        }
    	        // Stops after the first row that produced at least one column, so rows
    	        // (ID=1),(ID=2) return {ID=1}. With no rows the map is empty. With zero columns
    	        // the loop walks every row and still returns an empty map.
    	        if(result != null && !result.isEmpty()) break;
    		}			
    		
    		Date dtEnd = new Date();
    		log.debug("Przyblizony czas wykonania zapytania: " + (dtEnd.getTime() - dtStart.getTime()));
    		return result;
    			
    	} catch (Exception e) {
    		throw e;	
    	} finally {
    		if(stmt != null) stmt.close();
    	}
    }
    
    /**
     * 
     * @param con
     * @param query - zapytanie sql do wykonania
     * @throws Exception
     */
    public static void executeNoResultQuery(Connection con, String query) throws Exception {
    	log.trace("************************* executeNoResultQuery(Connection, String) ********************");
    	Statement stmt = null;
    	
    	try {
    		Date dtStart = new Date();
    		log.debug("Wykonanie zapytania: " + query);
    		DatabaseMetaData metaData = con.getMetaData();
            if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);                
            }
    		stmt = con.createStatement();
    		
    		// The update count returned by executeUpdate is discarded, so callers cannot tell how
    		// many rows changed.
    		stmt.executeUpdate(query);
 
    		Date dtEnd = new Date();
    		log.debug("Przyblizony czas wykonania zapytania: " + (dtEnd.getTime() - dtStart.getTime()));    			
    	} catch (Exception e) {
    		throw e;	
    	} finally {
    		if(stmt != null) stmt.close();
    	}
    }

}
