/*
 * Picks one login to accept the order as owner of its mpk values. For each order row it fetches
 * that mpk's owners, leaving out logins that have already accepted. Owners are sorted by ascending
 * limit, and the lists are narrowed to the owners common to the rows. The first remaining owner,
 * or an empty string if none, is written as loginy_akceptujacych_mp to the activity and process
 * contexts.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFilter;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
/**
 * Ustala loginy dla  "Czy wymagana akceptacja wlaściciela MPK"
 *
 */
public class ChoosingAcceptingMpk {
    public static Logger log = Logger.getLogger(ChoosingAcceptingMpk.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("choosing-accepting-mpk-app")
                .name("choosing-accepting-mpk-app.name")
                .description("choosing-accepting-mpk-app.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .icon(SilkIconPack.APPLICATION)
                .parameter()
                .id("currentuser")
                .name("choosing-accepting-mpk-app-current-user.name")
                .type(Types.STRING)
                .create();
    }

    public void execute(ApplicationContext applicationContext,
                        ActivityContextMap activityContext,
                        @Param String currentuser) throws Exception
    {
        log.debug("Start zadania automatycznego.");
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();

        String[] mpk = (String[])activityContext.getVariable("mpk").getValue();
        String wnioskujacyLogin = (String)activityContext.getVariable("wnioskujacy_login").getValue();
        // Holds the logins that have already accepted, separated by semicolons.
        String loginyKtoreZaakceptowaly = (String)activityContext.getVariable("loginy_ktore_zaakceptow").getValue();

        // The limit of -1 keeps trailing empty strings. "u1;" splits into ["u1", ""] and "" into
        // [""], so there is always at least one element, and an empty string becomes an exclusion
        // filter too.
        String[] loginyKtoreZaakceptowalySplitted = loginyKtoreZaakceptowaly.split(";", -1);

        SQLFinder finder = FinderFactory.getSQLFinder();

        List<Map<String, Object>> records = new ArrayList<>();
        List<Map<String, Object>> newRecords = new ArrayList<>();

        for(int iteratorMpk = 0; iteratorMpk < mpk.length; iteratorMpk++)
        {
            SQLBuilder sqlBuilder = new SQLBuilder();
            sqlBuilder.setQuery("select wlasciciel from pm_cust_mpk ");
            sqlBuilder.addScalar("wlasciciel", StandardBasicTypes.STRING);
            // Ascending order puts the owner with the lowest limit_kwotowy first, which decides
            // who is chosen at the end.
            sqlBuilder.addSorter(new Sorter("limit_kwotowy", SortDirection.ASC));

            //dla kazdego wiersza zamowienia odfiltrowywane są mpki. Wybierany jest mpk z najmniejsza kwota.
            GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
            groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("mpk", mpk[iteratorMpk], FilterOperator.EQ)});
            //pomijamy wlascicieli, ktorzy juz zaakceptowali
            if(loginyKtoreZaakceptowalySplitted.length > 0)
            {
                for(String login : loginyKtoreZaakceptowalySplitted){
                // Each accepted login adds its own not-equal condition, joined by AND with the mpk
                // condition.
                groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("wlasciciel", login , FilterOperator.NOTEQ)});
                }
            }

            sqlBuilder.addFilter(groupSQLFilter);

            //jesli jest to pierwsze przejscie(pierwszy wiersz) to wstaw cale dane, jesli nie to odfiltruj te rekordy ktorych nie ma.
            newRecords = finder.find(sqlBuilder);

            // Whenever records is empty, as on the first row, this row's owners are taken whole.
            // Otherwise only owners also returned for this row are kept. Example: A gives [u1, u2]
            // and B gives [u2, u3], which leaves [u2].
            if(records.isEmpty())
            {
                records = newRecords;
            }
            else{
                // retainAll compares whole maps by equals. Each record holds only wlasciciel, so
                // owners match by login, and the order of the earlier list is kept.
                records.retainAll(newRecords);
            }
        }
        //wybierz pierwszy z odfiltrowanych rekordow, jesli istnieja rekordy do akceptacji
        String loginyAkceptujacychMpk = "";

        if(records.size() > 0){
            // The first kept record is the lowest-limit owner in the order of the list that was
            // taken whole.
            loginyAkceptujacychMpk = records.get(0).get("wlasciciel").toString();
        }


        Map<String, Object> activityContextMap = activityService.getActivityContext(activityContext.getProcessId(), activityContext.getActivityId());

        // An empty string is stored when no common owner is left.
        activityContextMap.put("loginy_akceptujacych_mp", loginyAkceptujacychMpk);


        activityService.setActivityContext(activityContext.getProcessId(), activityContext.getActivityId(), activityContextMap);
        processService.setProcessContext(activityContext.getProcessId(), activityContextMap);

    }
}
