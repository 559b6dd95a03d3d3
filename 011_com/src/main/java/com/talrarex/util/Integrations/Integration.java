/*
 * Static JDBC helpers that take Oracle connections from the JNDI data source OracleResource, close
 * them, and run SQL text, returning each row as a map from column name to string value.
 * getConnection and disconnect bracket each use of a connection. The one-argument executeQuery
 * opens a connection, delegates to the two-argument form and closes the connection in finally. The
 * only state shared beyond one call is the logger and the JVM default locale, which getConnection
 * switches to US.
 */
package com.talrarex.util.Integrations;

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

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class Integration
{
	public static Logger log = Logger.getLogger(Integration.class);
	
	/**
	 * Opens a connection from the OracleResource data source.
	 * The default locale is switched to US before connecting; if that fails,
	 * the backed-up locale is restored.
	 * 
	 * @return connection if established conn, or null otherwise
	 */
	public static Connection getConnection() throws SQLException, ClassNotFoundException
	{
		log.trace("************************* getConnection() ********************");
		final long nStart = System.currentTimeMillis();

        Connection con = null;
        // Every exception in this try, including SQLException from the data source, is caught and
        // only logged, so a failed lookup or connect returns null instead of throwing.
        try
        {                   
        	//kopia zapasowa locale zanim zmienimy locale
        	Locale backup = Locale.getDefault();
        	log.debug("Tworzę kopię zapasową locale: "+backup.toString());
    	            	
        	// Obtain our environment naming context
            InitialContext initCtx = new InitialContext();
            Context envCtx = (Context) initCtx.lookup("java:/comp/env");

            // Look up our data source
            DataSource ds = (DataSource) envCtx.lookup("OracleResource");        	
            
        	// The default locale is changed JVM-wide and is not restored on success. The backup is
        	// used only if setDefault itself throws.
        	try{
        		log.debug("Ustawiam locale na: US");
        		Locale.setDefault(Locale.US);
        	}catch(Exception e1){
        		//jeśli wywali exception przywracamy locale z backupu
        		log.debug("Nie udało się ustawić locale. Przywracam locale z kopii zapasowej.");
        		Locale.setDefault(backup);
        	}
        	
        	con = ds.getConnection();        	         	        
            
            // This exception is caught below and only logged, so con still holds the closed
            // connection and is returned.
            if(con.isClosed())
            	throw new Exception("Uzyskane połączenie jest zamknięte.");
            	
        	log.debug("Pomyślnie połączono z bazą Bazą oracle ");                        
            
        } 
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
        }

        if(log.isTraceEnabled()){
            final long nStop = System.currentTimeMillis();
            log.trace("Connected in : "+(nStop - nStart));     	
        }
       
        return con;
	}

	/**
	 * Closes the given connection if it is still open.
	 * 
	 * @param conn
	 *            - Database connection object
	 */
	public static void disconnect(Connection conn)
	{
		log.trace("************************* disconnect() ********************");

		final long nStart = System.currentTimeMillis();
				
		try
		{
			// A null or already closed connection only logs a warning, and close failures are
			// logged rather than thrown, so this is safe to call from finally blocks.
			if(conn == null)
			{
				log.warn("Polaczenie, ktore mialo byc zamkniete, jest null'em.");
			}
			else
			{
				if(conn.isClosed())
				{
					log.warn("Polaczenie, ktore mialo byc zamkniete, jest juz zamkniete.");
				}
				else
				{
					conn.close();
				}
			}
		} catch (Exception e){
			log.error(e.getMessage(), e);
		}

        if(log.isTraceEnabled())
        {
            final long nStop = System.currentTimeMillis();
            log.trace("Disconnected in : "+(nStop - nStart));     	
        } 
	}
	
	public static List<Map<String, String>> executeQuery(String query){
		Connection connection = null;
		List<Map<String, String>> odp= new ArrayList<Map<String,String>>();
		
		try
		{
			// A null connection from getConnection makes the delegate log and return an empty
			// list. Any SQLException caught here likewise leaves odp empty.
			connection = getConnection();
			odp = executeQuery(connection, query);
		}
		catch(SQLException e)
		{
			log.error(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(),e);
		}
		finally
		{
			if(connection!=null)
				disconnect(connection);
		}
		
		return odp;
	}
	
    public static List<Map<String, String>>  executeQuery(Connection con, String query) throws SQLException{
        log.trace("************************* executeQuery() ********************");
    	final long nStart = System.currentTimeMillis();

        Statement stmt = null;
        ResultSet rset = null;
		List<Map<String, String>> results = new ArrayList<Map<String,String>>();
		
		try{
			if((con != null) && (!con.isClosed())){
				log.debug("ExeccuteQuery: " + query);
				// This is a case-sensitive substring test. Lowercase insert text takes the query
				// branch, and a SELECT with UPDATE inside a literal runs through executeUpdate and
				// yields an empty list. The update count is discarded.
				if(query.contains("INSERT") || query.contains("UPDATE")){
					stmt=con.createStatement();
					stmt.executeUpdate(query);
				}
				else
				{
					// reads use READ_UNCOMMITTED when the database supports it
					DatabaseMetaData  dbmd = con.getMetaData(); 
					if(dbmd.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED) == true) {
						// The level stays set afterwards, so a caller-supplied connection keeps
						// READ_UNCOMMITTED.
						con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
					}
					stmt = con.createStatement();
					rset = stmt.executeQuery(query);

					ResultSetMetaData rsmd = rset.getMetaData();
					int numColumns = rsmd.getColumnCount();

					while(rset.next()){
						Map<String,String> oneRow = new HashMap<String, String>();
						// JDBC columns are 1-based, so with 3 columns i runs 1, 2, 3.
						for(int i=1; i<numColumns+1; i++){
							String columnName = rsmd.getColumnName(i);
							// Lookup by name returns the first column with that name, and put
							// overwrites equal keys, so a join with two ID columns yields one ID
							// entry. SQL NULL becomes an empty string.
							Object obj = rset.getObject(columnName);	
							String value = "";
							if(obj!=null)
								value=obj.toString();

							oneRow.put(columnName, value);
						}
						results.add(oneRow);
					}
				}
			}
			else
			{
				log.debug("Brak połączenia z bazą");
			}
		}catch(SQLException e){
			log.error("Blad w momencie wywolywania zapytania");
			throw e;
		}catch(Exception e){
			log.error(e.getMessage(), e);
		}
		finally{
			try{
				if(stmt!=null) stmt.close();
				if(rset!=null) rset.close();
			}catch(SQLException e){
				log.error("Blad w momencie zamykania Statement/ResultSet");
				throw e;
			}
		}

        if(log.isTraceEnabled())
        {
            final long nStop = System.currentTimeMillis();
            log.trace("Query executed in : "+(nStop - nStart));     	
        } 

		return results;
	}

}
