/*
 * A scheduled task that closes open "eo" sourcing_localization_to_do activities whose item numbers
 * already appear in pm_idx_localization rows of a process in a fixed state. For each activity it
 * builds a quoted IN list from new_item_no and queries those rows. When at least one row is found,
 * it sets akcja to "duplicate" and accepts the activity with decision "duplicate"; otherwise it
 * leaves the activity open.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
public class P0045PlannedTaskCloseDuplicateLoc {

    public static Logger log = Logger.getLogger(P0045PlannedTaskAcceptToDo.class);

    private static ArrayList<String> columns = new ArrayList<String>();
    private static String _separator = ";";

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
        .id("planned-task-close-duplicate")
        .name("Akceptacja duplikatów lokalizacji")
        .description("Akceptacja duplikatów lokalizacji")
        .cancelable();
        
        
    }

    /**
     * Each activity is checked with its own query, so the number of queries equals the number of
     * open to-do activities.
     */
    public void execute() {
        log.debug("P0045PlannedTaskCloseDuplicateLoc starting...");
        ArrayList<Activity> allTasksToCheck = new ArrayList<>();
        
        
        ActivityService as = ServiceFactory.getActivityService();

        allTasksToCheck = P0045Tools.findOpenActivitiesForId("eo", "sourcing_localization_to_do");

        Map<String, Object> activityCtx = new HashMap<>();
        
        for (Activity oneAct : allTasksToCheck) {
            log.debug("Analysis for task: " + oneAct.getActivityId());
            //pobranie zmiennych zadania
            activityCtx = as.getActivityContext(oneAct.getProcessId(), oneAct.getActivityId());
            //wyciagniecie numeru itemu itp bedacego podstawa do dalszej obroki
            String itemNo = (String)activityCtx.get("new_item_no");
  
            //zamiana na tablice
            String[] tItemNo = itemNo.split(";",-1);
            
            //budowa filtra IN z numerow itemow (apostrofy escapowane)
            String inFilter = "";
            for(String item : tItemNo){
            	// Wraps each item in quotes and doubles any embedded quote. For example, items "A"
            	// and "O'B" give 'A','O''B' once the trailing comma is removed below.
            	inFilter = inFilter.concat(new StringBuilder("'").append(item.replace("'", "''")).append("'").append(",").toString());
            }
            
            if( inFilter.endsWith(",")){
            	inFilter = inFilter.substring(0, inFilter.length() - 1);
            }
            
            SQLFinder finder = FinderFactory.getSQLFinder();
            SQLBuilder builder = new SQLBuilder();
            
            // The subquery reads the state of each row's process, and only rows whose process is
            // in the fixed state code count; processid is declared as a string scalar for the
            // result.
            String sQuery = "select * from pm_idx_localization p where new_item_no IN ("+inFilter+") and (select state from processes where id = p.processid)=1000006";
            
            
            builder.setQuery(sQuery);
            builder.addScalar("processid", StandardBasicTypes.STRING);
            
            log.debug("sQuery: "+ sQuery);
            	List<Map<String, Object>> processesList = finder.find(builder);
            
           
            // One matching row is enough to mark the activity as a duplicate.
            if( processesList.size()>0 ){
            	log.debug("Approving task...");
            	activityCtx.put("akcja", "duplicate");
            	
            	P0045Tools.acceptActivity(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx, "duplicate");
            } else {
            	log.debug("No tasks found. Skipping...");
            }
        }
    }

}
