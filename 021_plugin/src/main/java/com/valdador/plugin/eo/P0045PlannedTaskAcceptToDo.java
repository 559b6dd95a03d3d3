/*
 * A scheduled task that completes open "eo" localization activities in the to-do and done steps
 * using item master data. It imports rows for a fixed list of columns through
 * P0045Tools.importDataFromItemTable. For each activity, it overwrites the per-item sigs, vendor
 * name, vendor number and responsible entries from the matching import rows. It accepts the
 * activity with decision "confirm" only when every entry of those four lists is non-blank. An
 * activity with any item whose signal is GN1, OSI or LNI is left open.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ScheduledTask
public class P0045PlannedTaskAcceptToDo {

    public static Logger log = Logger.getLogger(P0045PlannedTaskAcceptToDo.class);

    /**
     * Column names requested from importDataFromItemTable; execute appends to this static list
     * before each import.
     */
    private static ArrayList<String> columns = new ArrayList<String>();
    private static String _separator = ";";

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
        .id("planned-task-close-todo")
        .name("Akceptacja zadań TODO-DONE")
        .description("Akceptacja zadań TODO-DONE")
        .cancelable()
        .parameter()
            .id("xlsFilePath")
            .name("Ścieżka do XLS")
            .description("Ścieżka do XLS")
            .type(Types.STRING)
          .create();
        
        
    }

    /**
     * Gathers the open to-do and done activities into one list, imports the item data once, and
     * then evaluates each activity on its own. The labelled loop lets checks inside the item loop
     * skip straight to the next activity.
     */
    public void execute(@Param(value = "xlsFilePath") String xlsFilePath) {
        log.debug("closeToDoTasks starting...");
        ArrayList<Activity> allTasksToUpdate = new ArrayList<>();
        ArrayList<Activity> allTasksDone = new ArrayList<>();
        ArrayList<Activity> allTasksToDo = new ArrayList<>();
        
        ActivityService as = ServiceFactory.getActivityService();

        allTasksToDo = P0045Tools.findOpenActivitiesForId("eo", "sourcing_localization_to_do");
        allTasksDone = P0045Tools.findOpenActivitiesForId("eo", "sourcing_localization_done");
        allTasksToUpdate.addAll(allTasksToDo);
        allTasksToUpdate.addAll(allTasksDone);
        //odnajdz wszystkie istniejace zadania

        columns.addAll(Arrays.asList("Item",
        "Item Signal",
        "Description",
        "Item Sigs",
        "Item Signal",
        "Vendor",
        "Vendor name",
        "Lead Time",
        "Sourcing Responsible Code",
        "Sourcing Responsible Person",
        "Purchase Price",
        "Purchase Currency",
        "Planning Responsible Code",
        "Planning Responsible Name",
        "Stock",
        "Stock Value"));

        // Each imported row is a map from column name to value, and the lookup below matches on
        // its trimmed "Item" value.
        ArrayList<Map<String, String>> data = P0045Tools.importDataFromItemTable(columns);
        log.debug("Rows imported:" + data.size());
        Map<String, Object> activityCtx = new HashMap<>();
        
        nextTask:
        for (Activity oneAct : allTasksToUpdate) {
            log.debug("Analysis for task: " + oneAct.getActivityId());
            //pobranie zmiennych zadania
            activityCtx = as.getActivityContext(oneAct.getProcessId(), oneAct.getActivityId());
            //wyciagniecie numeru itemu itp bedacego podstawa do dalszej obroki
            String itemNo = (String)activityCtx.get("new_item_no");
            String sigs = (String)activityCtx.get("sigs");
            String vendorName = (String)activityCtx.get("vendor_name");
            String vendorNumber = (String)activityCtx.get("vendor_no");
            String responsibles = (String)activityCtx.get("responsible_sourcing");

            //zamiana na tablice
            String[] tItemNo = itemNo.split(";",-1);
            String[] tSigs = sigs.split(";",-1);
            String[] tVendorName = vendorName.split(";",-1);
            String[] tVendorNumber = vendorNumber.split(";",-1);
            String[] tResponsibles = responsibles.split(";",-1);
            
            Map<String, String > oneResult = new HashMap<>();
            final String GN1 = "GN1";
            // Position in tItemNo; it is advanced both when an item matches and when it is not
            // found, so the index stays aligned with the other arrays.
            int x = 0;
            for(String item : tItemNo){
            	 try {
            		  log.debug("XLS DATA");
                      final String itemx = item;
                      //poszukaj w XLS
                       oneResult = data.stream().filter(oneMap
                               -> itemx.equals(oneMap.get("Item").trim()))
                               .findFirst()
                               .orElse(null);
                       
                      // A matching row with signal GN1, OSI or LNI abandons the whole activity:
                      // nothing is written and it is not accepted. If no row matches, oneResult is
                      // null and this line throws NullPointerException, which the catch below
                      // handles.
                      if( oneResult.get("Item Signal").compareTo(GN1)==0 || oneResult.get("Item Signal").compareTo("OSI")==0 || oneResult.get("Item Signal").compareTo("LNI")==0)
                    	  continue nextTask;
                   
                      tSigs[x] = oneResult.get("Item Sigs");
                      tVendorName[x] = oneResult.get("Vendor name");
                      tVendorNumber[x] = oneResult.get("Vendor");
                      tResponsibles[x] = oneResult.get("Sourcing Responsible Person");
                      x++;
            	 } catch (NullPointerException e) {
                 	 // For an item with no import row, the activity's own values at that index are
                 	 // kept and x still advances.
                 	 log.debug("Item "+item+" not found in XLS data...");
                 	 x++;
      		    }
            }
            
            //obrobka tablic

            for ( int i = 0; i < tSigs.length; i++ ) {
            	// Any blank entry at any index, whether original or from the import, skips the
            	// activity without saving the updated lists or accepting it.
            	if( StringUtils.isBlank(tSigs[i]) || StringUtils.isBlank(tVendorName[i]) || StringUtils.isBlank(tVendorNumber[i]) || StringUtils.isBlank(tResponsibles[i])){
            		log.warn("One of fields (Sigs, vendor name, vendor number, responsible) is blank. Continue... ");
            		continue nextTask;
            	}
            }
            log.debug("Approving task");
            // Each array is joined back into the semicolon form it was split from, and then the
            // activity is accepted with decision "confirm" and akcja "action".
            activityCtx.put("sigs", getArrayVariableString(tSigs));
            activityCtx.put("vendor_name", getArrayVariableString(tVendorName));
            activityCtx.put("vendor_no", getArrayVariableString(tVendorNumber));
            activityCtx.put("responsible_sourcing", getArrayVariableString(tResponsibles));
            activityCtx.put("akcja", "action");
            
            P0045Tools.acceptActivity(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx, "confirm");
        }
    }

  /**
   * Joins entries with ";" and drops only the final separator. ["a","","b"] gives "a;;b", ["a",""]
   * gives "a;" so the empty last entry survives, and an empty array gives "".
   */
  private String getArrayVariableString(String[] tab){
	  String result = "";

	  for( String item : tab){
		  result = result.concat(item).concat(";");
	  }
	  
	  if( result.endsWith(";")){
		  result = result.substring(0,result.length() - 1);
	  }

	  return result;
  }

}
