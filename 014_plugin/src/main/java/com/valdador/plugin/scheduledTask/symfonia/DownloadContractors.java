/*
 * Scheduled task that copies contractors from the view Wercom.Wercom_Kontrahent_View in the
 * database named by the dbName parameter into the internal table pm_cust_DaneKh. execute opens a
 * session on that database and passes the open result set to saveDataInTable, which rebuilds the
 * internal table on one connection and one transaction. It first records the kontrahent numbers
 * not marked active, then deletes every row, resets the identity counter, inserts each view row
 * and sets aktywny = 0 again on the recorded numbers before committing. Any failure rolls back the
 * transaction and is rethrown, so the table keeps its previous contents.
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

@ScheduledTask
public class DownloadContractors {
	public static Logger log = Logger.getLogger(DownloadContractors.class);
	
	@Autowired
	DatabaseExplorer databaseExplorer;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
	    builder.id("get-contractors")
	    	.name("get-contractors.name")
	    	.description("get-contractors.desc")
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
		// The result set belongs to the session's connection, so it must be consumed inside
		// doWork, before withinSession ends the session.
		database.withinSession(new SessionUnit<Void>() {
		    @Override
		    public Void doWork(DatabaseSession session) throws Exception {
		    	final String table = "Wercom_Kontrahent_View";
		        // NIP is normalised by stripping '.', '-' and spaces and then trimming, e.g.
		        // '123-456.78 90' becomes '1234567890'. The other casts fix lengths and types, and
		        // the aliases are the column names saveDataInTable reads.
		        String query = "select cast([id] as int) as id, cast(nazwa as nvarchar (150)) as nazwa, cast(LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(nip, '.', ''), '-', ''), ' ', ''))) as nvarchar (20)) as nip, miejscowosc as miejscowosc, cast(ulica as nvarchar (50)) as ulica, cast(numer_domu as nvarchar (15)) as dom, cast(numer_mieszkania as nvarchar (15)) as lokal, cast(kod_pocztowy as nvarchar (10)) as kodPocztowy, cast(kod as nvarchar (50)) as skrot, cast(jednostka_powiązana as smallint) as jednostkaPowiazana, cast(pozycja as int) as kontrahent, PESEL, REGON, NIP_UE, notatka, data_modyfikacji from [Wercom].["+table+"] ";
		        Statement stmt = session.getConnection().createStatement();                   
		       
		        ResultSet rs = stmt.executeQuery(query);
		        saveDataInTable(rs);
		        
		        return null;
		    }
		});
	}
	
	/**
	 * Returns true after a commit; on any failure the exception is rethrown after rollback.
	 */
	private static boolean saveDataInTable(ResultSet data) throws Exception {
		boolean result = true;
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		
		try {
			log.debug("Start zadania automatycznego.");
			conn = InternalDataBase.connect();
			conn.setAutoCommit(false);
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			// The inactive numbers must be read before the delete below, because the reloaded rows
			// are inserted without an aktywny value. Under SQL comparison rules, rows whose
			// aktywny is NULL do not satisfy != 1, so they are not carried over.
			builder.setQuery("select kontrahent from pm_cust_DaneKh where aktywny != 1");
			builder.addScalar("kontrahent", StandardBasicTypes.INTEGER);
			List<Map<String,Object>> savedData = sqlFinder.find(builder);
			ArrayList<String> listaNumerow = new ArrayList<String>();
			
			for (Map<String,Object> oneData : savedData) {
				// Numbers are kept as strings and bound with setString in the later UPDATE,
				// leaving the conversion back to the integer column to the driver and server.
				listaNumerow.add(oneData.get("kontrahent").toString());
			}
			
			preparedStatement = null;
			// Removes every row; together with the inserts, this makes the table mirror the view
			// exactly on commit.
			String deleteDataSQL = "delete from pm_cust_DaneKh";
			preparedStatement = conn.prepareStatement(deleteDataSQL);
			preparedStatement.executeUpdate();
			
			preparedStatement = null;
			// SQL Server command that resets the identity of pm_cust_DaneKh, so numbering of the
			// reloaded rows starts over instead of continuing from the deleted ones.
			String setSeqSQL = "DBCC CHECKIDENT ('[pm_cust_DaneKh]', RESEED, 0)";
			preparedStatement = conn.prepareStatement(setSeqSQL);
			preparedStatement.execute();
			
			preparedStatement = null;
			
			while(data.next()) {
				// The view's id is stored in id_wercom_kontrahent_view, while the table's own
				// identity column is filled automatically.
				String insertTableSQL = "INSERT INTO pm_cust_DaneKh (nazwa, nip, miejscowosc, ulica, dom, lokal, kodPocztowy, skrot, jednostkaPowiazana, kontrahent, PESEL, REGON, nip_ue, notatka, data_modyfikacji, id_wercom_kontrahent_view) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
				
				preparedStatement = conn.prepareStatement(insertTableSQL);
				preparedStatement.setString(1, data.getString("nazwa"));
				preparedStatement.setString(2, data.getString("nip"));
				preparedStatement.setString(3, data.getString("miejscowosc"));
				preparedStatement.setString(4, data.getString("ulica"));
				preparedStatement.setString(5, data.getString("dom"));
				preparedStatement.setString(6, data.getString("lokal"));
				preparedStatement.setString(7, data.getString("kodPocztowy"));
				preparedStatement.setString(8, data.getString("skrot"));
				// JDBC getInt returns 0 for SQL NULL, so a missing jednostkaPowiazana, kontrahent
				// or id is stored as 0 rather than NULL.
				preparedStatement.setInt(9, data.getInt("jednostkaPowiazana"));
				preparedStatement.setInt(10, data.getInt("kontrahent"));
				preparedStatement.setString(11, data.getString("PESEL"));
				preparedStatement.setString(12, data.getString("REGON"));
				preparedStatement.setString(13, data.getString("nip_ue"));
				preparedStatement.setString(14, data.getString("notatka"));
				// The modification date is transferred as its string form, leaving the conversion
				// to the target column type to the server.
				preparedStatement.setString(15, data.getString("data_modyfikacji"));
				preparedStatement.setInt(16, data.getInt("id"));
				preparedStatement.executeUpdate();
			}
			
			// Restores the inactive flag. Every reloaded row with a remembered number is updated,
			// and a number that no longer appears in the view simply matches no row.
			for (String numer : listaNumerow) {
				String updateTableSQL = "UPDATE pm_cust_DaneKh SET aktywny = 0 where kontrahent = ?";
				preparedStatement = conn.prepareStatement(updateTableSQL);
	            preparedStatement.setString(1, numer);
	            preparedStatement.executeUpdate();
			}
			
			// Single commit: the delete, reseed, inserts and flag updates become visible together
			// or not at all.
			conn.commit();
		} catch (Exception e) {
	    		result = false;
			
			// If the rollback itself fails, the original exception, not the rollback error, is
			// logged and rethrown.
			try {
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
				// InternalDataBase; conn may still be null if connect failed.
				InternalDataBase.distconnect(conn);
			} catch (SQLException e) {
		    		log.error(e.getMessage(), e);
				throw e;
			}
	    	}
		
		return result;
	}
}
