/*
 * Scheduled task without parameters that finds every indexed process whose dossier has no row in
 * pm_ckd_dossier_list and creates the missing entries. It runs one native SQL query through the
 * platform finder and passes each returned process id to ServiceTools, which looks the process up
 * again and saves the entry.
 */
package com.talrarex.util.extension.P0015.ckd.PlannedExternalTask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@ScheduledTask
public class CreateDossierListElementBaseOnBuildInQuery {

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("CreateDossierListElementBaseOnBuildInQuery")
                .name("Tworzenie wpisu w tabeli pm_ckd_dossier_list, na podstawie wbudowanego zapytania");
    }

    public static Logger log = Logger.getLogger(CreateDossierListElementBaseOnBuildInQuery.class);
    @Autowired
    private ServiceTools serviceToolsService;

    @Transactional
    public void execute(
            Logger taskLog) throws Exception {

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        // Rows with an empty ipao_date are skipped. The casts in NOT EXISTS let the list table's
        // columns be compared with the index table's values: numbers as text and the date as a
        // timestamp.
        String sql = "select distinct nr_dossier_ipao, store_no, ipao_date, processid from pm_idx_kwestie_spo kw "
                + " where ipao_date!='' and not exists (select * from pm_ckd_dossier_list where CAST(nr_dossier AS TEXT)=kw.nr_dossier_ipao and CAST(store_no AS TEXT)=kw.store_no and ipao_date=cast (kw.ipao_date as timestamp without time zone) )";
        builder.setQuery(sql);
        // Every column is mapped as a string, so processid can be read with toString below.
        builder.addScalar("nr_dossier_ipao", StandardBasicTypes.STRING);
        builder.addScalar("store_no", StandardBasicTypes.STRING);
        builder.addScalar("ipao_date", StandardBasicTypes.STRING);
        builder.addScalar("processid", StandardBasicTypes.STRING);

        List<Map<String, Object>> data = finder.find(builder);
        // The query already leaves out dossiers that are listed, so a rerun picks up only new
        // ones. An exception from any row ends the loop and leaves the task with that exception.
        for (int i = 0; i < data.size(); i++) {
            String processid = data.get(i).get("processid").toString();
            log.debug("processid: " + processid);
                    serviceToolsService.createDossierListBaseOnProcessId(processid);
        }
    }
}
