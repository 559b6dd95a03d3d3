/*
 * Runs at the end of a localization subprocess and writes the subprocess's table rows back into
 * the matching rows of its main process, then decides how the main process goes on. execute reads
 * the subprocess context, takes main_process_id from it, and polls LP_Tools for up to five rounds
 * of two seconds while the main process is busy or the subprocess is marked processed. It then
 * converts both contexts into row lists over the same column ids, matches rows by
 * subprocess_line_id and copies and restamps them. After that it either closes the main process's
 * buffer activity through closeBuforTask with a chosen action, or only refreshes the main
 * process's activities. Because execute is static synchronized, only one call at a time runs per
 * class loader, and _eo_processid holds the main process id only while a call is in progress.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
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

/*
 * Aktualizacja tabeli podprocesu w procesie głównym 
 * - wywoływana na końcu podprocesu
 */

@Application
public class LP_UpdateEO {
	
	/**
	 * Shared class-wide logger. The messages are in Polish and trace the stages of execute.
	 */
	public static Logger log = Logger.getLogger(LP_UpdateEO.class);
	
	/**
	 * Set to the main process id just before the main context is read, and reset to "" in
	 * execute's finally block, whether execute succeeds or fails.
	 */
	public static String _eo_processid = "";
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("updateEOAfterLocalization")
			.name("Update EO after localization")
			.icon(SilkIconPack.APPLICATION_CASCADE)
			.description("Update EO after localization")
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
     * Copies the subprocess rows into the main process, chooses the follow-up action, and saves
     * the subprocess context last. The unchecked warning is suppressed because the context maps
     * are read through raw casts.
     */
    @SuppressWarnings("unchecked")
	public static synchronized void execute( @Param(value = "processId") final String processId,
										     @Param(value = "activityId") final String activityId,
                                             ActivityContextMap activityCtxMap ) throws Exception {
    	
    	String main_process_id = "";
    	try {
	    	ProcessService ps = ServiceFactory.getProcessService();
	    	// The same column ids drive both list conversions and both write-backs into the main
	    	// context, so a column missing here is neither copied nor saved.
	    	String COL_IDS[] = DynamicTableColumns.getColumnsForLocalization();
	    	
	    	String sProcessId = processId;
	        log.debug("*************** eo.LP_UpdateEO: koniec podprocesu " + sProcessId +" ********");
	        
	        Map<String, Object> processContext = ps.getProcessContext(sProcessId);
	        main_process_id = (String)processContext.get("main_process_id");
	        
	    	// Waits at most five extra checks of two seconds each, about ten seconds in all. When
	    	// the loop ends, processing goes on whether or not the main process became available.
	    	if(!LP_Tools.isProcessAvaliable(main_process_id, "null")) {
	    		for(int i = 0; i < 5; i++) {
	        		if(!LP_Tools.isProcessAvaliable(main_process_id, "null")) {
	        			log.info("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany przez inny podproces");
	        			Thread.sleep(2000);
	        		} else break;
	        	}
	    	}
	        // A second wait of the same shape, this time on the subprocess itself. Any exception
	        // raised while waiting is only logged, and the update still runs.
	        if(LP_Tools.isProcessed(sProcessId)) {
	        	try {
		        	for(int i = 0; i < 5; i++) {
		        		if(LP_Tools.isProcessed(sProcessId)) {
		        			log.info("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany przez inny podproces");
		        			Thread.sleep(2000);
		        		} else break;
		        	}
	        	} catch (Exception e) {
	        		log.error(e.getMessage(), e);
	        	}
	        }
	        _eo_processid = main_process_id;
	    	Map<String, Object> mainProcessContext = ps.getProcessContext(main_process_id);
	    	
	        // Pobranie tabeli zawartej w podprocesie         
	        List<Map<String, String>> subProcessTable = DynamicTableFunctions.convertFromMapToListOfMaps(
				                                                                processContext,
				                                                                COL_IDS);
	        // pobranie tabeli zawartej w głównym procesie
	        List<Map<String, String>> mainProcessTable = DynamicTableFunctions.convertFromMapToListOfMaps(
				                                                                mainProcessContext,
				                                                                COL_IDS);
	        
	        log.trace("Konwersja tabeli z głównego procesu i z podprocesu na listy zakończona.");
	        
	        String sStatus = (String)processContext.get("item_status");
	        // The check is case-sensitive, so "Rejected" with a capital letter counts as accepted.
	        // Example: "rejected by QA" leaves item_status unchanged, while any other value
	        // becomes "Accepted".
	        if (sStatus.indexOf("rejected")<0)
	        	processContext.put("item_status", "Accepted");
	        
	        processContext.put("process_end_date", LP_Tools.getCurrentDate());
	        // sStatus is reused as the status written into the main rows. Example: "rejected by
	        // QA" becomes "Localization rejected", and anything else becomes "Localization
	        // finished".
	        if (sStatus.indexOf("rejected")>=0)
	        	sStatus = "Localization rejected";
	        else
	        	sStatus = "Localization finished";
	                                  
	        // Aktualizacja wszystkich linii
	        String sourcing_needed = "";
	        String new_item = "";
	        // For each subprocess row, every main row with an equal subprocess_line_id is
	        // overwritten, so repeated ids in the main table update all of their copies.
	        for(Map<String, String> subProcessTableRow: subProcessTable) {            
	            String subRowId = subProcessTableRow.get("subprocess_line_id");
                
                for(Map<String, String> mainProcessTableRow: mainProcessTable) {
                    
                    String mainRowId = mainProcessTableRow.get("subprocess_line_id");
                    
                    if(subRowId.compareTo(mainRowId) == 0) {                        
                        // Both flags are read from the main row before it is overwritten. After
                        // the loops they hold the values of the last matched row, and the decision
                        // further down uses those values.
                        sourcing_needed = mainProcessTableRow.get("sourcing_needed");
                        new_item = mainProcessTableRow.get("new_item");
                        // Copies every column, including the id, so the main row takes on the
                        // subprocess values wholesale before status and stage are set.
                        for(int i=0; i<COL_IDS.length; i++)
                            mainProcessTableRow.put(COL_IDS[i], subProcessTableRow.get(COL_IDS[i]));
                        
                        mainProcessTableRow.put("item_status", sStatus);
                        mainProcessTableRow.put("item_stage", sStatus);
                        if(sStatus.compareTo("Localization rejected")==0)
                        	mainProcessContext.put("pdt_flag", "NO");
                        
                        // When no sourcing is needed and the line was not rejected, the row gets a
                        // logistics start date, and its status is set to "Localization finished".
                        if(sourcing_needed.compareTo("No")==0 && sStatus.indexOf("rejected")<0) {
                        	mainProcessTableRow.put("logistics_start_date", LP_Tools.getCurrentDate());
                        	mainProcessTableRow.put("item_status", "Localization finished");
                        }
                    }
                }
            }
	        log.debug("Przepisanie danych z tabeli podprocesu do tabeli procesu głównego zakończone.");
	        
	        //Kopiujemy załączniki (dokumenty) i komentarze do procesu głównego
	        P0045Tools.copyCommentsFromOneProcessToAnother( processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString() );
	        P0045Tools.copyDocumentsFromOneProcessToAnother( processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString() );
	        
	        // sprawdzenie, czy w procesie głównym są jeszcze linie w lokalizacji
	        // i czy wszystkie linie są zakończone lub odrzucone
	        boolean existItemInLocalization = false;
	        boolean all_finished = true;
	        // Scans the updated main rows. A status of exactly "Localization" marks a line still
	        // in localization. all_finished stays true only if every status contains "rejected" or
	        // "finished". Example: statuses "Localization finished" and "Sourcing" give
	        // existItemInLocalization false and all_finished false.
	        for(Map<String, String> mainProcessTableRow: mainProcessTable) {
	    		String item_status = mainProcessTableRow.get("item_status");
	    		if (item_status.compareTo("Localization")==0) {
	    			existItemInLocalization = true;
	    			all_finished = false;
	    			continue;
	    		} else if (item_status.indexOf("rejected")<0 && 
	    				   item_status.indexOf("finished")<0)
	    			all_finished = false;
	        }   
	        
	        boolean closeBuffer = false;
        	String sAkcja = "";
        	String sBufor = "";
	        // If the line was rejected and other lines are still in localization, closeBuffer
	        // stays false and only the activities are refreshed. Otherwise the buffer closes with
	        // update_control_plans when all lines are done, or with close_buffer when they are
	        // not.
	        if (sStatus.indexOf("rejected")>=0) {
	        	log.debug("Item zostal odrzucony sprawdzam czy nalezy zamknac bufor");
	        	if (!existItemInLocalization) {
	        		// jesli item zostal odrzucony i nie ma procesow w lokalizacji, to buffor zawsze jest 
	        		// zamykany i jesli wszystkie itemy sa zakonczone to zakladamy taska z akcja update_control_plans
	        		// w przeciwnym przypadku akcja=close_buffer
	        		closeBuffer = true;
	        		if (all_finished) {
	        			log.debug("Wszystkie itemy zakonczone");
	        			sAkcja = "update_control_plans";
	        		} else {
	        			log.debug("Zamykam bufor");
	        			sAkcja = "close_buffer";
	        		}
	        	}
	        } else if (sourcing_needed.compareToIgnoreCase("yes")==0 && 
	        		   new_item.compareToIgnoreCase("no")==0) {
	        	log.debug("Dla linii wymagany jest sourcing, ustawiam akcje=sourcing i zamykam bufor");
	        	closeBuffer = true;
	        	sAkcja = "sourcing";
	        	if (existItemInLocalization)
	        		sBufor = "localization";
	        } else {
	        	log.debug("Dla linii wymagany jest etap logistics, sprawdzam czy utworzono juz etap delegate_logistics");
	        	// Logistics counts as running if a pp_action or consultation1 stage is found. The
	        	// consultation1 lookup is made only when pp_action is not found.
	        	boolean logisticsRunning = LP_Tools.findStage(main_process_id, "pp_action");
	        	boolean sourcingRunning = LP_Tools.findStage(main_process_id, "sourcing_bufor");
	        	if (!logisticsRunning)
	        		logisticsRunning = LP_Tools.findStage(main_process_id, "consultation1");
	        	// When logistics or sourcing is already open, the buffer closes only once no line
	        	// remains in localization. Otherwise nothing closes and the activities are
	        	// refreshed.
	        	if (logisticsRunning || sourcingRunning) {
	        		log.debug("Etap delegate_logistics lub sourcing_bufor jest juz otwarty, weryfikuje czy sa inne linie w procesie lokalizacji");
	        		if (!existItemInLocalization) {
	        			log.info("Wszystkie procesy Lokalizacji zakończone, zamykam bufor w procesie " + main_process_id);
	        			closeBuffer = true;
	        			sAkcja = "close_buffer";
	        		}
	        	} else {
	        		log.debug("Etap pp_action nie jest otwarty, zamykam bufor z akcja delegate_logistics, a jesli sa niezakonczone procesy lokalizacji to bufor = lokalization ");
	        		closeBuffer = true;
	        		sAkcja = "delegate_logistic";
	        		if (existItemInLocalization)
	        			sBufor = "localization";
	        	}
	        }
	        
	        if (closeBuffer) {
	        	log.info("Zamykanie bufora dla procesu "+main_process_id+" akcja: "+sAkcja);
	        	// Flattens the updated rows back into per-column context values before the buffer
	        	// is accepted, so the main process sees the new table.
	        	Map<String, Object> mainProcessTableMap = DynamicTableFunctions.convertFromListOfMapsToMap(mainProcessTable,COL_IDS);
	        	for(int i=0; i<COL_IDS.length; i++) {
	        		mainProcessContext.put(COL_IDS[i], mainProcessTableMap.get(COL_IDS[i]));
	        	}
	        	mainProcessContext.put("akcja", sAkcja);
	        	mainProcessContext.put("bufor", sBufor);
	        	// Uses the akcja value that was just stored in mainProcessContext.
	        	closeBuforTask(main_process_id, mainProcessContext);
	        } else {
	        	log.info("Istnieja niezakonczone procesy Lokalizacji. Aktualizacja zadan w procesie głównym");
	        	Map<String, Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(mainProcessTable, COL_IDS);
	        	for(int i=0; i<COL_IDS.length; i++) {
	        		mainProcessContext.put(COL_IDS[i], oneTableRows.get(COL_IDS[i]));
	        	}
	        	LP_Tools.updateAllActEo(main_process_id, mainProcessContext);
	        }
	        // The subprocess context is saved only after the main process has been handled, so its
	        // item_status and process_end_date changes persist only if everything above succeeded.
	        ps.setProcessContext(sProcessId, processContext);
    	}
    	catch (Exception e) {
			log.error(e.getMessage(), e);
			// The exception is logged and rethrown to the engine. The finally block still clears
			// _eo_processid.
			throw e;
		} finally {
			_eo_processid = ""; 
		}
    	// Reached only when no exception was thrown.
    	log.trace("*************** eo.P0045UpdateEoAfterSourcing finished********");
    }
    
    /**
     * Pushes the main context into all main process activities first, then accepts the
     * localization_bufer activity with the action that execute stored under akcja.
     */
    private static void closeBuforTask(String mainProcessId, Map<String, Object> mainProcessContext) throws Exception {
    	String action = (String)mainProcessContext.get("akcja");
    	LP_Tools.updateAllActEo(mainProcessId, mainProcessContext);
    	P0045Tools.acceptActivity(mainProcessId, "localization_bufer", mainProcessContext, action);
    }
}
