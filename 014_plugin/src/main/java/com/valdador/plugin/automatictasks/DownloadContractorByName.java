/*
 * Copies contractor records that match a name from an external database, chosen by name through
 * the injected explorer, into the internal table pm_cust_DaneKh. execute runs a parameterised
 * select inside a database session and passes the live result set to saveDataInTable. That method
 * reads the set while the session is still open. saveDataInTable works on a separate internal
 * connection in a single transaction. It first collects the kontrahent values already stored under
 * the same name, then either updates or inserts once per source row. It commits at the end, and on
 * any error it rolls back and rethrows.
 */
package com.valdador.plugin.automatictasks;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class DownloadContractorByName {
	public static Logger log = Logger.getLogger(DownloadContractorByName.class);
	
	/**
	 * Injected by the framework and used only to resolve the database named by dbName.
	 */
	@Autowired
	DatabaseExplorer databaseExplorer;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("download-contractor-by-name-app")
	        .name("download-contractor-by-name-app.name")
	        .description("download-contractor-by-name-app.desc")
	        .category(com.valdador.plugin.categories.Categories.CUSTOM_GRUPA_CICHY)
	        .icon(SilkIconPack.APPLICATION)
	        .parameter().id("name_value")
		        .name("name_value.name")
		        .description("name_value.desc")
		        .type(Types.STRING)
		        .create()
	        .parameter().id("dbName")
            	.name("database-name.name")
            	.description("database-name.desc")
            	.type(Types.STRING)
            	.create();
    }

    /**
     * name_value is compared exactly after casting the source name column to nvarchar(150). Any
     * failure inside the session unit propagates out of execute.
     */
    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String name_value, @Param String dbName) throws Exception {
    	log.debug("Start pobierania kontrahenta.");
    	Database database = databaseExplorer.get(dbName);
    	database.withinSession(new SessionUnit<Void>() {
		    @Override
		    public Void doWork(DatabaseSession session) throws Exception {
		    	// The nip column is trimmed and stripped of dots, dashes and spaces, so "12-3 4.5"
		    	// arrives as "12345". Aliases such as dom, lokal, kodPocztowy and skrot are the
		    	// column labels that saveDataInTable reads by name, so the two must be renamed
		    	// together.
		    	String query = "select " +
		    			"cast([id] as int) as id, " + 
		    			"cast(nazwa as nvarchar (150)) as nazwa, " +
		    			"cast(LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(nip, '.', ''), '-', ''), ' ', ''))) as nvarchar (20)) as nip, " +
		    			"miejscowosc as miejscowosc, "+
		    			"cast(ulica as nvarchar (50)) as ulica, " +
		    			"cast(numer_domu as nvarchar (15)) as dom, " +
		    			"cast(numer_mieszkania as nvarchar (15)) as lokal, " +
		    			"cast(kod_pocztowy as nvarchar (10)) as kodPocztowy, " +
		    			"cast(kod as nvarchar (50)) as skrot, " + 
		    			"cast(jednostka_powi\u0105zana as smallint) as jednostkaPowiazana, " +
		    			"cast(pozycja as int) as kontrahent, " +
		    			"PESEL, " +
		    			"REGON, " + 
		    			"NIP_UE, " +
		    			"notatka, " +
		    			"data_modyfikacji " + 
		    			"from [Wercom].[Wercom_Kontrahent_View] " +
		    			"WHERE cast(nazwa as nvarchar (150)) = ?";
		    	
		        // The connection belongs to the session, so the result set is read before doWork
		        // returns.
		        PreparedStatement stmt = session.getConnection().prepareStatement(query);
		        stmt.setString(1, name_value);
		        ResultSet rs = stmt.executeQuery();
		        
		        // The searched name, not a value from the results, is passed on. Stored rows are
		        // therefore matched on the name the caller gave.
		        DownloadContractorByName.saveDataInTable(rs, name_value);
		        
		        // Any result from saveDataInTable is ignored here; a failure reaches the caller
		        // only as an exception.
		        return null;
		    }
		});
    }
    
    /**
     * Returns true when everything commits. On any failure the exception is rethrown after result
     * is set to false, so false is never actually returned.
     */
    private static boolean saveDataInTable(ResultSet data, String name) throws Exception {
		boolean result = true;
		  
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		  
		try {
			log.debug("Start zadania automatycznego.");
		      
		    conn = InternalDataBase.connect();
		    // With auto-commit off, all updates and inserts for this call become visible together
		    // at commit, or none of them do.
		    conn.setAutoCommit(false);
		      
		    List<Map<String, Object>> savedData = new ArrayList<Map<String, Object>>();
		    // Collects the existing kontrahent numbers for this name. Only the first one is used
		    // later, and only to decide between update and insert.
		    PreparedStatement selectStatement = conn.prepareStatement("select kontrahent from pm_cust_DaneKh where nazwa = ?");
		    try {
		    	selectStatement.setString(1, name);
		    	ResultSet savedRows = selectStatement.executeQuery();
		    	while (savedRows.next()) {
		    		Map<String, Object> row = new HashMap<String, Object>();
		    		Object kontrahent = savedRows.getInt("kontrahent");
		    		// getInt returns 0 for SQL NULL, so wasNull is needed to keep a missing number
		    		// as null rather than 0.
		    		if (savedRows.wasNull()) {
		    			kontrahent = null;
		    		}
		    		row.put("kontrahent", kontrahent);
		    		savedData.add(row);
		    	}
		    } finally {
		    	// Closing the statement in finally also releases its result set, even if the read
		    	// fails.
		    	selectStatement.close();
		    }
		  
		    preparedStatement = null;
		    
		    // an already stored contractor is updated, otherwise a new row is inserted
		    while (data.next()) {
		    	// When any row is already stored, every source row updates the rows whose
		    	// kontrahent equals the first stored value; for example, a stored value of 7 gives
		    	// "where kontrahent = 7". With nothing stored, each source row is inserted.
		    	// savedData is not re-read inside the loop, so two source rows for a new name
		    	// produce two inserts.
		    	if (savedData.size() > 0) {
		    		String updateTableSQL = "UPDATE pm_cust_DaneKh SET nazwa = ?, nip = ?, miejscowosc = ?, ulica = ?, dom = ?, lokal = ?, "
		    			  						+ "kodPocztowy = ?, skrot = ?, jednostkaPowiazana = ?, kontrahent = ?, PESEL = ?, REGON = ?, nip_ue = ?, "
		    			  						+ "notatka = ?, data_modyfikacji = ?, id_wercom_kontrahent_view = ? where kontrahent = ?";
		    		preparedStatement = conn.prepareStatement(updateTableSQL);
		    		preparedStatement.setString(1, data.getString("nazwa"));
		    		preparedStatement.setString(2, data.getString("nip"));
		    		preparedStatement.setString(3, data.getString("miejscowosc"));
		    		preparedStatement.setString(4, data.getString("ulica"));
		    		preparedStatement.setString(5, data.getString("dom"));
		    		preparedStatement.setString(6, data.getString("lokal"));
		    		preparedStatement.setString(7, data.getString("kodPocztowy"));
		    		preparedStatement.setString(8, data.getString("skrot"));
		    		// getInt turns SQL NULL into 0, so a missing jednostkaPowiazana, kontrahent or
		    		// id is written as 0.
		    		preparedStatement.setInt(9, data.getInt("jednostkaPowiazana"));
		    		preparedStatement.setInt(10, data.getInt("kontrahent"));
		    		preparedStatement.setString(11, data.getString("PESEL"));
		    		preparedStatement.setString(12, data.getString("REGON"));
		    		preparedStatement.setString(13, data.getString("nip_ue"));
		    		preparedStatement.setString(14, data.getString("notatka"));
		    		preparedStatement.setString(15, data.getString("data_modyfikacji"));
		    		preparedStatement.setInt(16, data.getInt("id"));
		    		// A null first stored kontrahent makes toString throw here, which sends the
		    		// whole call to the rollback path.
		    		preparedStatement.setInt(17, Integer.valueOf(savedData.get(0).get("kontrahent").toString()));
		    		preparedStatement.executeUpdate();
		    	} else {
		    		String insertTableSQL = "INSERT INTO pm_cust_DaneKh (nazwa, nip, miejscowosc, ulica, dom, lokal, kodPocztowy, skrot, "
		    				+ "jednostkaPowiazana, kontrahent, PESEL, REGON, nip_ue, notatka, data_modyfikacji, id_wercom_kontrahent_view)"
		    				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		    		preparedStatement = conn.prepareStatement(insertTableSQL);
		    		preparedStatement.setString(1, data.getString("nazwa"));
		    		preparedStatement.setString(2, data.getString("nip"));
		    		preparedStatement.setString(3, data.getString("miejscowosc"));
		    		preparedStatement.setString(4, data.getString("ulica"));
		    		preparedStatement.setString(5, data.getString("dom"));
		    		preparedStatement.setString(6, data.getString("lokal"));
		    		preparedStatement.setString(7, data.getString("kodPocztowy"));
		    		preparedStatement.setString(8, data.getString("skrot"));
		    		preparedStatement.setInt(9, data.getInt("jednostkaPowiazana"));
		    		preparedStatement.setInt(10, data.getInt("kontrahent"));
		    		preparedStatement.setString(11, data.getString("PESEL"));
		    		preparedStatement.setString(12, data.getString("REGON"));
		    		preparedStatement.setString(13, data.getString("nip_ue"));
		    		preparedStatement.setString(14, data.getString("notatka"));
		    		preparedStatement.setString(15, data.getString("data_modyfikacji"));
		    		preparedStatement.setInt(16, data.getInt("id"));
		    		preparedStatement.executeUpdate();
		    	}
		    }
		      
		    // Commits only after every source row has been written.
		    conn.commit();
		} catch(Exception e) {
			result = false;
		    try {
		    	// Rollback is attempted only on an open connection. If the rollback itself fails,
		    	// the original exception is still logged and rethrown.
		    	if (conn != null && !conn.isClosed()) {
		    		conn.rollback();
		        }
		    } catch (SQLException ex1) {
		    	log.error(e.getMessage(), e);
		    	throw e;
		    }
		    log.error(e.getMessage(), e);
		    throw e;
		} finally {
		    try {
		    	// Runs after both success and failure. An exception from disconnecting is rethrown
		    	// and replaces any exception already propagating.
		    	InternalDataBase.distconnect(conn);
		    } catch(SQLException ex) {
		    	log.error(ex.getMessage(), ex);
		    	throw ex;
		    }
		}
		
		return result;
	}
}
