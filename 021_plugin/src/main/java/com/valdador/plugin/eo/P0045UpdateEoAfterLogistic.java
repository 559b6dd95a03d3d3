/*
 * Merges the results of a finished logistics subprocess back into its main process. It then either
 * updates the main process in place or moves it past its logistics buffer step. execute reads the
 * subprocess context, finds the main process through main_process_id and waits briefly while
 * either process is busy. It turns both contexts into row tables and copies matching rows, item
 * statuses and changed PO entries into the main context. It then copies comments and documents and
 * checks the main rows: if any item is still in Logistics, the context goes to
 * LP_Tools.updateAllActEo, otherwise to closeBuforTask.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class P0045UpdateEoAfterLogistic {
	
	public static org.apache.log4j.Logger log = Logger.getLogger( P0045UpdateEoAfterLogistic.class );
	/**
	 * Holds the main process id only while execute runs; the finally block resets it to an empty
	 * string.
	 */
	public static String _eo_processid = "";
	
	@Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("updateEoAfterLogistic")
	        .name("Update EO after Logistics")
	        .icon(SilkIconPack.APPLICATION_CASCADE)
	        .description("Update EO after Logistics")
	        .category(Categories.CARGOTEC) 
	        .parameter().id("processId").name("processId").description("processId").type(Types.STRING).create()
	        .parameter().id("activityId").name("activityId").description("activityId").type(Types.STRING).create();
    }
    
    /**
     * Static and synchronized, so calls in one JVM run one at a time on the class lock. Any
     * exception is logged and rethrown, so the closing trace log runs only on success.
     */
    public static synchronized void execute(@Param("processId")String processId, @Param("activityId")String activityId, ActivityContextMap activityCtxMap) throws Exception {
    	try
		{
    		log.trace("*************** eo.P0045UpdateEoAfterLogistic ********");
    		// Default column list, replaced by the newer list when the main context has
    		// process_end_date; the same list drives both the row conversion and the write-back.
    		String[] COL_IDS = DynamicTableColumns.getColumns();
    		
    		String sProcessId = processId;
    	 	String sActivityId = activityId;
    	 	ProcessService ps = ServiceFactory.getProcessService();
    		log.info("*************** eo.P0045UpdateEoAfterLogistic koniec podprocesu " + sProcessId + " act: " + sActivityId +" ********");
    		
    		
    		Map<String, Object> processContext = ps.getProcessContext(sProcessId);
    		String main_process_id = (String)processContext.get("main_process_id");
			
    		if (!LP_Tools.isProcessAvaliable(main_process_id, "null"))
		    {
				// Polls at most five times, two seconds apart (about ten seconds), while the main
				// process is reported unavailable; after the last try it continues regardless.
				for (int i=0;i<5 && !LP_Tools.isProcessAvaliable(main_process_id, "null");i++)
				{
					log.info("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany przez inny podproces");
					Thread.sleep(1000 * 2);
				}
		    }
    		
			if (LP_Tools.isProcessed(sProcessId))
			{
				try
				{
					// Same bounded wait while the subprocess is reported as processed; exceptions
					// from this wait are logged and swallowed so the merge still runs.
					for (int i=0;i<5 && LP_Tools.isProcessed(sProcessId);i++)
					{
						log.info("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany przez inny podproces");
						Thread.sleep(1000 * 2);
					}
				}
				catch(Exception e)
				{
					log.error(e.getMessage(), e);
				}
			}
			 
			_eo_processid = main_process_id;
			Map<String, Object> mainProcessContext = ps.getProcessContext(main_process_id);
			 
			if(mainProcessContext.containsKey("process_end_date")){
				COL_IDS = DynamicTableColumns.getColumnsNew();
			}
			
			List<Map<String, String>> subProcessTable = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);
			List<Map<String, String>> mainProcessTable = DynamicTableFunctions.convertFromMapToListOfMaps(mainProcessContext, COL_IDS);
			log.debug("Konwersja tabeli z głównego procesu i z podprocesu na listy zakończona.");
			
			String sub_item_status = (String)processContext.get("item_status");
			// The -1 limit keeps trailing empty slots, so "a;;" gives three entries and the
			// rebuilt status keeps the same slot count.
			String[] item_status_tab = sub_item_status.split(";", -1);
			
			String akcja = (String)processContext.get("akcja");
			
			sub_item_status = "";
			// Slots are replaced, not inspected: with akcja confirm, "x;y" becomes
			// "finished;finished;". For any other value than confirm or reject nothing is appended
			// and the result stays empty.
			for (String oneItem: item_status_tab){
				if(akcja.compareTo("confirm") == 0 ){
					sub_item_status = sub_item_status.concat("finished").concat(";");
				} else if(akcja.compareTo("reject") == 0 ){
					sub_item_status = sub_item_status.concat("rejected").concat(";");
				}
			}
			// Drops the final separator; an empty result has none and is left as is.
			if(sub_item_status.contains(";")){
				sub_item_status = sub_item_status.substring(0, sub_item_status.length() - 1);
			}
			log.debug("Item status: " + sub_item_status);
			processContext.put("item_status", sub_item_status);
			String sStatus = "";
			
			// One rejected slot is enough to mark every copied row "Logistics rejected".
			if(((String)processContext.get("item_status")).indexOf("rejected") >= 0)
				sStatus = "Logistics rejected";
			else 
				sStatus = "Logistics finished";
			
			// Rows are paired by subprocess_line_id. Every column of a matching main row is
			// overwritten from the subprocess row, and then item_status and process_end_date
			// override the copied values. A subprocess row that matches several main rows updates
			// each of them.
			for (Map<String, String>subProcessTableRow: subProcessTable){
				String subRowId = subProcessTableRow.get("subprocess_line_id");
				for(Map<String, String>mainProcessTableRow: mainProcessTable){
					String mainRowId = mainProcessTableRow.get("subprocess_line_id");
					
					if(subRowId.compareTo(mainRowId) == 0){
						for(int i=0; i< COL_IDS.length; i++){
							mainProcessTableRow.put(COL_IDS[i], subProcessTableRow.get(COL_IDS[i]));
						}
						mainProcessTableRow.put("item_status", sStatus);
						if(mainProcessContext.containsKey("process_end_date")){
							mainProcessTableRow.put("process_end_date", LP_Tools.getCurrentDate());
						}
					}
				}
			}
			log.debug("Przepisanie danych z tabeli podprocesu do tabeli procesu głównego zakończone.");
			
			
			String tempRowsChanged = (String)processContext.get("po_row_changed");
			// Merges the PO lists slot by slot. A "yes" flag takes the subprocess value, and any
			// other flag keeps the main value. For example, flags "yes;no" with subprocess
			// po_number "A;B" and main "X;Y" give "A;Y".
			if ( tempRowsChanged != null && tempRowsChanged.compareTo("") != 0){
				String[] rowsChanged = tempRowsChanged.split(";", -1);
				String[] poNumbers = ((String)processContext.get("po_number")).split(";", -1);
				String[] poInfluence = ((String)processContext.get("po_influence_on_project")).split(";", -1);
				String[] poInfluenceDesc = ((String)processContext.get("po_influence_desc")).split(";", -1);
				String[] poComment = ((String)processContext.get("po_comment")).split(";", -1);
				String[] mainPoNumbers = ((String)mainProcessContext.get("po_number")).split(";", -1);
				String[] mainPoInfluence = ((String)mainProcessContext.get("po_influence_on_project")).split(";", -1);
				String[] mainPoInfluenceDesc = ((String)mainProcessContext.get("po_influence_desc")).split(";", -1);
				String[] mainPoComment = ((String)mainProcessContext.get("po_comment")).split(";", -1);
				String newPoNumbers = "";
				String newPoInfluence = "";
				String newPoInfluenceDesc = "";
				String newPoComment = "";
				// Every PO list, in both contexts, is indexed by the position in po_row_changed,
				// so each must have at least as many slots as there are flags.
				for(int i=0;i<rowsChanged.length;i++){
					String rowChanged = rowsChanged[i];
					if (rowChanged.compareTo("yes") == 0) {
						newPoNumbers = newPoNumbers.concat(poNumbers[i]).concat(";");
						newPoInfluence = newPoInfluence.concat(poInfluence[i]).concat(";");
						newPoInfluenceDesc = newPoInfluenceDesc.concat(poInfluenceDesc[i]).concat(";");
						newPoComment = newPoComment.concat(poComment[i]).concat(";");
					} else {
						newPoNumbers = newPoNumbers.concat(mainPoNumbers[i]).concat(";");
						newPoInfluence = newPoInfluence.concat(mainPoInfluence[i]).concat(";");
						newPoInfluenceDesc = newPoInfluenceDesc.concat(mainPoInfluenceDesc[i]).concat(";");
						newPoComment = newPoComment.concat(mainPoComment[i]).concat(";");
					}
				}
				// Split always yields at least one element, so the loop appends at least one
				// separator and this trim is always possible.
				newPoNumbers = newPoNumbers.substring(0, newPoNumbers.length() - 1);
				newPoInfluence = newPoInfluence.substring(0, newPoInfluence.length() - 1);
				newPoInfluenceDesc = newPoInfluenceDesc.substring(0, newPoInfluenceDesc.length() - 1);
				newPoComment = newPoComment.substring(0, newPoComment.length() - 1);
				mainProcessContext.put("po_number", newPoNumbers);
				mainProcessContext.put("po_influence_on_project", newPoInfluence);
				mainProcessContext.put("po_influence_desc", newPoInfluenceDesc);
				mainProcessContext.put("po_comment", newPoComment);
			} 
			log.debug("Przepisanie danych z tabeli PO podprocesu (tylko tych zmienionych w podprocesie) zakończone.");
			
			// The subprocess id is read from the ProccessId key, and the target is the
			// main_process_id value also used above.
			P0045Tools.copyCommentsFromOneProcessToAnother(processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString());
			
			
			P0045Tools.copyDocumentsFromOneProcessToAnother(processContext.get("ProccessId").toString(), processContext.get("main_process_id").toString());
			
			boolean existNotFinishedItem = false;
			boolean all_finished = true;
			// A row whose status is exactly Logistics stops the scan. A status of Localization or
			// Sourcing, or any non-blank status without rejected, finished or Delegate logistics,
			// clears all_finished. Example: statuses "Logistics finished" and "Sourcing" give
			// existNotFinishedItem false and all_finished false.
			for(Map<String, String>mainProcessTableRow: mainProcessTable){
				String item_status = mainProcessTableRow.get("item_status");
				String logistic_needed = mainProcessTableRow.get("logistic_needed");
				if(item_status.indexOf("rejected") <0 && (item_status.compareTo("Logistics") == 0 )){
					existNotFinishedItem = true;
					all_finished = false;
					break;
				} else if(item_status.compareTo("Localization") == 0 || item_status.compareTo("Sourcing") == 0 ){
					all_finished = false;
				} else if(!StringUtils.isBlank(item_status) && (item_status.indexOf("rejected") < 0 && 
						item_status.indexOf("finished") < 0 && item_status.indexOf("Delegate logistics") < 0)){
					all_finished = false;
				}
			}
			// The merged rows must be folded back into per-column context values before the main
			// process is updated.
			if(existNotFinishedItem){
				log.debug("Nadal istnieją niezakończone itemy w procesie głównym, nie zamykamy bufora.");
				Map<String, Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(
						mainProcessTable, COL_IDS);
				for(int i=0; i< COL_IDS.length; i++){
					mainProcessContext.put(COL_IDS[i], oneTableRows.get(COL_IDS[i]));
				}
				LP_Tools.updateAllActEo(main_process_id, mainProcessContext);
			} else {
				// The choice of akcja here becomes the action name that closeBuforTask uses to
				// accept the buffer activity.
				if(all_finished){
					log.debug("Wszystkie itemy zakończone, zamykamy bufor.");
					mainProcessContext.put("akcja", "update_control_plans");
					log.debug("Proces główny będzie przekazany do Update control plans.");
				} else {
					mainProcessContext.put("akcja", "close_buffer");
					log.debug("Proces oczekuje w innym wątku, zamykam bufor.");
				}
				Map<String, Object> mainProcessTableMap = DynamicTableFunctions.convertFromListOfMapsToMap(
						mainProcessTable, COL_IDS);
				for(int i=0; i< COL_IDS.length; i++){
					mainProcessContext.put(COL_IDS[i], mainProcessTableMap.get(COL_IDS[i]));
				}
				// The end date is refreshed only when the main context already carries the key,
				// matching the column set chosen earlier.
				if(mainProcessContext.containsKey("process_end_date")){
					mainProcessContext.put("process_end_date", LP_Tools.getCurrentDate());
				}
				closeBuforTask(main_process_id, mainProcessContext);
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			throw e;
		} finally {
			// Runs on success and failure alike, so the shared id never outlives the call.
			_eo_processid = "";
		}
		log.trace("*************** eo.P0045UpdateEoAfterLogistic finished ********");
    }
    
    /**
     * Loads the main process context fresh from the service and passes it with the updated context
     * to LP_Tools.filterProcessCtx. It then accepts the logistics_bufor activity with the akcja
     * set in execute. valuesToSet is the same map object as mainProcessContext, so any change
     * filterProcessCtx makes to that map is what acceptActivity receives.
     */
    private static void closeBuforTask(String mainProcessId, Map<String, Object> mainProcessContext) throws Exception {
    	ProcessService ps = ServiceFactory.getProcessService();
		Map<String, Object> ctx = ps.getProcessContext(mainProcessId);
		String actionName = (String)mainProcessContext.get("akcja");
		Map<String, Object> valuesToSet = mainProcessContext;

		LP_Tools.filterProcessCtx(ctx, mainProcessContext);
        P0045Tools.acceptActivity(mainProcessId, "logistics_bufor", valuesToSet, actionName);
	}
}
