/*
 * Scheduled task that closes 'oczekiwanie_na_zakonczenie_wynajmu' activities once the matching
 * pm_cust_auto_rent_data row reaches rent_status "Wynajem zakończony". execute takes each open
 * activity with its id_umowy from getOpenActivities and loads the agreement row through
 * getDataForAgreementId. It accepts the activity with a context map copied from that row, then
 * sets the row's wf_status to 2 over a separate JDBC connection from InternalDataBase. Each
 * accepted activity gets its own commit, so rows finished before an exception stay committed and
 * only the current uncommitted update is rolled back.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
//Harmonogramy zadań
public class CheckIfRentIsFinished {

	public static Logger log = Logger.getLogger(CheckIfRentIsFinished.class);

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("check-if-rent-is-finished")
				.name("check-if-rent-is-finished.name")
				.description("check-if-rent-is-finished.desc")
				.cancelable();
	}

	
	public void execute() throws Exception {
		PreparedStatement preparedStatement = null;
		Connection conn=null;
		ActivityService activityService = ServiceFactory.getActivityService();

		try{
				conn = InternalDataBase.connect();
				// With auto-commit off, a row's wf_status update is committed only after
				// acceptActivity has returned for that activity.
				conn.setAutoCommit(false);
				
				// date_from and date_to arrive as strings; text that does not match this pattern
				// makes parse throw, which rolls back the current update and ends the run.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				List<Map<String, Object>> activitiesIdsAndAgreementId = getOpenActivities();
				
				for (int i = 0; i < activitiesIdsAndAgreementId.size(); i++) {
					Map<String, Object> oneActiviityIds = activitiesIdsAndAgreementId.get(i);
					
					// A null id_umowy, meaning the activity has no such variable, throws here and
					// ends the run.
					String idUmowy = oneActiviityIds.get("id_umowy").toString();
					
					Map<String, Object> dataFromTable = getDataForAgreementId(idUmowy);
					
					// An empty map means no table row for this agreement; the activity is left
					// open and checked again on the next run.
					if( dataFromTable.size() > 0 ) {
						if( dataFromTable.get("rent_status").toString().compareTo("Wynajem zakończony") == 0 ) {

							String executor = "admin";
							String actionName = "zakoncz";

							Map<String, Object> map = new HashMap();

							// Keys are process variable ids. Every value must be non-null, because
							// each goes through toString, and the three date fields are stored as
							// Date objects, not strings.
							map.put("typ_umowy",dataFromTable.get("rent_type").toString());
							map.put("numer_vin_pojazdu",dataFromTable.get("vin").toString());
							map.put("numer_rejestracyjny_poj",dataFromTable.get("registration_number").toString());
							// Full name is client_name, a space, then client_surname: "A" and "B"
							// give "A B".
							map.put("imie_i_nazwisko_kierowc",dataFromTable.get("client_name").toString()+" "+dataFromTable.get("client_surname").toString());
							map.put("stan_licznika_pojazdu_w",dataFromTable.get("mileage_from").toString());
							map.put("stan_licznika_pojazdu_2",dataFromTable.get("mileage_to").toString());
							map.put("marka",dataFromTable.get("brand").toString());
							map.put("model",dataFromTable.get("model").toString());
							map.put("status_umowy",dataFromTable.get("rent_status").toString());
							map.put("data_i_godzina_wypozycz",sdf.parse(dataFromTable.get("date_from").toString()));
							map.put("data_i_godzina_zwrotu_p",sdf.parse(dataFromTable.get("date_to").toString()));
							// The signing date is filled from date_from, the same value as the
							// rental start.
							map.put("data_podpisania_umowy_z",sdf.parse(dataFromTable.get("date_from").toString()));
							map.put("nr_dokumentu",dataFromTable.get("autorent_agreement_id").toString());
							map.put("nr_dzialu",dataFromTable.get("car_group_prefix").toString());
							map.put("imie_kierowcy",dataFromTable.get("client_name").toString());
							map.put("nazwisko_kierowcy",dataFromTable.get("client_surname").toString());
							
							AcceptationDefinition acceptation = new AcceptationDefinition(oneActiviityIds.get("processid").toString(), oneActiviityIds.get("activityid").toString(),
									executor, actionName);
							// The context map travels with the acceptance, so these values are
							// applied together with action "zakoncz".
							acceptation.setContextMap(map);
							acceptation.setIgnoreOwnerShip(true);
							acceptation.setIgnoreValidators(false);
							activityService.acceptActivity(acceptation);
							
							
							
							// wf_status 2 is the same value CreatePauProcess assigns when
							// rent_status is "Wynajem zakończony".
							String updateTable = "update pm_cust_auto_rent_data set wf_status = 2 where agreement_id = ?";
							
							preparedStatement = conn.prepareStatement(updateTable);
							
							preparedStatement.setString(1, idUmowy);
							
							preparedStatement.executeUpdate();
							// Commits right after each acceptance, so one row's update does not
							// wait for the remaining activities.
							conn.commit();
	
						}
					}
				}
		} catch(Exception e) {
			// Rollback runs only when a connection was opened and is still open. If rollback
			// itself fails, that exception is thrown instead of the original one.
			try {
				if( conn != null ) {
					if( !conn.isClosed() ) {
						conn.rollback();
					}
				}
				
			} catch(Exception e1) {
				log.error(e1.getMessage(), e1);
				throw e1;
			}
			
			log.error(e.getMessage(), e);
			throw e;
		} finally {
			try {
				// Runs on every path. A SQLException thrown here replaces any exception already
				// propagating from the try block.
				InternalDataBase.distconnect(conn);
			} catch(SQLException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
		}
	}

	/**
	 * Same open-state filter as in CheckIfProcessHaveAllNecessaryDocuments, but for
	 * 'oczekiwanie_na_zakonczenie_wynajmu', and reading the id_umowy variable.
	 */
	private static List<Map<String, Object>> getOpenActivities() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(
				"select Activities.ProcessId as processid, Activities.Id as activityid, (select ActivityData.VariableValueVCHAR from ActivityData where ActivityData.VariableDefinitionId = 'id_umowy' AND ActivityData.Activity = Activities.oid) as id_umowy from Activities where Activities.State IN (select oid from ActivityStates where KeyValue = 'open.running' OR KeyValue = 'open.not_running.not_started' OR KeyValue = 'open.not_running.suspended') and ActivityDefinitionId = 'oczekiwanie_na_zakonczenie_wynajmu'");
		builder.addScalar("processid", StandardBasicTypes.STRING);
		builder.addScalar("activityid", StandardBasicTypes.STRING);
		builder.addScalar("id_umowy", StandardBasicTypes.STRING);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}
	
	/**
	 * Filters the table by agreement_id and returns the first matching row as a map of string
	 * columns. It returns an empty map when nothing matches; with several matches and no ORDER BY,
	 * which row comes first is up to the database.
	 */
	private static Map<String, Object> getDataForAgreementId(String agreement_id) throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(
				"select agreement_id, autorent_agreement_id, autoteam_agreement_id, car_group_prefix, date_from, date_to, brand, model, registration_number, vin, client_name, mileage_from, mileage_to, rent_type, rent_status, wf_status, client_surname from pm_cust_auto_rent_data");
		builder.addScalar("agreement_id", StandardBasicTypes.STRING);
		builder.addScalar("autorent_agreement_id", StandardBasicTypes.STRING);
		builder.addScalar("autoteam_agreement_id", StandardBasicTypes.STRING);
		builder.addScalar("car_group_prefix", StandardBasicTypes.STRING);
		builder.addScalar("date_from", StandardBasicTypes.STRING);
		builder.addScalar("date_to", StandardBasicTypes.STRING);
		builder.addScalar("brand", StandardBasicTypes.STRING);
		builder.addScalar("model", StandardBasicTypes.STRING);
		builder.addScalar("registration_number", StandardBasicTypes.STRING);
		builder.addScalar("vin", StandardBasicTypes.STRING);
		builder.addScalar("client_name", StandardBasicTypes.STRING);
		builder.addScalar("mileage_from", StandardBasicTypes.STRING);
		builder.addScalar("mileage_to", StandardBasicTypes.STRING);
		builder.addScalar("rent_type", StandardBasicTypes.STRING);
		builder.addScalar("rent_status", StandardBasicTypes.STRING);
		builder.addScalar("wf_status", StandardBasicTypes.STRING);
		builder.addScalar("client_surname", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("agreement_id", agreement_id));
		List<Map<String, Object>> data = sqlFinder.find(builder);
		Map<String, Object> oneData = new HashMap();
		if( data.size() > 0 ) {
			oneData = data.get(0);
		}
		
		return oneData;
	}
	
	
}
