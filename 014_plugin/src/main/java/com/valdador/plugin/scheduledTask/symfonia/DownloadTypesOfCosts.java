/*
 * Refreshes the local table pm_cust_types_of_costs with a full copy of the Koszty_rodzajowe table
 * from a named source database. When execute is given a database name, it resolves it through the
 * injected DatabaseExplorer, selects the five columns inside a session of that database and passes
 * the live ResultSet to saveDataInTable. saveDataInTable then works on its own internal
 * connection. It deletes every existing row and inserts one row per source row, then commits
 * everything at once. Any exception triggers a rollback, is logged and is rethrown to the
 * scheduler.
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
 * Pobiera slowniki rodzaj koszty rodzajowe
 */

@ScheduledTask
public class DownloadTypesOfCosts {
	public static Logger log = Logger.getLogger(DownloadTypesOfCosts.class);
	
	/**
	 * Spring-injected lookup that execute uses to find the source database by name.
	 */
	@Autowired DatabaseExplorer databaseExplorer;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder){
		// Declares the cancelable task and its single string parameter "dbName", the same name as
		// execute's argument.
		builder.id("get-types-of-costs")
            .name("get-types-of-costs.name")
            .description("get-types-of-costs.desc")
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
		// The copy happens inside doWork so the query's ResultSet stays usable while
		// saveDataInTable iterates it.
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				
				// wyciagamy dane ze zrodlowej bazy
				String query = "SELECT id, typ, numer, nazwa, aktywny FROM [FKF_GCZ].[dbo].[Koszty_rodzajowe]";
   				Statement stmt = session.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery(query);
				
				DownloadTypesOfCosts.saveDataInTable(rs);
				
				return null;
			}
		});
	
	}
	
	
	/**
	 *  Zapisuje dane w tabeli docelowej
	 *
	 */
	
	private static boolean saveDataInTable(ResultSet data) throws Exception{
		// The method can return only after a successful commit, so it returns true; failures leave
		// by the rethrown exception.
		boolean result = true;
		PreparedStatement preparedStatement = null;
		Connection conn = null;
	    try{
	    	log.debug("Start zadania automatycznego.");
			// polaczenie z baza
	    	
			conn = InternalDataBase.connect();
			// Turning auto-commit off groups the delete and all inserts into one transaction, so a
			// failure midway leaves the previous rows after rollback.
			conn.setAutoCommit(false);
			
	    	// czyscimy tabele:
	    	String deleteDataSQL = "delete from pm_cust_types_of_costs";
			preparedStatement = conn.prepareStatement(deleteDataSQL);
			
			// execute delete SQL stetement
			preparedStatement.executeUpdate();
			// No identity reseed is done here; each row's id is copied from the source id column.
			preparedStatement = null;
	    	
		    // zapisujemy dane
		    while (data.next()) {
		    	String insertTableSQL = "INSERT INTO pm_cust_types_of_costs"
						+ " (id, typ, numer, nazwa, aktywny) VALUES"
						+ " (?, ?, ?, ?, ?)";
				
		    	preparedStatement = conn.prepareStatement(insertTableSQL);
				// All five values, including id and aktywny, are read and bound as strings, and
				// the target column types decide how they are stored.
				preparedStatement.setString(1, data.getString("id"));
				preparedStatement.setString(2, data.getString("typ"));
				preparedStatement.setString(3, data.getString("numer"));
				preparedStatement.setString(4, data.getString("nazwa"));
				preparedStatement.setString(5, data.getString("aktywny"));

				preparedStatement.executeUpdate();
		    }

			conn.commit();
			
	    }catch (Exception e) {
	    	result = false;
	    	try {
				// The rollback is skipped when connect failed and conn is still null; a failure of
				// the rollback itself rethrows the original exception.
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
				// The disconnect runs on every path, and a SQLException from it propagates in
				// place of any exception from the catch block.
				InternalDataBase.distconnect(conn);
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
		}
	    
	    return result;

	}

}
