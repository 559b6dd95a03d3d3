/*
 * Runs a scheduled copy of rows from VALDADOR.SCV_SADY in the ZBD database into pm_cust_scv_sady.
 * definition gives the builder the task id, the name and description message keys and the
 * cancelable flag. execute does the copying: it lists the source rows in a ZBD session, then
 * writes them through its own InternalDataBase connection. The delete, the sequence reset and the
 * inserts share one transaction that is committed only after the last insert. On failure the work
 * is rolled back and the exception is logged and rethrown; in every case the connection goes to
 * distconnect.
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
 * Replaces the whole pm_cust_scv_sady table with the rows of VALDADOR.SCV_SADY on each run, using
 * the same columns as the contractor import.
 */
@ScheduledTask
public class ImportSadyScheduledTask
{
	public static Logger log = Logger.getLogger(ImportSadyScheduledTask.class);
	
	/**
	 * Spring injects this; execute asks it for the database named ZBD.
	 */
	@Autowired
    DatabaseExplorer databaseExplorer;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder)
	{
		// The id string identifies this task, while name and description are message keys resolved
		// elsewhere.
		builder
				.id("import-sady-scheduled-task")
				.name("import-sady-scheduled-task.name")
				.description("import-sady-scheduled-task.desc")
				.cancelable();
	}
	
    public void execute() throws Exception 
    {
    	final String nazwaBazyDanych = "ZBD";
        final Database database = databaseExplorer.get(nazwaBazyDanych);
        
        // The select runs in this session, while the inserts use a separate connection, so the
        // copy is not atomic with the read.
        database.withinSession(new SessionUnit<Void>() {
            @Override
            public Void doWork(DatabaseSession session) throws Exception {

            	PreparedStatement preparedStatement = null;
				Connection conn = null;
		    	try{
		        	log.debug("Start zadania automatycznego.");		        	
		            SelectQuery data1 = session.select()
											    .from("VALDADOR", "SCV_SADY");
		
		            
		        	List<Record> dataList1 = data1.list();    
		            log.debug("dataList1Size: " + dataList1.size());
		            
		            // An empty result skips all writing, so pm_cust_scv_sady keeps its existing
		            // rows rather than being cleared.
		            if(dataList1.size() > 0){
		        	    //obtain database connection
						conn = InternalDataBase.connect();
						// Autocommit is off so that, if any insert fails, rollback also restores
						// the deleted rows.
						conn.setAutoCommit(false);
		
						String deleteDataSQL = "DELETE FROM pm_cust_scv_sady";
		    		    preparedStatement = conn.prepareStatement(deleteDataSQL);
		    		    preparedStatement.executeUpdate();
		    		    preparedStatement = null;
		    		    
		    		    // Restarts the id sequence so the next insert gets id 1; with 5 source
		    		    // rows the table ends with ids 1 to 5. The reset is not undone if the
		    		    // transaction rolls back.
		    		    String setSeqSQL = "SELECT pg_catalog.setval((select pg_get_serial_sequence('pm_cust_scv_sady', 'id')), 1, false)";
		    		    preparedStatement = conn.prepareStatement(setSeqSQL);
		    		    preparedStatement.execute();
		    		    preparedStatement = null;
		            
		                for(Record oneData: dataList1)
		                {
			            	String insertTableSQL = "INSERT INTO pm_cust_scv_sady (nazwa, skrot, kod, nip, regon, adres) VALUES (?, ?, ?, ?, ?, ?)";
						    preparedStatement = conn.prepareStatement(insertTableSQL);
						    
						    // Missing values become empty strings rather than NULL; each non-null
						    // value is stored as its toString form.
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
						// Rollback runs only when a connection was opened and is still open. A
						// rollback SQLException is dropped in favour of rethrowing the original
						// exception.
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
						// Called whether or not a connection was opened, so conn may be null here.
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
