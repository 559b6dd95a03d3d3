package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.CUF.util.extension.SharkClientFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class P0045UpdateEoAfterSourcing {

	public static Logger log = Logger.getLogger(P0045UpdateEoAfterSourcing.class);

	public static String _eo_processid = "";
	
	@Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
            .id("updateEoAfterSourcing")
            .name("Update EO after Sourcing")
            .icon(SilkIconPack.APPLICATION_CASCADE)
            .description("Update EO after Sourcing")
            .category(Categories.CARGOTEC)
            .parameter()
                .id("processId")
                .name("processId")
                .description("processId")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("activityId")
                .name("activityId")
                .description("activityId")
                .type(Types.STRING)
                .create();
    }
	
	/**
	 * Static and synchronized, so within one JVM only one sub-process result is merged into a main
	 * EO at a time. _eo_processid relies on this: it holds the single main process id being worked
	 * on and is cleared in finally.
	 */
	public static synchronized void execute(
            @Param("processId") String processId,
            @Param("activityId") String activityId,
	        ActivityContextMap activityCtxMap) throws Exception {
		try {
			log.debug("*************** eo.P0045UpdateEoAfterSourcing - new ********");
			
			// Pobranie kolumn tabelki procesu głównego i podprocesu
			String[] COL_IDS = DynamicTableColumns.getColumnsNew();
			String[] COL_IDS_LOG = DynamicTableColumns.getColumnsLog();
			
			String sProcessId = processId;
			String sActivityId = activityId;
			
			ProcessService ps=ServiceFactory.getProcessService();
			log.info("*************** eo.P0045UpdateEoAfterSourcing koniec podprocesu "+sProcessId+" act: "+sActivityId+" ********");
			
					Map<String, Object> processContext = ps.getProcessContext(sProcessId);
					
					// *** globalny id procesu EO
					String main_process_id = (String)processContext.get("main_process_id");
					
					// Waits for the process to become available: at most 20 checks with 5 s
					// sleeps, about 100 s in all. When the loop runs out, the method carries on
					// rather than failing.
					if (!LP_Tools.isProcessAvaliable(sProcessId, "null")) {
						
							// jezeli inny podproces akceptuje EO, czekamy az skonczy
							log.debug("inny EO subprocess jest w trakcie akceptacji, czekam na zakonczenie ");
							for (int i = 0; i < 20; i++) {
								if (LP_Tools.isProcessAvaliable(sProcessId, "null")) {
									break;
								}	
								log.debug("inny EO subprocess jest w trakcie akceptacji, czekam na zakonczenie ");
								Thread.sleep(5000);
							}
						
					}
					
					// czekamy, jesli proces jest przetwarzany przez inny podproces
					if (LP_Tools.isProcessed(sProcessId)) {
						try {
							for (int i = 0; i < 5; i++) {
								if (LP_Tools.isProcessed(sProcessId)) {
									log.info("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany przez inny podproces");
									Thread.sleep(2000);
								} else {
									break;
								}
							}
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
					}
					
					// ****************************** Obsluga statusu podprocesu **************************
					// kazdy status z listy podprocesu zamieniamy na finished lub rejected zaleznie od akcji
					String sub_item_status = (String) processContext.get("item_status");
					// Limit -1 keeps trailing empty entries, so every position counts: "a;;b"
					// gives three entries and becomes "finished;finished;finished" on confirm.
					// Only the number of entries is used; the old values are ignored. Any akcja
					// other than confirm or reject yields an empty string.
					String[] item_status_tab = sub_item_status.split(";", -1);
					String akcja = (String) processContext.get("akcja");
					sub_item_status = "";
					for (String oneItem : item_status_tab) {
					
							if (akcja.compareTo("confirm") == 0) {
								sub_item_status = sub_item_status.concat("finished").concat(";");
							} else if (akcja.compareTo("reject") == 0) {
								sub_item_status = sub_item_status.concat("rejected").concat(";");
							}
						}
					
					// usuniecie ostatniego średnika
					if (sub_item_status.contains(";")) {
						// Drops the trailing separator, e.g. "finished;finished;" becomes
						// "finished;finished".
						sub_item_status = sub_item_status.substring(0,sub_item_status.length() - 1);
					}
					
					log.debug("Item status: "+sub_item_status);
					// Must be stored before the status check below, which reads item_status back
					// from processContext.
					processContext.put("item_status", sub_item_status);
					// ****************************** koniec Obsluga statusu podprocesu
					
					_eo_processid = main_process_id;
					Map<String, Object> mainProcessContext = SharkClientFunctions.getProcessContextMap(main_process_id);
					
					// zmiana tabelki z podprocesu na tablice map
					List<Map<String,String>> subProcessTable = DynamicTableFunctions
																.convertFromMapToListOfMaps(processContext, COL_IDS_LOG);
					log.debug("SUB");
					for (Map<String, String> itemsub : subProcessTable) {
						log.debug("NEW MAP ROW");
						for(Map.Entry<String, String> entry1 : itemsub.entrySet()) {
							  log.debug(entry1.getKey() + " | " + entry1.getValue());
						}
					}
					
					// zmiana tabelki z procesu głównego na tablice map
					List<Map<String,String>> mainProcessTable = DynamicTableFunctions
																.convertFromMapToListOfMaps(mainProcessContext, COL_IDS);
					log.debug("MAIN");
					for (Map<String, String> itemmain : mainProcessTable) {
						log.debug("NEW MAP ROW");
						for(Map.Entry<String, String> entry2 : itemmain.entrySet()) {
							  log.debug(entry2.getKey() + " | " + entry2.getValue());
						}
					}
					log.debug("Konwersja tabeli z głównego procesu i z podprocesu na listy zakończona.");
					
					String sStatus = "";
					// A single rejected entry makes the whole sub-process "Sourcing rejected", and
					// that one status goes to every matched main row.
					if((((String) processContext.get("item_status")).indexOf("rejected")) >= 0) {
						sStatus = "Sourcing rejected";
					} else {
						sStatus = "Sourcing finished";
					}
					
					boolean logostics_needed = false;
					// ************************************* Kopiowanie danych z tabeli podprocesu do głównej ****************************************
					// subProcessTableRow mapa z jednego wiersza tabeli podprocesu
					// przejscie wiersz po wierszu po podprocesie
					for (Map<String, String> subProcessTableRow : subProcessTable) {
					
							// pobranie id wiersza w tabelce z podprocesu
							String subRowId = subProcessTableRow.get("subprocess_line_id");
							// przejscie dla kazdego wiersza tabeli w procesie głównym
							for (Map<String, String> mainProcessTableRow : mainProcessTable) {
							
									String mainRowId = mainProcessTableRow.get("subprocess_line_id");
									log.debug(subRowId+" <> "+mainRowId);
									// przepisanie tylko danych z wiersza podprocesu trafionego po index w tabeli w procesie głównym
									if (subRowId.compareTo(mainRowId) == 0) {
									
											// przejscie przez kolumny podprocesu
											for (int i = 0; i < COL_IDS_LOG.length; i++) {
												log.debug(COL_IDS_LOG[i]+" / "+subProcessTableRow.get(COL_IDS_LOG[i]));
												mainProcessTableRow.put(COL_IDS_LOG[i], subProcessTableRow.get(COL_IDS_LOG[i]));
											}
											// Set after the column copy, so it overrides any
											// item_status value copied from the sub-process row.
											mainProcessTableRow.put("item_status", sStatus);
											log.debug(sStatus);
											String production_planner_needed = mainProcessTableRow.get("pp_needed");
											String material_planner_needed = mainProcessTableRow.get("material_planner_needed");
											
											// Rows needing a production or material planner go to
											// logistics unless sourcing was rejected, and continue
											// skips process_end_date for them. Rejected rows and
											// rows without planners get process_end_date instead.
											// Both planner values must be non-null.
											if ((production_planner_needed.indexOf("Yes") >= 0) || 
													(material_planner_needed.indexOf("Yes") >= 0)) {
												// jesli zostal odrzucony sourcing to nie id do logistyki
												if (sStatus.indexOf("rejected") < 0) {
													mainProcessTableRow.put("logistics_start_date", LP_Tools.getCurrentDate());
													mainProcessTableRow.put("item_status", "Delegate logistics");
													logostics_needed = true;
													continue;
												}
											}
											
											mainProcessTableRow.put("process_end_date", LP_Tools.getCurrentDate());
											
										} // end if
								} // end for in main process table
						} // end for in sub process table
					// ******************** Przepisanie danych z tabeli podprocesu do tabeli procesu głównego zakończone ***********
					log.debug("Przepisanie danych z tabeli podprocesu do tabeli procesu głównego zakończone.");
					
					// *********************** Przepisanie komentarzy i dokumentow z podprocesu do dokumentow i komentarzy procesu głównego
					P0045Tools.copyCommentsFromOneProcessToAnother(
							processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString());
						
					P0045Tools.copyDocumentsFromOneProcessToAnother(
							processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString());
					
					
					// *****************************  sprawdzanie czy wszystkie itemy w procesie EO zakonczone
					boolean all_finished = true;
					boolean existsItemInSourcing = false;
					// A row counts as still in sourcing only when its status is exactly
					// "Sourcing". all_finished needs every status to contain "rejected" or
					// "finished", so a row just set to "Delegate logistics" makes it false.
					for (Map<String, String> mainProcessTableRow : mainProcessTable) {
						String item_status = mainProcessTableRow.get("item_status");
						log.debug(item_status);
						if(item_status.compareTo("Sourcing") == 0) {
							existsItemInSourcing = true;
							all_finished = false;
							continue;
						}
						if ((item_status.indexOf("rejected") < 0) && (item_status.indexOf("finished") < 0)) {
							all_finished = false;
						}
					}
					
					// zamykanie bufora i przekazanie do etapu update_control_plans lub delegate_logistic
					boolean close_buffer = false;
					String sAkcja = "";
					String sBufor = "";
					// Outcome table. If logistics is needed and pp_action or consultation1 is
					// open, the buffer closes with close_buffer only when nothing is left in
					// sourcing; otherwise nothing closes and akcja stays empty. If logistics is
					// needed and neither stage is open, the buffer always closes with
					// delegate_logistic, and bufor is "sourcing" if items remain in sourcing. If
					// no logistics is needed and items are in sourcing, the result is
					// update_control_plans with bufor "sourcing". Otherwise it is
					// update_control_plans when all rows are finished, else close_buffer.
					if (logostics_needed) {
						// spr czy nie ma wlasnie otwartego zadania logistyki
						log.debug("Wymagany etap logistyki sprawdzam czy jest otwarte pp_action");
						// spr czy nie ma otwartego pp_action
						boolean logisticsRunning = LP_Tools.findStage(main_process_id, "pp_action");
						if (!logisticsRunning)
							logisticsRunning = LP_Tools.findStage(main_process_id, "consultation1");
						if (logisticsRunning) {
							log.debug("Delegowanie jest otwarte");
							// zamknac tylko bufor jesli wszystkie podprocesy sa zakonczone
							if (!existsItemInSourcing) {
								log.debug("Zamykam zadanie - podprocesy zakonczone");
								sAkcja = "close_buffer";
								close_buffer = true;
							}
						} else {							
							log.debug("Konieczne utworzenie zadania delegowania logistyki");
							close_buffer = true;
							sAkcja = "delegate_logistic";
							// nie ma otwartego delegowania i sa eo w sourcingu
							if (existsItemInSourcing) {
								// ustawiam proces na powrot do bufora sourcingu
								log.debug("Ustawiam proces na powrot do bufora sourcingu");
								sBufor = "sourcing";
							}
						}
					} else {
						// jesli wszystkie itemy sourcowane i nie wymagana jest logistyka to update_control_plans
						log.debug("Etap logistyki nie jest wymagany, spr czy zamknac bufor");
						// nie ma otwartego delegowania i sa eo w sourcingu
						if (existsItemInSourcing) {
							close_buffer = true;
							sBufor = "sourcing";
							log.debug("Przekierowuje na update_control_plans");
							sAkcja = "update_control_plans";								
						} else {
							log.debug("Zamykam zadanie - podprocesy zakonczone");
							sAkcja = "close_buffer";
							close_buffer = true;
							if (all_finished) {
								log.debug("Przekierowuje na update_control_plans");
								sAkcja = "update_control_plans";
							} else {
								sAkcja = "close_buffer";
							}
						}
					}
					log.debug("Ustawiam zmienne akcja "+sAkcja+" bufor "+sBufor);

					// konwersja danych z tabeli procesu głównego na mape zeby ustawic ja w procesie głównym
					Map<String, Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(mainProcessTable, COL_IDS);
					// przepisanie kolumn tabeli do kontekstu procesu głównego
					for (int i = 0; i < COL_IDS.length; i++) {
						mainProcessContext.put(COL_IDS[i], oneTableRows.get(COL_IDS[i]));
					}
							
					if (close_buffer) {
						log.debug("Zamykamy bufor.");
						//ustawiamy akcję nastepna lub close_box dla joina
						mainProcessContext.put("akcja", sAkcja);
						mainProcessContext.put("bufor", sBufor);
						
						// item_status here is the joined main-table column. localization_oppened
						// is set to "true" only when the key already exists and some entry equals
						// "Localization", ignoring case. A null item_status throws.
						String itemStatus = (String) mainProcessContext.get("item_status");
						String[] tItemStatus = itemStatus.split(";", -1);
						for (String status : tItemStatus) {
							if (status.equalsIgnoreCase("Localization") && mainProcessContext.containsKey("localization_oppened")) {
								mainProcessContext.put("localization_oppened", "true");
								break;
							}
						}
						
						// Saves the context to the main process before its buffer task is
						// accepted.
						LP_Tools.updateAllActEo(main_process_id, mainProcessContext);
						
						// zamykamy bufor (zadanie) - od razu
							
							closeBuforTask(main_process_id,mainProcessContext);
						
						log.debug("Bufor zamkniety");
					} else {
						// Reached only when logistics is open and items are still in sourcing.
						// akcja and bufor are then saved as empty strings.
						log.debug("Nadal istnieją niezakończone itemy w procesie głównym, nie zamykamy bufora.");
						mainProcessContext.put("akcja", sAkcja);
						mainProcessContext.put("bufor", sBufor);
						
						LP_Tools.updateAllActEo(main_process_id, mainProcessContext);
					}

		} catch (Exception e) {
            log.error(e.getMessage(), e);
            // Rethrown after logging; the finally block clears _eo_processid on both paths.
            throw e;
        }finally {
	      	  _eo_processid = "";
		}
		log.debug("*************** eo.P0045UpdateEoAfterSourcing finished********");
	}
	
	private static void closeBuforTask(String mainProcessId, Map<String,Object> mainProcessContext) throws Exception {
		
		ProcessService ps = ServiceFactory.getProcessService();
		Map<String, Object> ctx = ps.getProcessContext(mainProcessId);
		// valuesToSet is the same map object as mainProcessContext, not a copy, so any change
		// filterProcessCtx makes to mainProcessContext reaches acceptActivity. akcja is read
		// before that call.
		Map<String, Object> valuesToSet = mainProcessContext;
		String action = (String) mainProcessContext.get("akcja");
		
		LP_Tools.filterProcessCtx(ctx, mainProcessContext);
		
		P0045Tools.acceptActivity(mainProcessId, "sourcing_bufor", valuesToSet, action);
		
	}

}
