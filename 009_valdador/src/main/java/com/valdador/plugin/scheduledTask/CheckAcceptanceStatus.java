/*
 * Accepts workflow activities whose barcode an external table marks as approved. execute opens a
 * session on the database named by the task parameter and reads every INT_OFFICETABLEVIEW row with
 * INT_OFFICEWFSTATUS 1. It turns each non-null WFBARACODE into one OR filter on kod_kreskowy.
 * Those barcodes are ANDed with a definition filter and a state filter, and applied to a join of
 * pm_idx_proces_fakt and Activities run by the SQL finder. Each returned row is assigned to a
 * fixed login and accepted with ownership ignored.
 */
package com.valdador.plugin.scheduledTask;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.dbexplorer.database.query.SelectQuery;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class CheckAcceptanceStatus {

	/**
	 * Resolves the task's dbname_key parameter to the Database that holds INT_OFFICETABLEVIEW.
	 */
	@Autowired
	DatabaseExplorer databaseExplorer;
	
	public static Logger log = Logger.getLogger(CheckAcceptanceStatus.class);

	/**
	 * Registers the task id, its localization keys and one string parameter; the parameter id
	 * dbname_key is the same as execute's parameter name.
	 */
	@Define
	 public void definition(ScheduledTaskDefinitionBuilder builder) {
		  builder.id("check-acceptance-status")
		  		.name("check-acceptance-status.task.name")
		  		.description("check-acceptance-status.task.desc")
		         .parameter()
		            .id("dbname_key")
		            .name("dbName")
		            .type(Types.STRING)
		            .create()
		     .cancelable();
	 }

	@SuppressWarnings("unchecked")
	public void execute(@Param String dbname_key) throws Exception {
		
		// Only the INT_OFFICETABLEVIEW select uses this session; the workflow query later goes
		// through FinderFactory's finder.
		Database database = databaseExplorer.get(dbname_key);
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				
				ActivityService activityService = ServiceFactory.getActivityService();
		    	
				// wyszukuje zadania towarowe spełniające warunek akceptacji
				SQLBuilder builder = new SQLBuilder();
		    	// There is no WHERE clause here because every condition is attached later through
		    	// builder.addFilter; DISTINCT collapses identical joined rows.
		    	builder.setQuery("SELECT DISTINCT pf.processId, a.Id AS activityId, pf.kod_kreskowy FROM " + 
		    	"pm_idx_proces_fakt pf " +
		    	"INNER JOIN Activities a " +
		    	"ON pf.processId = a.processId ");
		    	// The three selected columns are mapped as strings, so the result maps hold String
		    	// values under these aliases.
		    	builder.addScalar("processId", StandardBasicTypes.STRING);
				builder.addScalar("activityId", StandardBasicTypes.STRING);
				builder.addScalar("kod_kreskowy", StandardBasicTypes.STRING);
				
				// tworzenie filtrów
				GroupSQLFilter groupAnd = new GroupSQLFilter (LogicOperator.AND);
				// groupOr1 holds the state alternatives and groupOr2 the barcode alternatives;
				// both are nested inside groupAnd.
				GroupSQLFilter groupOr1 = new GroupSQLFilter (LogicOperator.OR);
				GroupSQLFilter groupOr2 = new GroupSQLFilter (LogicOperator.OR);
				
				// The final condition reads: definition equals this id AND (state A OR state B)
				// AND (barcode1 OR barcode2 ...).
				groupAnd.addFilter(new SimpleSQLFilter("activitydefinitionid", "oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa",
						FilterOperator.EQ));
				
				 // stan aktywności - aktywne
				groupAnd.addFilter(groupOr1);
				// Either of the two state codes qualifies an activity.
				groupOr1.addFilter(new SimpleSQLFilter("state", new Integer(1000001),
			    FilterOperator.EQ));
				groupOr1.addFilter(new SimpleSQLFilter("state", new Integer(1000003),
			    FilterOperator.EQ));
				
				
				//odpytuje bazę INT_OFFICETABLEVIEW w poszukiwaniu zatwierdzonych rekordów
				SelectQuery odpowiedz = session.select()
                		.from("dbo", "INT_OFFICETABLEVIEW")
    					.where(Conditions.eq("INT_OFFICEWFSTATUS", 1));
				// All approved rows are loaded into memory at once before any filter is built.
				List<com.valdador.dbexplorer.database.Record> odpowiedzLista = odpowiedz.list();
				for(com.valdador.dbexplorer.database.Record oneRecord : odpowiedzLista) {
					
					// Rows without a barcode are skipped. For example, approved rows with barcodes
					// X, null and Y give groupOr2 = (kod_kreskowy = X OR kod_kreskowy = Y).
					if(oneRecord.get("WFBARACODE") != null) { 
						String kodKreskowy = oneRecord.get("WFBARACODE").toString();
						groupOr2.addFilter(new SimpleSQLFilter("kod_kreskowy", kodKreskowy,
								FilterOperator.EQ));
					}
				}
				// The query is built and run only when the barcode group's filter list is
				// non-null; otherwise the session ends without accepting anything.
				if(groupOr2.getFilters() != null) {
					groupAnd.addFilter(groupOr2);
					builder.addFilter(groupAnd);
				
					SQLFinder finder = FinderFactory.getSQLFinder();
					List<Map<String, Object>> data = finder.find(builder);

					for (Map<String, Object> oneData : data) {
					
						// Both ids come back as strings because of the scalar mappings above.
						String activityId = oneData.get("activityId").toString();
						String processId = oneData.get("processId").toString();
					
						log.debug("Akceptacja zadania: "+activityId);
						// The activity is first assigned to the fixed login, then accepted as that
						// login with the "zatwierdz" decision.
						AssignmentService assignmentService = (AssignmentService) SpringContext.getBean(AssignmentService.class);
						String approverLogin = "admin";
						assignmentService.assignActivityToUser(processId, activityId, approverLogin);
						AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId, approverLogin, "zatwierdz");
					
						// setIgnoreOwnerShip(true) is set on the definition before acceptActivity
						// is called.
						acceptationDefinition.setIgnoreOwnerShip(true);
						activityService.acceptActivity(acceptationDefinition);
						log.debug("Akceptacja zadania powiod\u0142a sie.");
						
					}
				}
				// The unit returns Void, so execute gets nothing back from withinSession.
				return null;
			}
			
			
		});
		
		
	}	
}
