/*
 * Copies contractor rows from the ZBD database into a local table. definition registers the task's
 * id, message keys and cancelable flag with the builder, and execute does the copying. execute
 * reads all source rows inside a ZBD session. Only when at least one row comes back does it open a
 * second connection through InternalDataBase. On that connection it deletes the old rows, resets
 * the id sequence and inserts each source row in one transaction, committed at the end. Any
 * failure is rolled back, logged and rethrown, and the connection is handed to distconnect on
 * every path.
 */
package com.valdador.plugin.scheduledTask.pf;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.SelectQuery;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Replaces the whole pm_cust_scv_kontrahenci table with the rows of VALDADOR.SCV_KONTRAHENCI on
 * each run.
 */
@ScheduledTask
public class ImportKontrahenciScheduledTask
{
	public static Logger log = Logger.getLogger(ImportKontrahenciScheduledTask.class);
	
	/**
	 * Injected by Spring; execute uses it to look up the ZBD database by name.
	 */
	@Autowired
    DatabaseExplorer databaseExplorer;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder)
	{
		// The name and description are passed as message keys, not display text.
		builder
				.id("import-contractor-scheduled-task")
				.name("import-contractor-scheduled-task.name")
				.description("import-contractor-scheduled-task.desc")
				.cancelable();
	}
	
    public void execute() throws Exception 
    {
    	final String nazwaBazyDanych = "ZBD";
        final Database database = databaseExplorer.get(nazwaBazyDanych);
        
        // The source is read through this session, but the writes below go through a separate
        // InternalDataBase connection, so reading and writing are not one transaction.
        database.withinSession(new SessionUnit<Void>() {
            @Override
            public Void doWork(DatabaseSession session) throws Exception {

            	PreparedStatement preparedStatement = null;
				Connection conn = null;
		    	try{
		        	log.debug("Start zadania automatycznego.");		        	
		            SelectQuery data1 = session.select()
											    .from("VALDADOR", "SCV_KONTRAHENCI");
		
		            
		        	List<Record> dataList1 = data1.list();    
		            log.debug("dataList1Size: " + dataList1.size());
		            
		            // With an empty source no connection is opened and the target table keeps its
		            // current rows instead of being emptied.
		            if(dataList1.size() > 0){
		        	    //obtain database connection
						conn = InternalDataBase.connect();
						// Autocommit is off so the delete and every insert form one transaction; a
						// failure before commit is rolled back and leaves the previous rows in
						// place.
						conn.setAutoCommit(false);
		
						String deleteDataSQL = "DELETE FROM pm_cust_scv_kontrahenci";
		    		    preparedStatement = conn.prepareStatement(deleteDataSQL);
		    		    preparedStatement.executeUpdate();
		    		    preparedStatement = null;
		    		    
		    		    // setval with is_called false makes the next value of the id sequence 1,
		    		    // so three source rows get ids 1, 2 and 3. PostgreSQL does not undo a
		    		    // setval on rollback.
		    		    String setSeqSQL = "SELECT pg_catalog.setval((select pg_get_serial_sequence('pm_cust_scv_kontrahenci', 'id')), 1, false)";
		    		    preparedStatement = conn.prepareStatement(setSeqSQL);
		    		    preparedStatement.execute();
		    		    preparedStatement = null;
		            
		                for(Record oneData: dataList1)
		                {
			            	String insertTableSQL = "INSERT INTO pm_cust_scv_kontrahenci (nazwa, skrot, kod, nip, regon, adres) VALUES (?, ?, ?, ?, ?, ?)";
						    preparedStatement = conn.prepareStatement(insertTableSQL);
						    
						    // A null source value is stored as an empty string, so these columns
						    // never receive SQL NULL from this task; other values go through
						    // toString.
						    preparedStatement.setString(1,  oneData.get("NAZWA") == null ? "" : oneData.get("NAZWA").toString());
						    preparedStatement.setString(2,  oneData.get("SKROT") == null ? "" : oneData.get("SKROT").toString());
						    preparedStatement.setString(3,  oneData.get("KOD") == null ? "" : oneData.get("KOD").toString());
						    preparedStatement.setString(4,  oneData.get("NIP") == null ? "" : oneData.get("NIP").toString());
						    preparedStatement.setString(5,  oneData.get("REGON") == null ? "" : oneData.get("REGON").toString());
						    preparedStatement.setString(6,  oneData.get("ADRES") == null ? "" : oneData.get("ADRES").toString());
						    preparedStatement.executeUpdate();
		                }

		                conn.commit();
		            }
		        }
				catch(Exception e){
					//roll back changes made on this connection
					try{
						// Rollback is tried only on an opened connection that is still open. If
						// rollback itself fails, the original exception is still the one logged
						// and rethrown.
						if(conn != null && !conn.isClosed())
							conn.rollback();
					}
					catch(SQLException e1){
						log.error(e.getMessage(), e);
						throw e;
					}
					log.error(e.getMessage(), e);
					throw e;
				}
		        finally{
		        	try{
						// This runs on every path, including when conn is still null because the
						// source was empty or the read failed.
						InternalDataBase.distconnect(conn);
					}
					catch(SQLException e1){
						log.error(e1.getMessage(), e1);
						throw e1;
					}
				}
                
                return null;
            }
        });
	}
}
