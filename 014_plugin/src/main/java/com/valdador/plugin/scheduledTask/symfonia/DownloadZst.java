/*
 * Rebuilds the local table pm_cust_zst from the rows of a dictionary view in a named source
 * database, keeping only those whose syntet is 80 or 81. execute looks up the database given by
 * dbName through the injected DatabaseExplorer. Inside a session on it, execute runs the filtered
 * query and passes the ResultSet to saveDataInTable. saveDataInTable clears the target on a
 * separate internal connection. It copies the nine columns row by row and commits once. Any
 * exception causes a rollback, a log entry and a rethrow.
 */
package com.valdador.plugin.scheduledTask.symfonia;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pobiera slowniki ZST (syntet 80 i 81)
 */

@ScheduledTask
public class DownloadZst {
	public static Logger log = Logger.getLogger(DownloadZst.class);
	
	/**
	 * Supplied by Spring and used by execute to resolve the dbName parameter to the source
	 * Database.
	 */
	@Autowired DatabaseExplorer databaseExplorer;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder){
		// The single string parameter is registered as "dbName", matching execute's argument name,
		// and the task is marked cancelable.
		builder.id("get-zst")
            .name("get-zst.name")
            .description("get-zst.desc")
            .cancelable()
            .parameter()
	            .id("dbName")
	            .name("database-name.name")
	            .description("database-name.desc")
	            .type(Types.STRING)
            .create();
	}
	
	public void execute(@Param String dbName) throws Exception {
		Database database = databaseExplorer.get(dbName);
		// saveDataInTable runs within doWork so the rows are consumed before the source session
		// ends.
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				
				// wyciagamy dane ze zrodlowej bazy
				String query = "SELECT rokId, pozycja, element, nazwa_planu_kont, skrot_planu_kont, typ, syntet, nazwa_slownika, skrot_slownika FROM WERCOM.Wercom_Slowniki_View where syntet in (80, 81)";
				// Only rows with syntet 80 or 81 reach the target, and syntet is copied with each
				// row.
				Statement stmt = session.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(query);
				
				DownloadZst.saveDataInTable(rs);
				
				return null;
			}
		});
	
	}
	
	
	/**
	 *  Zapisuje dane w tabeli docelowej
	 *
	 */
	
	private static boolean saveDataInTable(ResultSet data) throws Exception{
		// This stays true on any normal return because every failure path rethrows rather than
		// returning false.
		boolean result = true;
		PreparedStatement preparedStatement = null;
		Connection conn = null;
	    try{
	    	log.debug("Start zadania automatycznego.");
			// polaczenie z baza
	    	
			conn = InternalDataBase.connect();
			// Auto-commit is off so the delete and the inserts commit as one unit; an empty
			// filtered result commits an empty pm_cust_zst.
			conn.setAutoCommit(false);
			
	    	// czyscimy tabele:
	    	String deleteDataSQL = "delete from pm_cust_zst";
			preparedStatement = conn.prepareStatement(deleteDataSQL);
			
			// execute delete SQL stetement
			preparedStatement.executeUpdate();
			// Unlike the registry-type task, no identity reseed follows the delete here.
			preparedStatement = null;
	    	
		    // zapisujemy dane
		    while (data.next()) {
		    	String insertTableSQL = "INSERT INTO pm_cust_zst"
						+ " (rokId, pozycja, element, nazwa_planu_kont, skrot_planu_kont, typ, syntet, nazwa_slownika, skrot_slownika) VALUES"
						+ " (?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
		    	preparedStatement = conn.prepareStatement(insertTableSQL);
				// rokId, pozycja, typ and syntet go through getInt, so a SQL NULL in the source is
				// stored as 0 in the target.
				preparedStatement.setInt(1, data.getInt("rokId"));
				preparedStatement.setInt(2, data.getInt("pozycja"));
				// Text columns pass through getString/setString in the same order as the INSERT
				// column list.
				preparedStatement.setString(3, data.getString("element"));
				preparedStatement.setString(4, data.getString("nazwa_planu_kont"));
				preparedStatement.setString(5, data.getString("skrot_planu_kont"));
				preparedStatement.setInt(6, data.getInt("typ"));
				preparedStatement.setInt(7, data.getInt("syntet"));
				preparedStatement.setString(8, data.getString("nazwa_slownika"));
				preparedStatement.setString(9, data.getString("skrot_slownika"));

				preparedStatement.executeUpdate();
		    }

			conn.commit();
			
	    }catch (Exception e) {
	    	result = false;
	    	try {
				// Rollback is attempted only when a connection exists and is open; if it throws,
				// the original exception is logged and rethrown.
				if (conn != null && !conn.isClosed()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				log.error(e.getMessage(), e);
				throw e;
			}
	    	log.error(e.getMessage(), e);
	    	throw e;
	    }
	    finally {
			try {
				// Disconnects on both success and failure; a SQLException from the disconnect is
				// rethrown and supersedes any exception already propagating.
				InternalDataBase.distconnect(conn);
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
		}
	    
	    return result;

	}

}
