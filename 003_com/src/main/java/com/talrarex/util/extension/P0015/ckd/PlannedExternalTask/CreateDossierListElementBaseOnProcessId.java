/*
 * Scheduled task that creates a dossier list entry for the process whose id is its single
 * parameter. execute passes the id to ServiceTools, which reads the dossier and store numbers from
 * that process's context and then follows the same path as the number-based task.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@ScheduledTask
public class CreateDossierListElementBaseOnProcessId {

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("CreateDossierListElementBaseOnProcessId")
                .name("Tworzenie wpisu w tabeli pm_ckd_dossier_list, na podstawie identyfikatora procesu")
                .parameter()
                .id("processid")
                .name("Process Id")
                .type(Types.STRING)
                .create();
    }

    public static Logger log = Logger.getLogger(CreateDossierListElementBaseOnProcessId.class);
    @Autowired
    private ServiceTools serviceToolsService;

    @Transactional
    public void execute(@Param("processid") String processid,
            Logger taskLog) throws Exception {

        // Only store_no and nr_dossier_ipao are taken from the context. The process is then found
        // again by those two index values, and nothing is saved unless exactly one process
        // matches.
        serviceToolsService.createDossierListBaseOnProcessId(processid);


    }
}
