/*
 * A cancelable scheduled task that runs four database diagnostics one after another through
 * DiagnosticDBService and times each one. Each diagnostic gets its own iteration count parameter.
 * Each service result goes into one report string, along with that step's elapsed milliseconds.
 * The whole report is written to the task log at debug level, and only the total time is returned
 * as the summary. The cancelation handler is passed into every service call and is also checked
 * between steps.
 */
package com.valdador.plugin.system.diagnostic.task;

import com.valdador.plugin.system.diagnostic.Categories;
import com.valdador.plugin.system.diagnostic.exception.CancelTaskException;
import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.plugin.system.diagnostic.service.DiagnosticDBService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DiagnosticTaskForSystemDB {
    
    /**
     * Performs the actual diagnostic runs; it is injected by Spring, so the field stays null if
     * the class is created outside the container.
     */
    @Autowired
    private DiagnosticDBService diagService;
    
    /**
     * Zdefiniowanie zadania w Menu Administratora
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Each parameter id is spelled like one @Param argument of execute; keep both in step when
        // renaming either side.
        builder
            .id("systemdiagnostic.systemdb.task")
            .name("systemdiagnostic.systemdb.name")
            .description("systemdiagnostic.systemdb.desc")
            .category(new Category[] { Categories.PLUS_SYSTEM_DIAGNOSTIC })
            .cancelable()
            .parameter()
                .id("countJDBCreateStatment")
                .name("systemdiagnostic.systemdb.countJDBCreateStatment.name")
                .type(Types.INTEGER)
                .create()
            .parameter()
                .id("countJDBPrepareStatment")
                .name("systemdiagnostic.systemdb.countJDBPrepareStatment.name")
                .type(Types.INTEGER)
                .create()
            .parameter()
                .id("countHibernate")
                .name("systemdiagnostic.systemdb.countHibernate.name")
                .type(Types.INTEGER)
                .create()
            .parameter()
                .id("countShark")
                .name("systemdiagnostic.systemdb.countShark.name")
                .type(Types.INTEGER)
                .create();
    }    
    
    /**
     * Runs the steps in fixed order: JDBC create statement, JDBC prepared statement, Hibernate,
     * Shark. Each count goes unchanged to its service method. Returns the total-time text, or
     * "Cancel by User" when cancelled; any other exception propagates.
     */
    public String execute(
        @Param Long countJDBCreateStatment,
        @Param Long countJDBPrepareStatment,
        @Param Long countHibernate,
        @Param Long countShark,
        CancelationHandler cancelation,
        Logger taskLog) throws Exception {

        String summary;
        try {
            // The final total is measured from here, so it covers all four steps plus report
            // building.
            Long startTask = DateTime.now().getMillis();
            Long startTaskTemp = DateTime.now().getMillis();
            StringBuilder diagRaport = new StringBuilder("\n\t  R A P O R T:");
            
            // Resetting the timer makes each Time line cover only its own service call; a call
            // starting at 1000 and ending at 1350 gives " Time : 350 ms".
            startTaskTemp = DateTime.now().getMillis();
            diagRaport.append ("\n");
            diagRaport.append(diagService.diagJDBCCreateStatement(taskLog, countJDBCreateStatment, cancelation));
            diagRaport.append("\n Time : "+(DateTime.now().getMillis()-startTaskTemp) + " ms");
            // This runs after the step's time is appended; a cancel here skips the remaining
            // steps, and the partial report is never logged because the catch writes only the
            // cancel message.
            ExceptionUtils.checkTaskCancellation(cancelation);
            
            startTaskTemp = DateTime.now().getMillis();
            diagRaport.append ("\n");
            diagRaport.append(diagService.diagJDBCPrepareStatement(taskLog, countJDBPrepareStatment, cancelation));
            diagRaport.append("\n Time : "+(DateTime.now().getMillis()-startTaskTemp) + " ms");
            ExceptionUtils.checkTaskCancellation(cancelation);
            
            startTaskTemp = DateTime.now().getMillis();
            diagRaport.append ("\n");
            diagRaport.append(diagService.diagHibernate(taskLog, countHibernate, cancelation));
            diagRaport.append("\n Time : "+(DateTime.now().getMillis()-startTaskTemp) + " ms");
            ExceptionUtils.checkTaskCancellation(cancelation);
            
            startTaskTemp = DateTime.now().getMillis();
            diagRaport.append ("\n");
            diagRaport.append(diagService.diagShark(taskLog, countShark, cancelation));
            diagRaport.append("\n Time : "+(DateTime.now().getMillis()-startTaskTemp) + " ms");
            ExceptionUtils.checkTaskCancellation(cancelation); 
            
            // With step times of 120, 340, 80 and 500 ms, the total is at least 1040 ms. Only this
            // line becomes the summary; per-step details exist only in the debug log.
            String allTime = "\n All time : "+(DateTime.now().getMillis()-startTask) + " ms";
            diagRaport.append (allTime);
            // Visible only when the task logger is enabled for debug.
            taskLog.debug(diagRaport.toString());           
            
            summary = allTime;
        } catch (CancelTaskException cancelEx) {
            taskLog.debug("Cancel by User");
            summary = "Cancel by User";
        }
        return summary;        
    }

    
    
}
