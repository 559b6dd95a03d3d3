/*
 * Accepts workflow activities waiting at bufor_sprawdzajacy_status_ksiegowania once an external
 * table shows their barcode with STATUS 6. execute first runs one SQL finder query that joins
 * pm_idx_proces_fakt and Activities for that definition in either of two states. For each result
 * it opens a separate session on the database named by the task parameter and selects the
 * INT_OFFICETABLEVIEW rows for that barcode. For every matching row it assigns the activity to a
 * fixed login and accepts it with ownership ignored.
 */
package com.valdador.plugin.scheduledTask;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.dbexplorer.database.query.SelectQuery;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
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
public class CheckAccountingStatus {

	@Autowired
	DatabaseExplorer databaseExplorer;
	
	public static Logger log = Logger.getLogger(CheckAccountingStatus.class);

	/**
	 * Same definition shape as the acceptance task: an id, localization keys and one string
	 * parameter dbname_key that execute receives.
	 */
	@Define
	 public void definition(ScheduledTaskDefinitionBuilder builder) {
		  builder.id("check-accounting-status")
		  		.name("check-accounting-status.task.name")
		  		.description("check-accounting-status.task.desc")
		         .parameter()
		            .id("dbname_key")
		            .name("dbName")
		            .type(Types.STRING)
		            .create()
		     .cancelable();
	 }

	@SuppressWarnings("unchecked")
	public void execute(@Param String dbname_key) throws Exception {
		
		SQLBuilder builder = new SQLBuilder();
	    // Every filter is inlined in the SQL; the state codes are compared as quoted string
	    // literals.
	    builder.setQuery("SELECT DISTINCT pf.processId, a.Id AS activityId, pf.identyfikator_faktury, pf.kod_kreskowy FROM " + 
	    "pm_idx_proces_fakt pf " +
	    "INNER JOIN Activities a " +
	    "ON pf.processId = a.processId " +
	    "WHERE a.ActivityDefinitionId = 'bufor_sprawdzajacy_status_ksiegowania' " +
	    "AND (a.state = '1000001' OR a.state = '1000003')");
	    // All four columns are mapped as strings, including the invoice identifier that is used
	    // only for logging.
	    builder.addScalar("processId", StandardBasicTypes.STRING);
		builder.addScalar("activityId", StandardBasicTypes.STRING);
		builder.addScalar("identyfikator_faktury", StandardBasicTypes.STRING);
		builder.addScalar("kod_kreskowy", StandardBasicTypes.STRING);
		
		// This query goes through FinderFactory's finder and does not use the dbname_key database.
		SQLFinder finder = FinderFactory.getSQLFinder();
		List<Map<String, Object>> data = finder.find(builder);
		
		log.debug("Liczba znalezionych zada\u0144: "+data.size());
		
		for (Map<String, Object> oneData : data) {
			
			// These are final because the anonymous SessionUnit below reads them. Each of the four
			// columns is converted with toString.
			final String processId = oneData.get("processId").toString();
			final String activityId = oneData.get("activityId").toString();
			final String invoiceNumber = oneData.get("identyfikator_faktury").toString();
			final String kodKreskowy = oneData.get("kod_kreskowy").toString();
			
			log.debug("Nr faktury: " +invoiceNumber+ ", Kod kreskowy: "+kodKreskowy);

			final ActivityService activityService = ServiceFactory.getActivityService();
			
			// A new session and select run for each found activity. For example, five activities
			// lead to five sessions and five INT_OFFICETABLEVIEW queries.
			Database database = databaseExplorer.get(dbname_key);
			database.withinSession(new SessionUnit<Void>() {
				@SuppressWarnings("unchecked")
				@Override
				public Void doWork(DatabaseSession session) throws Exception {
					
					// A row qualifies only when it has STATUS 6 and the same barcode as the
					// current activity.
					Condition finalConditions = Conditions.and(Conditions.eq("STATUS", 6), Conditions.eq("WFBARACODE", kodKreskowy));
					SelectQuery odpowiedz = session.select()
	                		.from("dbo", "INT_OFFICETABLEVIEW")
	    					.where(finalConditions);
					List<com.valdador.dbexplorer.database.Record> odpowiedzLista = odpowiedz.list();

					for(com.valdador.dbexplorer.database.Record oneRecord : odpowiedzLista) {
						
						// This repeats the barcode match in Java with compareTo == 0. Each
						// matching row triggers another assign-and-accept call for the same
						// activity.
						if(oneRecord.get("WFBARACODE").toString().compareTo(kodKreskowy) == 0) {
							log.debug("Akceptacja zadania: "+activityId +", identyfikator faktury: "+invoiceNumber);
							
							AssignmentService assignmentService = (AssignmentService) SpringContext.getBean(AssignmentService.class);
							String approverLogin = "admin";
							assignmentService.assignActivityToUser(processId, activityId, approverLogin);
							// The decision string is empty here, while the acceptance task passes
							// "zatwierdz".
							AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId, approverLogin, "");
						
							acceptationDefinition.setIgnoreOwnerShip(true);
							activityService.acceptActivity(acceptationDefinition);
						}
					}
					// The unit returns Void, so the loop just moves on to the next activity.
					return null;
				}
			});
		}
	
	}
}
