/*
 * A scheduled task that accepts, one after another, the workflow activities whose ids arrive as a
 * comma-separated parameter. definition registers the task id and its two string parameters, which
 * execute receives through the matching @Param names. For each activity id, execute finds the
 * activity's process id in the activities table and calls P0045Tools.acceptActivity with the
 * 'accept' action and no variables. A failure on one activity is logged, and the loop goes on with
 * the next.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
public class PlannedTaskAcceptActivity{

        public static Logger log = Logger.getLogger(PlannedTaskAcceptActivity.class);
    
        @Define
        public void definition(ScheduledTaskDefinitionBuilder builder) 
        {         
          builder
                .id("planned-task-accept")
                .name("Zamykanie zadań")
                .description("Zamykanie zadań")
                .cancelable() 
                .parameter()
                    .id("sProcessDefId")
                    .name("Id definicji procesu")
                    .description("Id definicji procesu")
                    .type(Types.STRING)
                .create()
                .parameter()
                    .id("sActivities")
                    .name("Id zadań")
                    .description("Id zadań")
                    .type(Types.STRING)
                .create();
        }

        public void execute(@Param("sProcessDefId") String sProcessDefId, @Param("sActivities") String sActivities) 
          {
            log.trace("*************** eo.PlannedTaskAcceptActivity ********");

            // split without a limit drops trailing empty entries and does no trimming. So 'a1,a2,'
            // gives two ids, while 'a1, a2' keeps the leading space in ' a2'.
            String [] tabAcct = sActivities.split(",");
            
            for (String sActivityId : tabAcct)
            {
              log.debug("*************** eo.PlannedTaskAcceptActivity zamykanie zadania " + sActivityId);
              // The try sits inside the loop so that one failing activity does not stop the
              // remaining ones.
              try 
              {
                List<String> processesOnLocalization = findProcessOrTask(sActivityId);
                if (processesOnLocalization != null)
                {
                  for (String oneProcess : processesOnLocalization) 
                  {
                    closeBuforTask(oneProcess, sActivityId);
                  }
                }
              } catch (Exception e) 
                  {
                    log.error("Wystąpił błąd podczas zamykania zadań buforowych procesu EO.");
                    log.error(e.getMessage(), e);           
                  }
            }           
            log.trace("*************** eo.P0045PlannedTaskUpdateEoProcess finished********");
          }
        
        /**
         * Returns the process ids of activity rows whose id equals sActivity. Query errors are
         * logged and swallowed, so a failed lookup returns an empty list rather than null, and the
         * caller then closes nothing for that id.
         */
        private static List<String> findProcessOrTask(String sActivity) throws Exception 
          {
            List<String> alProcessIds = new ArrayList<>();
                
            try {
                  SQLFinder finder = FinderFactory.getSQLFinder();
                  SQLBuilder builder = new SQLBuilder();
                  String sQuery = "select processid from activities ";
                  builder.setQuery(sQuery);
                  builder.addScalar("processid", StandardBasicTypes.STRING);
                  builder.addFilter(new SimpleSQLFilter("id", sActivity, FilterOperator.EQ));
                  log.debug("sQuery: " + sQuery);

                  List<Map<String, Object>> data = (List<Map<String, Object>>) finder.find(builder);

                  for(Map<String,Object> oneRec:data)
                  {
                    String processid = (String) oneRec.get("processid"); 
                    alProcessIds.add(processid);
                  }
              } catch (Exception e){
                  log.error(e.getMessage(), e);}
            return alProcessIds;
		}
        
        private static void closeBuforTask(String processId, String activityId) throws Exception {
            log.debug("Zamykanie zadania o ID: ".concat( activityId ));
            Map<String, Object> valuesToSet = new HashMap<>();

            // The empty map means no process variables are set when the activity is accepted with
            // the 'accept' action.
            P0045Tools.acceptActivity(processId, activityId, valuesToSet, "accept");
            log.debug("Zadanie buforowe zamknięte.");        
        }
}
