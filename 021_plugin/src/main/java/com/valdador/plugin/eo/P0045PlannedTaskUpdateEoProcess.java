/*
 * Scheduled job that closes the buffer tasks of EO processes once their linked child processes are
 * no longer open. It has two passes. The first looks for EO processes with an open activity whose
 * id contains "localization_bufer"; the second looks for ones containing "Scrap and Rework bufor".
 * For each match it reads the child process ids from that activity's context and checks them
 * against the child processes that still have an open activity. When none of them is still open,
 * closeBuforTask does four things: it rewrites item_status and sets akcja, getFinishedProcessCost
 * adds the scrap cost, the context is saved, and the buffer activity is accepted. Both passes
 * share one try block, so an exception in the first also skips the second.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ScheduledTask
public class P0045PlannedTaskUpdateEoProcess {

	public static Logger log = Logger.getLogger(P0045PlannedTaskUpdateEoProcess.class);
    
        /**
         * Registration metadata only; the job declares no parameters, so execute is called with
         * none.
         */
        @Define
        public void definition(ScheduledTaskDefinitionBuilder builder) {
            builder
                .id("planned-task-update-eo-process")
                .name("Aktualizacja procesu EO")
                .description("Aktualizacja procesu EO")
                .cancelable();
        }
        
    
	/**
	 * Both passes have the same shape: find EO buffer activities, list the child processes with an
	 * open activity, and close each buffer whose linked children are not in that list.
	 */
	public void execute() {
            log.trace("*************** eo.P0045PlannedTaskUpdateEoProcess ********");

            // **zadania buforowe Localization

            try {
                // **proces EO
                HashMap<String, String> hmAdSearchVar = new HashMap<>();
                String taskName = "localization_bufer";
                ArrayList<String> activeProcVar = new ArrayList<>();
                activeProcVar.add("localization_process_id");
                // Each map is the context of the first open activity whose id contains taskName in
                // one EO process. The loop below reads localization_process_id, processId and
                // activityId from it.
                List<Map<String, Object>> processesOnLocalization = findProcessOrTask("proces_eo", taskName, activeProcVar, true);
                if (processesOnLocalization != null) {

                    // **process Localization
                    activeProcVar = new ArrayList<>();
                    String localizationProcessId;
                    for (Map<String, Object> oneProcess : processesOnLocalization) {
                        localizationProcessId = (String) oneProcess.get("localization_process_id");
                        boolean isLocalizationRunning = false;
                        // An empty id means no Localization process is linked, so the flag stays
                        // false and the buffer is closed at once. A null id makes compareTo throw,
                        // and the catch at the end stops the whole run.
                        if (localizationProcessId.compareTo("") != 0) {
                            // An empty task name is contained in every activity id, so each
                            // localization process with an open activity contributes the context
                            // of its first open activity.
                            List<Map<String, Object>> localizationProcesses = findProcessOrTask("localization", "", activeProcVar, true);
                            if ((localizationProcesses != null) && (localizationProcesses.size() != 0)) {
                                String openProcessId;
                                for (Map<String, Object> oneLocalization : localizationProcesses) {
                                    openProcessId = (String) oneLocalization.get("processId");
                                    // Match on processId. For example, localization_process_id
                                    // "L7" and an open localization process whose processId is
                                    // "L7" set the flag, so the buffer stays open and only a debug
                                    // line is written.
                                    if (openProcessId.compareTo(localizationProcessId) == 0) {
                                        isLocalizationRunning = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Ids of the EO process and of its buffer activity, which closeBuforTask
                        // needs to reload and accept that exact activity.
                        String eoProcessId = (String) oneProcess.get("processId");
                        String eoActivityId = (String) oneProcess.get("activityId");
                        if (!isLocalizationRunning) {
                            // **oznaczam zadanie buforowe procesu EO jako zakonczone
                            closeBuforTask(eoProcessId, eoActivityId, "localization");
                        } else {
                            log.debug("Istnieje niezamknięty process Localization dla procesu EO o id: ".concat(eoProcessId));
                        }
                    }
                }

                // **zadanie buforowe Scrap and Rework
                taskName = "Scrap and Rework bufor";
                activeProcVar = new ArrayList<>();
                activeProcVar.add("scrap_process_id");
                activeProcVar.add("rework_process_id");
                // Both the scrap and the rework ids are read from the same buffer activity
                // context, and either one may be empty.
                List<Map<String, Object>> processesOnScrapOrRework = findProcessOrTask("proces_eo", taskName, activeProcVar, true);
                if (processesOnScrapOrRework != null) {

                    // **process Rework albo Scrap
                    hmAdSearchVar = new HashMap<>();
                    activeProcVar = new ArrayList<>();
                    String reworkProcessId;
                    String scrapProcessId;
                    for (Map<String, Object> oneProcess : processesOnScrapOrRework) {
                        // One flag covers both children. The buffer closes only when neither the
                        // linked Rework nor the linked Scrap process is found open, and an empty
                        // id counts as not open.
                        boolean isReworkOrScrapRunning = false;
                        reworkProcessId = (String) oneProcess.get("rework_process_id");
                        if (reworkProcessId.compareTo("") != 0) {
                            List<Map<String, Object>> reworkProcesses = findProcessOrTask("rework", "", activeProcVar, true);
                            if ((reworkProcesses != null) && (reworkProcesses.size() != 0)) {
                                String openProcessId;
                                for (Map<String, Object> oneRework : reworkProcesses) {
                                    openProcessId = (String) oneRework.get("processId");
                                    if (openProcessId.compareTo(reworkProcessId) == 0) {
                                        isReworkOrScrapRunning = true;
                                        break;
                                    }
                                }
                            }
                        }
                        scrapProcessId = (String) oneProcess.get("scrap_process_id");
                        if (scrapProcessId.compareTo("") != 0) {
                            // Scrap processes are found under the process definition id "sa".
                            List<Map<String, Object>> scrapProcesses = findProcessOrTask("sa", "", activeProcVar, true);
                            if ((scrapProcesses != null) && (scrapProcesses.size() != 0)) {
                                String openProcessId;
                                for (Map<String, Object> oneScrap : scrapProcesses) {
                                    openProcessId = (String) oneScrap.get("processId");
                                    if (openProcessId.compareTo(scrapProcessId) == 0) {
                                        isReworkOrScrapRunning = true;
                                        break;
                                    }
                                }
                            }
                        }
                        String eoProcessId = (String) oneProcess.get("processId");
                        String eoActivityId = (String) oneProcess.get("activityId");
                        if (!isReworkOrScrapRunning) {
                            // **oznaczam zadanie buforowe procesu EO jako zakonczone
                            closeBuforTask(eoProcessId, eoActivityId, "scrap_rework");
                        } else {
                            log.debug("Istnieje niezamknięty process Scrap albo Rework dla procesu EO o id: ".concat(eoProcessId));
                        }
                    }
                }
            } catch (Exception e) {
                log.error("Wystąpił błąd podczas przetwarzania zadań buforowych procesów EO.");
                log.error(e.getMessage(), e);
            }
            log.trace("*************** eo.P0045PlannedTaskUpdateEoProcess finished********");
	}

	//**************************************************************************************
	private static List<Map<String, Object>> findProcessOrTask(String procDefId, String taskName,
			ArrayList<String> activeProcVar, Boolean onlyActive) throws Exception {
		// For every process of definition procDefId, this walks the open activities and adds at
		// most one map. That map is the activity context of the first activity whose id contains
		// taskName, or the process context when no id matches and taskName is blank. A process
		// with no qualifying open activity adds nothing, so an empty list means none qualified.
		List<Map<String, Object>> results = null;
		try {
			results = new ArrayList<>();
			ProcessService ps = ServiceFactory.getProcessService();
			ActivityService as = ServiceFactory.getActivityService();
			ProcessFinder pf = FinderFactory.getProcessFinder();
			ActivityFinder af = FinderFactory.getActivityFinder();
			List<com.valdador.pwfl.workflow.process.Process> allProcessesByDefId = pf.findByProcessDefinitionId(procDefId);
			for (com.valdador.pwfl.workflow.process.Process oneProcess: allProcessesByDefId) {
				List<Activity> allOpenAct = af.findOpenedActivities(oneProcess.getProcessId());
				for (Activity activity : allOpenAct) {
					// contains is a substring test: "localization_bufer" also matches an id such
					// as "localization_bufer_2". An empty taskName matches every id, so this
					// branch is taken for it.
					if (activity.getActivityId().contains(taskName)) {
						Map<String, Object> activityContext = as.getActivityContext(activity.getProcessId(), activity.getActivityId());
						results.add(activityContext);
						// Stops at the first hit, so a process with several matching open
						// activities is reported once.
						break;
					} else if (StringUtils.isBlank(taskName)) {
						Map<String, Object> processContext = ps.getProcessContext(activity.getProcessId());
						results.add(processContext);
						break;
					}
				}	
			} //end of foreach ProcessesByDefId
			log.debug("Ilosc znalezionych procesów: " + results.size());
		} catch (Exception e) {
                        throw e;
		}
		return results;
	}

	//**************************************************************************************
	private static void closeBuforTask(String processId, String activityId, String whichBuffer) throws Exception {
            // Reloads the buffer activity context and turns whichBuffer into an action and a
            // status rewrite. It then stores the scrap cost, saves the context, and only after
            // that accepts the activity with the same action. Exceptions from here propagate to
            // execute.
            log.debug("Zamykanie zadania buforowego o ID: ".concat(activityId));
            ActivityService as = ServiceFactory.getActivityService();
            Map<String, Object> activityContext = as.getActivityContext(processId, activityId);
            // A null item_status makes replace below throw.
            String itemStatus = (String) activityContext.get("item_status");
            String akcja = "";
            //*********
            if (whichBuffer.compareTo("localization") == 0) {
                akcja = "estimate_costs";
                // **zmiana statusu z "XXX Localization" na "Waiting for implementation"
                itemStatus = itemStatus.replace("Localization", "Waiting for implementation");
            } else if (whichBuffer.compareTo("scrap_rework") == 0) {
                akcja = "estimate_costs_after_scrap_and_rework";
                // **zmiana statusu z "XXX Scrap" na "Waiting for implementation"
                itemStatus = itemStatus.replace("Scrap", "Waiting for implementation");
                // **zmiana statusu z "XXX Rework" na "Waiting for implementation"
                itemStatus = itemStatus.replace("Rework", "Waiting for implementation");
            } else {
                // Any other whichBuffer value stops here, before the context is changed; execute
                // passes only "localization" or "scrap_rework".
                throw new Exception("Niekreślona akcja, nie można kontynuować.");
            }
            //*********
            activityContext.put("akcja", akcja);
            activityContext.put("item_status", itemStatus);
            // **zapisuje w zmiennych procesowych koszt procesu Scrap
            getFinishedProcessCost(whichBuffer, activityContext);
            // **zapisuje zmienione wartości kontekstu procesu
            as.setActivityContext(processId, activityId, activityContext);
            // **akceptuje zadanie buforowe
            P0045Tools.acceptActivity(processId, activityId, activityContext, akcja);
            log.debug("Zadanie buforowe zamknięte.");
	}

	//**************************************************************************************
	private static void getFinishedProcessCost(String whichBuffer, Map<String, Object> activityContext) {
		// Opens its own database connection. For the scrap_rework buffer with a non-empty
		// scrap_process_id, it reads that Scrap process's Grand_Total into scrap_cost. Every
		// exception is logged and swallowed, so a failed lookup only leaves scrap_cost unset and
		// the buffer is still closed.
		Connection con = null;
		try {
			try {
				con = InternalDataBase.connect();
				String query = "";
                                String localizationProcessId = (String) activityContext.get("localization_process_id");
                                String scrapProcessId = (String) activityContext.get("scrap_process_id");
                                String reworkProcessId = (String) activityContext.get("rework_process_id");
                                // *************************************************************************************************************		
				if (whichBuffer.compareTo("localization") == 0) {
                                    if (localizationProcessId.compareTo("") != 0) {
                                    }
				} else if (whichBuffer.compareTo("scrap_rework") == 0) {
					if (reworkProcessId.compareTo("") != 0) {
					}
					if (scrapProcessId.compareTo("") != 0) {
						// **zapisuje w zmiennej procesowej 'scrap_cost' koszt procesu Scrap
						query = "SELECT DISTINCT Grand_Total as processCost FROM pm_idx_sa WHERE processId='" + scrapProcessId.replace("'", "''") + "'";
												
						// **Grand_Total może nie być liczbą - wyjątek jest wtedy logowany poniżej
							ArrayList<HashMap<String, String>> listOfData = InternalDataBase.executeQuery(con, query);
							// Exactly one distinct total is required. No row, or several differing
							// totals, leave scrap_cost unset.
							if ((listOfData != null) && (listOfData.size() == 1)) {
									// A decimal comma becomes a point so Double.valueOf can parse
									// it: "1234,50" becomes 1234.5. A value such as "1.234,50"
									// turns into "1.234.50", fails to parse, and is logged below.
									String value = (String) (((HashMap<String, String>) listOfData.get(0)).get("processCost")).replace(",", ".");
									if (value.compareTo("") != 0) {
										activityContext.put("scrap_cost", Double.valueOf(value));
									}								
							}
					}
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		} finally {
			// The connection is released even when the query fails; an error while disconnecting
			// is only logged.
			if (con != null) {
				try {
					InternalDataBase.distconnect(con);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

}
