/*
 * Runs as a cancelable scheduled task that finds open activities of one process waiting at a
 * particular step. For each one it looks up a code in an external database, keyed by the
 * activity's id_wniosku context value. When a code exists, it stores the code in the context as
 * nr_kontrahenta and accepts the activity. The workflow query goes through the platform SQL
 * finder, while the code lookup uses a nested session of the explorer database. Activities with no
 * matching row stay open for a later run.
 */
package com.valdador.plugin.scheduletask;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

// Class which get contractor number based on activity which go to contractor system addition
@ScheduledTask
public class GetContractorNumberScheduledTask {

	public static Logger log = Logger.getLogger(GetContractorNumberScheduledTask.class);

	/**
	 * Injected by Spring, and it must be set before execute runs, because the first step looks up
	 * a named database from it.
	 */
	@Autowired
	DatabaseExplorer databaseExplorer;


	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("get-contractor-number")
		.name("get-contractor-number.name")
		.description("get-contractor-number.desc")
		.cancelable();

	}

	public void execute() throws Exception {
		// The database handle is fetched once and reused for the outer session and for each
		// per-activity inner session.
		final Database database = databaseExplorer.get("QUALIAC");
		database.withinSession(new SessionUnit<Void>() {
			@Override
			public Void doWork(DatabaseSession databaseSession) throws Exception {
				ActivityService activityService = ServiceFactory.getActivityService();

				// Selects activity and process ids where the process matches the given
				// description, the definition id is the waiting step and the state key is one of
				// three open states. Accepted activities leave those states, so later runs do not
				// pick them up again.
				String query = "select activities.id as activity_id, activities.processid as process_id from activities where process in (select objectid from processes where description = 'Proces zakładanie kontrahentów') and activitydefinitionid = 'oczekiwanie_na_numer_kontrahenta_z_systemu_qualiac' and state in (select objectid from activitystates where keyvalue = 'open.running' OR keyvalue = 'open.not_running.not_started' OR keyvalue = 'open.not_running.suspended')";
				SQLFinder sqlFinder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				builder.setQuery(query);
				// Both columns are declared as string scalars, so each row map holds them under
				// activity_id and process_id.
				builder.addScalar("activity_id",StandardBasicTypes.STRING);
				builder.addScalar("process_id",StandardBasicTypes.STRING);
				List<Map<String, Object>> data = sqlFinder.find(builder);
				for (Map<String, Object> oneActivity : data){
					// The same context map is read here for id_wniosku and is later modified and
					// passed back with the acceptance.
					Map<String, Object> activityContextMap = activityService.getActivityContext(oneActivity.get("process_id").toString(), oneActivity.get("activity_id").toString());
					final String id_wniosku = activityContextMap.get("id_wniosku").toString();

					// A fresh session unit is run for each activity inside the outer one, and its
					// result list decides whether the activity can move on.
					List<Record> records = database.withinSession(new SessionUnit<List<Record>>() {

						@Override
						public List<Record> doWork(DatabaseSession session) throws Exception {
							Condition condition = Conditions.eq("WNIOSEK",id_wniosku);
							return session.select().from("KOD_KONTRAHENTA").where(condition).list();
						}
					});
					// Only the first matching row's KOD is used. If several rows share one
					// id_wniosku the rest are ignored, and if there are none the activity is left
					// untouched.
					if (records.size() > 0){
						String kod = records.get(0).get("KOD").toString();
						log.debug("KOD: " + kod);
						activityContextMap.put("nr_kontrahenta", kod);
						// Acceptance runs as the user admin with an empty action name. Ignoring
						// ownership lets it accept activities assigned to another user.
						String executor = "admin";
						String actionName ="";
						AcceptationDefinition acceptation = new AcceptationDefinition(oneActivity.get("process_id").toString(), oneActivity.get("activity_id").toString(), executor, actionName);
						acceptation.setIgnoreOwnerShip(true);
						acceptation.setContextMap(activityContextMap);
						activityService.acceptActivity(acceptation);

					}




				}

				// The outer unit returns null, because Void only satisfies the SessionUnit type.
				return null;
			}


		});

	}
}
