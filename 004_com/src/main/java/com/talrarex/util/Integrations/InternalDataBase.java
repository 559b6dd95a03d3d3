/*
 * Static JDBC helpers: connect looks up the PlusWorkflowResource DataSource through JNDI, the
 * execute methods run raw SQL strings on a connection the caller supplies, and distconnect closes
 * that connection. The caller owns the connection and must release it through distconnect, because
 * each execute method closes only its own Statement. Every execute call first switches the
 * connection to READ_UNCOMMITTED when the database reports support for it, and that level stays on
 * the connection for later statements. Query results come back as strings keyed by column name,
 * with SQL NULL turned into an empty string.
 */
package com.talrarex.util.Integrations;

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

public class InternalDataBase {

	public static Logger log = Logger.getLogger(InternalDataBase.class);
	
	/**
	 * Each call asks the DataSource for a new connection; lookup and connection failures reach the
	 * caller unchanged.
	 */
	public static Connection connect() throws NamingException, SQLException {
		try {
			Connection con = null;
			InitialContext initialContext = new InitialContext();
			DataSource dataSource = (DataSource) initialContext
					.lookup("java:comp/env/PlusWorkflowResource");
			con = dataSource.getConnection();
			return con;
		} catch (NamingException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		}
	}
	
	public static void distconnect(Connection con) throws SQLException{
		try {
			// A null or already closed connection is skipped, so calling this twice on the same
			// connection does nothing the second time.
			if (con != null && !con.isClosed())
			con.close();
		} catch (SQLException e) {
			throw e;
		}
	}
	
	/**
	 * Returns one map per row in result-set order; a query with no rows yields an empty list
	 * rather than null.
	 */
	public static ArrayList<HashMap<String, String>> executeQuery(Connection con, String query) throws Exception{
		ArrayList<HashMap<String, String>> results = null;
		
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			results = new ArrayList<HashMap<String,String>>();
			
			Date dtStart = new Date();
			
			log.debug("Wykonanie zapytania   :" + query);
			DatabaseMetaData metaData = con.getMetaData();
			
			// allow dirty reads if the database supports it
			if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) 
			{
				con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			stmt = con.createStatement();			
			rset = stmt.executeQuery(query);
			ResultSetMetaData rsmd = rset.getMetaData();
			int numColumns = rsmd.getColumnCount();
			while( rset.next() ) {
				HashMap<String, String> oneRow = new HashMap<String, String>();
				// JDBC columns are 1-based, so the loop runs from 1 to numColumns inclusive. If
				// two columns share a name, the row map keeps only one entry for them.
				for( int i=1 ; i<numColumns+1 ; i++ )
				{
					String columnName = rsmd.getColumnName(i);
					String value = rset.getString(columnName);
					
					if (value==null){
						value = "";
					}
					oneRow.put(columnName, value);
				}
				results.add(oneRow);
			}
			
			log.debug("Ilosc zwroconych wynikow : " +  results.size());
			
			Date dtEnd = new Date();
			// Elapsed wall-clock milliseconds; for example, 1000 to 1250 logs 250.
			log.debug("Przyblizony czas wykonania zapytania : " + (dtEnd.getTime() - dtStart.getTime()));
		}catch(Exception e){
			throw e;
		}
		finally {
			// Closing the Statement also closes its ResultSet under JDBC rules, so rset has no
			// close of its own.
			if( stmt != null )
				stmt.close();
		}
		
		return results;
	}
	
	/**
	 * Returns the columns of the first row only, or an empty map when the query yields no rows.
	 */
	public static HashMap<String, String> executeOneResultQuery(Connection con, String query) throws Exception {
		HashMap<String, String> result = new HashMap<String, String>();
		
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			result = new HashMap<String, String>();
			
			Date dtStart = new Date();
			
			log.debug("Wykonanie zapytania   :" + query);
			DatabaseMetaData metaData = con.getMetaData();
			
			// allow dirty reads if the database supports it
			if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)){
				con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			
			stmt = con.createStatement();			
			rset = stmt.executeQuery(query);
			ResultSetMetaData rsmd = rset.getMetaData();
			int numColumns = rsmd.getColumnCount();
			while( rset.next() ) {
				
				for( int i=1 ; i<numColumns+1 ; i++ )
				{
					String columnName = rsmd.getColumnName(i);
					String value = rset.getString(columnName);
					
					if (value==null){
						value = "";
					}
					result.put(columnName, value);
				}
				
				// The first row fills the map, so this check ends the loop there and later rows
				// are never read.
				if(result != null && !result.isEmpty()){
					break;
				}
			}
			
			Date dtEnd = new Date();
			log.debug("Przyblizony czas wykonania zapytania : " + (dtEnd.getTime() - dtStart.getTime()));
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if( stmt != null )
				stmt.close();
		}
		
		return result;
	}

	/**
	 * For statements that return no rows; the update count from executeUpdate is not kept.
	 */
	public static void executeNoResultQuery(Connection con, String query) throws Exception{
		
		Statement stmt = null;
		
		try {
			
			Date dtStart = new Date();
			
			log.debug("Wykonanie zapytania   :" + query);
			
			DatabaseMetaData metaData = con.getMetaData();
			
			// allow dirty reads if the database supports it
			if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)){
				con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			
			stmt = con.createStatement();			
			stmt.executeUpdate(query);
			
			Date dtEnd = new Date();
			log.debug("Przyblizony czas wykonania zapytania : " + (dtEnd.getTime() - dtStart.getTime()));
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if( stmt != null )
				stmt.close();
		}
		
	}

}
