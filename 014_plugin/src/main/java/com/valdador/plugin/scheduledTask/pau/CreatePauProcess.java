/*
 * Scheduled task that starts one "proces_a_u" process in package "proces_archiwizacji_umow" for
 * each pm_cust_auto_rent_data row with wf_status 0, then stamps that row's wf_status from its
 * rent_status. execute reads the rows through getAutoRentData before opening a JDBC connection
 * from InternalDataBase. For each row it builds the process variables, calls createProcess and
 * issues an update on that one connection. Every update is committed together at the end, so a
 * failure on any row rolls back all of this run's wf_status changes; the rollback covers only
 * statements on this connection.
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
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
//Harmonogramy zadań
public class CreatePauProcess {

	public static Logger log = Logger.getLogger(CreatePauProcess.class);
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("create-pau-process")
				.name("create-pau-process.name")
				.description("create-pau-process.desc")
				.cancelable();
	}

	
	public void execute() throws Exception {
		PreparedStatement preparedStatement = null;
		Connection conn=null;
		
		// Rows are loaded outside the try block, so an exception here propagates without being
		// logged by the catch below.
		List<Map<String, Object>> data = getAutoRentData(0);
		try {
			conn = InternalDataBase.connect();
			
			conn.setAutoCommit(false);
			
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> oneData = data.get(i);
				
				// Every value is the column's string form, dates included, and each column must be
				// non-null or toString throws and the run is rolled back.
				HashMap<String, Object> processContextMap = new HashMap();
				processContextMap.put("typ_umowy", oneData.get("rent_type").toString());
				processContextMap.put("numer_vin_pojazdu", oneData.get("vin").toString());
				processContextMap.put("numer_rejestracyjny_poj", oneData.get("registration_number").toString());
				processContextMap.put("imie_i_nazwisko_kierowc", oneData.get("client_name").toString() + " " +oneData.get("client_surname").toString());
				processContextMap.put("stan_licznika_pojazdu_w", oneData.get("mileage_from").toString());
				processContextMap.put("stan_licznika_pojazdu_2", oneData.get("mileage_to").toString());
				processContextMap.put("marka", oneData.get("brand").toString());
				processContextMap.put("model", oneData.get("model").toString());
				processContextMap.put("status_umowy", oneData.get("rent_status").toString());
				processContextMap.put("data_i_godzina_wypozycz", oneData.get("date_from").toString());
				processContextMap.put("data_i_godzina_zwrotu_p", oneData.get("date_to").toString());
				processContextMap.put("id_umowy", oneData.get("agreement_id").toString());
				processContextMap.put("id_umowy_autoteam", oneData.get("autoteam_agreement_id").toString());
				processContextMap.put("nr_dokumentu", oneData.get("autorent_agreement_id").toString());
				processContextMap.put("nr_dzialu", oneData.get("car_group_prefix").toString());
				processContextMap.put("imie_kierowcy", oneData.get("client_name").toString());
				processContextMap.put("nazwisko_kierowcy", oneData.get("client_surname").toString());
				// The signing date reuses date_from, as it does in CheckIfRentIsFinished.
				processContextMap.put("data_podpisania_umowy_z", oneData.get("date_from").toString());
				
				ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
				definition.setPackageId("proces_archiwizacji_umow");
				definition.setCreator("admin");
				definition.setProcessDefId("proces_a_u");
				definition.setVariables(processContextMap);
				ProcessService processService = ServiceFactory.getProcessService();
				processService.createProcess(definition);
				log.debug("Wstawiam do tabeli pm_cust_auto_rent_data informacje o wykorzystanym już procesie.");
				
				// The CASE maps 'Wydane klientowi' to 1 and 'Wynajem zakończony' to 2. Any other
				// status yields 0, so that row matches getAutoRentData(0) again on the next run.
				String updateTable = "update pm_cust_auto_rent_data set wf_status = case when rent_status = 'Wydane klientowi' then 1 when rent_status = 'Wynajem zakończony' then 2 else 0 end where agreement_id = ?";
				
				preparedStatement = conn.prepareStatement(updateTable);
				
				preparedStatement.setString(1, oneData.get("agreement_id").toString());
				
				preparedStatement.executeUpdate();
			}
			// One commit for the whole batch, reached only if every row succeeded.
			conn.commit();
			
		} catch(Exception e) {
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
				// Here disconnect errors are only logged, so they never replace an exception from
				// the try block.
				InternalDataBase.distconnect(conn);
			} catch(SQLException e) {
				log.error(e.getMessage(), e);
			}
		}
		
	}

	/**
	 * Returns all pm_cust_auto_rent_data rows whose wf_status equals the argument, with each
	 * column read as a string under its own name.
	 */
	private static List<Map<String, Object>> getAutoRentData(int wfStatus) throws Exception {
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
		builder.addFilter(new SimpleSQLFilter("wf_status", wfStatus));
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}

}
