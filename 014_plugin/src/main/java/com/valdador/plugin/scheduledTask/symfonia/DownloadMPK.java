/*
 * Runs as a scheduled task against the database named by dbName: execute reads every row of
 * dbo.MPK_Valdador inside a session on that database and hands the open result set to
 * saveDataInTable. saveDataInTable loads the numbers already stored through SQLFinder before
 * opening its own internal connection. It then walks the source once, deciding per row between
 * update and insert and collecting the source numbers, and afterwards derives the deletions from
 * the two lists. Matching throughout is by the string form of numer.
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
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Synchronises pm_cust_mpks_acceptances with dbo.MPK_Valdador by numer. Existing numbers are
 * updated, new ones inserted, and numbers missing from the source deleted, all in one transaction.
 */
@ScheduledTask
public class DownloadMPK {
	public static Logger log = Logger.getLogger(DownloadMPK.class);
	
	@Autowired
	DatabaseExplorer databaseExplorer;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
	    // The id is the handle the scheduler stores for this definition; cancelable allows a
	    // running execution to be cancelled.
	    builder.id("get-mpks")
	    	.name("get-mpks.name")
	    	.description("get-mpks.desc")
	    	.cancelable()
			.parameter()
		        .id("dbName")
		        .name("database-name.name")
		        .description("database-name.desc")
		        .type(Types.STRING)
		        .create();
	}
	
	public void execute(@Param final String dbName) throws Exception  {
		Database database = databaseExplorer.get(dbName);
		// The result set lives on the session's connection, so saveDataInTable must finish inside
		// doWork.
		database.withinSession(new SessionUnit<Void>() {
		    @Override
		    public Void doWork(DatabaseSession session) throws Exception {
		        String query = "SELECT id, typ, numer, nazwa, aktywny FROM dbo.MPK_Valdador";
		        Statement stmt = session.getConnection().createStatement();                   
		       
		        ResultSet rs = stmt.executeQuery(query);
		        saveDataInTable(rs);
		        
		        return null;
		    }
		});
	}
	
	/**
	 * Returns true after a commit; on failure the transaction is rolled back and the exception
	 * rethrown.
	 */
	private static boolean saveDataInTable(ResultSet data) throws Exception {
		boolean result = true;
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		
		try {
			log.debug("Start zadania automatycznego.");
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			builder.setQuery("select numer from pm_cust_mpks_acceptances");
			// numer is read as an Integer and turned into a string, so a stored 42 becomes '42'. A
			// source value read by getString is compared as an exact string, so '42' matches while
			// ' 42' or '042' falls into the insert branch.
			builder.addScalar("numer", StandardBasicTypes.INTEGER);
			List<Map<String,Object>> savedData = sqlFinder.find(builder);
			ArrayList<String> listaNumerow = new ArrayList<String>();
			ArrayList<String> listaFkNumerow = new ArrayList<String>();
			
			for (Map<String,Object> oneData : savedData) {
				listaNumerow.add(oneData.get("numer").toString());
			}
			
			conn = InternalDataBase.connect();
			conn.setAutoCommit(false);
			
			while(data.next()) {
				// Every source number is recorded before branching, so updated and inserted
				// numbers both survive the deletion step.
				listaFkNumerow.add(data.getString("numer"));
				preparedStatement = null;
				
				if (listaNumerow.contains(data.getString("numer"))) {
					String updateTableSQL = "UPDATE pm_cust_mpks_acceptances SET typ = ?, id = ?, nazwa = ?, aktywny = ? WHERE numer = ?";
					
					preparedStatement = conn.prepareStatement(updateTableSQL);
					preparedStatement.setString(1, data.getString("typ"));
					preparedStatement.setString(2, data.getString("id"));
					preparedStatement.setString(3, data.getString("nazwa"));
					preparedStatement.setString(4, data.getString("aktywny"));
					preparedStatement.setString(5, data.getString("numer"));
					preparedStatement.executeUpdate();
				} else {
					// All values are bound as strings, leaving conversion to the column types to
					// the driver and server.
					String insertTableSQL = "INSERT INTO pm_cust_mpks_acceptances (id, typ, numer, nazwa, aktywny) VALUES (?, ?, ?, ?, ?)"; 
					
					preparedStatement = conn.prepareStatement(insertTableSQL);
					preparedStatement.setString(1, data.getString("id"));
					preparedStatement.setString(2, data.getString("typ"));
					preparedStatement.setString(3, data.getString("numer"));
					preparedStatement.setString(4, data.getString("nazwa"));
					preparedStatement.setString(5, data.getString("aktywny"));
					preparedStatement.executeUpdate();
					// Adding the new number here makes a later source row with the same numer
					// update the row just inserted instead of inserting a duplicate.
					listaNumerow.add(data.getString("numer").toString());
				}
			}
			
			// removeAll drops every occurrence of each source number, leaving only stored numbers
			// absent from the source. For example, stored {1,2,3} and source {2,3,4} give
			// {1,2,3,4} after the loop and {1} after removeAll, so only numer 1 is deleted.
			listaNumerow.removeAll(listaFkNumerow);
			for (String oneNumber : listaNumerow) {
				log.debug("Delete numer: " + oneNumber);
				preparedStatement = null;
				
				String deleteDataSQL = "DELETE FROM pm_cust_mpks_acceptances WHERE numer = ?"; 
				preparedStatement = conn.prepareStatement(deleteDataSQL);
				preparedStatement.setString(1, oneNumber);
				preparedStatement.executeUpdate();
			}
			
			// The updates, inserts and deletes all commit together on this one connection.
			conn.commit();
		} catch (Exception e) {
	    		result = false;
			
			try {
				// If the rollback itself fails, the original exception is still the one logged and
				// rethrown.
				if (conn!=null && !conn.isClosed()) {
					conn.rollback();
				}
			} catch (SQLException se) {
		    		log.error(e.getMessage(), e);
				throw e;
			}
			
	    		log.error(e.getMessage(), e);
			throw e;
	    	} finally {
	    		try {
				// Runs on success and on failure and hands the connection back to
				// InternalDataBase; conn is still null if the failure happened before connect.
				InternalDataBase.distconnect(conn);
			} catch (SQLException e) {
		    		log.error(e.getMessage(), e);
				throw e;
			}
	    	}
		
		return result;
	}
}
