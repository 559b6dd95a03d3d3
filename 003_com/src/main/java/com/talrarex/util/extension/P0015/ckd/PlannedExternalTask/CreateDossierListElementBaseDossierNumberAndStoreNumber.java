/*
 * Scheduled task that creates a dossier list entry for one dossier, given its dossier number and
 * store number as text parameters. The platform reads the parameters from definition and then
 * calls execute, which passes both values unchanged to ServiceTools, where all lookup and saving
 * happens.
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
public class CreateDossierListElementBaseDossierNumberAndStoreNumber {

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids nr_dossier and nr_sklepu are the same strings used in the @Param
        // annotations of execute.
        builder.id("CreateDossierListElementBaseDossierNumberAndStoreNumber")
                .name("Tworzenie wpisu w tabeli pm_ckd_dossier_list, na podstawie numeru dossier i numeru sklepu")
                .parameter()
                .id("nr_dossier")
                .name("Nr dossier (zmienna z procesu o nazwie: Nr dossier IPAO)")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("nr_sklepu")
                .name("Nr sklepu (zmienna z procesu o nazwie: Nr sklepu IPAO)")
                .type(Types.STRING)
                .create();
    }

    public static Logger log = Logger.getLogger(CreateDossierListElementBaseDossierNumberAndStoreNumber.class);
    @Autowired
    private ServiceTools serviceToolsService;

    @Transactional
    public void execute(@Param("nr_dossier") String nr_dossier,
            @Param("nr_sklepu") String nr_sklepu,
            Logger taskLog) throws Exception {

        // If no process matches the pair, or more than one does, the service saves nothing, so the
        // task ends without an entry.
        serviceToolsService.createDossierListBaseOnDossierNumberAndStoreNumber(nr_dossier, nr_sklepu);


    }
}
