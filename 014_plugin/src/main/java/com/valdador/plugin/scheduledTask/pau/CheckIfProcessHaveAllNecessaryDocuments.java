/*
 * Scheduled task that finds open 'oczekiwanie_na_wymagane_dokumenty' activities and accepts them
 * with action "zakoncz" as "admin" once their attached documents include the classes that the
 * activity's typ_umowy requires. definition registers the task id and message keys. execute first
 * resolves the two document class ids. It then takes the activity rows from getOpenActivities and
 * counts each activity's documents by class id. Activities whose typ_umowy matches none of the
 * listed values, or that lack the required documents, stay open until a later run.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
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

@ScheduledTask
//Harmonogramy zadań
public class CheckIfProcessHaveAllNecessaryDocuments {

	public static Logger log = Logger.getLogger(CheckIfProcessHaveAllNecessaryDocuments.class);

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("check-if-process-have-all-necessary-documents")
				.name("check-if-process-have-all-necessary-documents.name")
				.description("check-if-process-have-all-necessary-documents.desc")
				.cancelable();
	}

	
	public void execute() throws Exception {
		ActivityService activityService = ServiceFactory.getActivityService();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();

		try{
				// Both class ids are looked up once per run, before the loop, so each document
				// check is a plain Long comparison.
				Long umowyPodpisaneDocumentClassId =  documentClassService.getDocumentClass("Umowy podpisane", new String[0]).getId();
				Long protokolyZwrotuDocumentClassId =  documentClassService.getDocumentClass("Protokoły zwrotu", new String[0]).getId();
				
				String executor = "admin";
				String actionName = "zakoncz";
					
				List<Map<String, Object>> activitiesIds = getOpenActivities();
				
				for (int i = 0; i < activitiesIds.size(); i++) {
					Map<String, Object> oneActiviityData = activitiesIds.get(i);
					
						// All three columns must be non-null; typ_umowy comes from a scalar
						// subquery, so an activity without that variable gives null, toString
						// throws and the catch below ends the run.
						String processid = oneActiviityData.get("processid").toString();
						String activityid = oneActiviityData.get("activityid").toString();
						String typ_umowy = oneActiviityData.get("typ_umowy").toString();
						
						
						// Documents are fetched for every activity before the type is checked,
						// including types that neither branch handles.
						List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processid, activityid, new String[] { "documentClass" });
						
						// compareTo(...) == 0 is exact, case-sensitive equality. These five types
						// need at least one signed-contract document and at least one
						// return-protocol document.
						if( typ_umowy.compareTo("Umowa na jazdę próbną – umowa nieodpłatna") == 0 
								|| typ_umowy.compareTo("Umowa na jazdę próbną z wykupem – umowa nieodpłatna") == 0
								|| typ_umowy.compareTo("Umowa użyczenia - umowa nieodpłatna") == 0
								|| typ_umowy.compareTo("Umowa najmu – umowa za udostępnienie samochodu odpłatnie") == 0
								|| typ_umowy.compareTo("Umowa auta zastępczego, może być odpłatna lub nieodpłatna") == 0 ) {
							
							int iloscUmowPodpisanych = 0;
							
							int iloscProtokolowZwrotu = 0;
							
							// Each document raises at most one counter. For example, two documents
							// of the first class and one of the second give 2 and 1, so the
							// activity is accepted.
							for(WfDocument oneDocument : documents) {
								if (oneDocument.getDocumentClassId().compareTo(umowyPodpisaneDocumentClassId) == 0) {
									iloscUmowPodpisanych++;
								} else {
									if (oneDocument.getDocumentClassId().compareTo(protokolyZwrotuDocumentClassId) == 0) {
										iloscProtokolowZwrotu++;
									}
								}
							}
							if( iloscUmowPodpisanych > 0 && iloscProtokolowZwrotu > 0 ) {
								AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid,
										executor, actionName);
								// Ownership is ignored so "admin" can accept an activity owned by
								// someone else, while validators still run on the acceptance.
								acceptation.setIgnoreOwnerShip(true);
								acceptation.setIgnoreValidators(false);
								activityService.acceptActivity(acceptation);
							}
						} else {
							// These two types need only a signed-contract document; return
							// protocols are not counted.
							if (typ_umowy.compareTo("Karta Użyczenia Pojazdu") == 0 || typ_umowy.compareTo("Formularz jazdy próbnej, umowa nieodpłatna") == 0 ) {
								int iloscUmowPodpisanych = 0;
								
								for(WfDocument oneDocument : documents) {
									if (oneDocument.getDocumentClassId().compareTo(umowyPodpisaneDocumentClassId) == 0) {
										iloscUmowPodpisanych++;
									}
								}
								
								
								if( iloscUmowPodpisanych > 0 ) {
									AcceptationDefinition acceptation = new AcceptationDefinition(processid, activityid, executor,
													actionName);
									acceptation.setIgnoreOwnerShip(true);
									acceptation.setIgnoreValidators(false);
									activityService.acceptActivity(acceptation);
								}
							}
						}
				}
		} catch(Exception e) {
			// Logged and rethrown so the scheduler sees the failure; activities after the failing
			// one are not processed in this run.
			log.error(e.getMessage(), e);
			throw e;
		} 
	}

	/**
	 * Returns one row per activity of definition 'oczekiwanie_na_wymagane_dokumenty' in any of the
	 * three open states, with typ_umowy read from the VariableValueVCHAR column of ActivityData.
	 */
	private static List<Map<String, Object>> getOpenActivities() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(
				"select Activities.ProcessId as processid, Activities.Id as activityid, (select ActivityData.VariableValueVCHAR from ActivityData where ActivityData.VariableDefinitionId = 'typ_umowy' AND ActivityData.Activity = Activities.oid) as typ_umowy from Activities where Activities.State IN (select oid from ActivityStates where KeyValue = 'open.running' OR KeyValue = 'open.not_running.not_started' OR KeyValue = 'open.not_running.suspended') and ActivityDefinitionId = 'oczekiwanie_na_wymagane_dokumenty'");
		// Each alias is declared as a string scalar so the row maps carry exactly the keys that
		// execute reads.
		builder.addScalar("processid", StandardBasicTypes.STRING);
		builder.addScalar("activityid", StandardBasicTypes.STRING);
		builder.addScalar("typ_umowy", StandardBasicTypes.STRING);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		
		return data;
	}
	
	
	
}
