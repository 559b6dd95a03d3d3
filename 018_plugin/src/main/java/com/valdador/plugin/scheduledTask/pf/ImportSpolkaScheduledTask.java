/*
 * Periodically copies company names from VALDADOR.SCV_SPOLKI in the ZBD database into
 * pm_cust_scv_spolki. definition sets the task id, the message keys and the cancelable flag.
 * execute reads the source in a ZBD session, and only for a non-empty result opens an
 * InternalDataBase connection. On that connection it clears the table, resets its id sequence and
 * inserts one row per source record in a single transaction. Errors trigger rollback, logging and
 * a rethrow, and distconnect always receives the connection.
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
 * Replaces pm_cust_scv_spolki with the rows of VALDADOR.SCV_SPOLKI on each run. Only the name
 * column is copied.
 */
@ScheduledTask
public class ImportSpolkaScheduledTask
{
	public static Logger log = Logger.getLogger(ImportSpolkaScheduledTask.class);
	
	/**
	 * Injected by Spring; execute uses it to look up the ZBD database.
	 */
	@Autowired
    DatabaseExplorer databaseExplorer;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder)
	{
		builder
				.id("import-company-scheduled-task")
				.name("import-company-scheduled-task.name")
				.description("import-company-scheduled-task.desc")
				.cancelable();
	}
	
    public void execute() throws Exception 
    {
    	final String nazwaBazyDanych = "ZBD";
        final Database database = databaseExplorer.get(nazwaBazyDanych);
        
        // Reading happens in this session; writing uses a separate connection opened below.
        database.withinSession(new SessionUnit<Void>() {
            @Override
            public Void doWork(DatabaseSession session) throws Exception {

            	PreparedStatement preparedStatement = null;
				Connection conn = null;
		    	try{
		        	log.debug("Start zadania automatycznego.");		        	
		            SelectQuery data1 = session.select()
											    .from("VALDADOR", "SCV_SPOLKI");
		
		            
		        	List<Record> dataList1 = data1.list();    
		            log.debug("dataList1Size: " + dataList1.size());
		            
		            // When the source is empty nothing is written and the old company rows remain.
		            if(dataList1.size() > 0){
		        	    //obtain database connection
						conn = InternalDataBase.connect();
						// One transaction covers the delete, the reset and the inserts, so a
						// failed run leaves the previous rows after rollback.
						conn.setAutoCommit(false);
		
						String deleteDataSQL = "DELETE FROM pm_cust_scv_spolki";
		    		    preparedStatement = conn.prepareStatement(deleteDataSQL);
		    		    preparedStatement.executeUpdate();
		    		    preparedStatement = null;
		    		    
		    		    // Sets the id sequence so the next insert gets id 1; the first copied
		    		    // company gets id 1, the second id 2. Rollback does not restore the old
		    		    // sequence value.
		    		    String setSeqSQL = "SELECT pg_catalog.setval((select pg_get_serial_sequence('pm_cust_scv_spolki', 'id')), 1, false)";
		    		    preparedStatement = conn.prepareStatement(setSeqSQL);
		    		    preparedStatement.execute();
		    		    preparedStatement = null;
		            
		                for(Record oneData: dataList1)
		                {
			            	String insertTableSQL = "INSERT INTO pm_cust_scv_spolki (nazwa) VALUES (?)";
						    preparedStatement = conn.prepareStatement(insertTableSQL);
						    
						    // Unlike the other imports, there is no null check: a null NAZWA
						    // throws NullPointerException, which the catch below turns into a
						    // rollback of the whole run.
						    preparedStatement.setString(1,  oneData.get("NAZWA").toString());
						    preparedStatement.executeUpdate();
		                }

		                conn.commit();
		            }
		        }
				catch(Exception e){
					//roll back changes made on this connection
					try{
						// Rollback is attempted only on an opened, still-open connection; if
						// rollback fails, the original exception is rethrown instead.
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
						// Reached on every path, including with a null conn when the source was
						// empty.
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
