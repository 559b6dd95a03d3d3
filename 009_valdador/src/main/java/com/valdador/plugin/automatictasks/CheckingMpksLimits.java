/*
 * Checks, row by row, whether the current buyer's limit for each mpk covers that row's net PLN
 * value. The mpk and wartosc_netto_pln arrays are read as parallel lists sharing one index, so
 * every index of mpk must also exist in the value array. The first row over its limit sets the
 * result to Nie and stops the loop. The outcome is stored as limit_wystarczajacy in the activity
 * and process contexts.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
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
 *
 * Sprawdzenie czy mpki mają limity dla użytkownika
 *
 */
public class CheckingMpksLimits {
    public static Logger log = Logger.getLogger(CheckingMpksLimits.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("checking-mpks-limits-app")
                .name("checking-mpks-limits-app.name")
                .description("checking-mpks-limits-app.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .icon(SilkIconPack.APPLICATION)
                .parameter()
                .id("currentuser")
                .name("checking-mpks-limits-app-current-user.name")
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
        Double[] wartoscNettoPln = (Double[]) activityContext.getVariable("wartosc_netto_pln").getValue();
        // Stays Tak unless some row fails, so an empty mpk array yields Tak.
        String limitWystarczajacy = "Tak";
        SQLFinder finder = FinderFactory.getSQLFinder();
        List<Map<String, Object>> records = new ArrayList<>();
        //Jeśli nie zostanie znaleziony limit dla mpku lub kwota danego wiersza jest wieksza niż limit w bazie,
        //limit jest niewystarczajacy.
        for(int iterator = 0; iterator < mpk.length; iterator++)
        {
            // Both conditions must hold: the row's mpk and a kupiec equal to the currentuser
            // parameter.
            GroupSQLFilter groupSQLFilter = new GroupSQLFilter(LogicOperator.AND);
            groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("mpk", mpk[iterator], FilterOperator.EQ)});
            groupSQLFilter.addFilter(new SQLFilter[]{new SimpleSQLFilter("kupiec", currentuser, FilterOperator.EQ)});

            SQLBuilder sqlBuilder = new SQLBuilder();
            // MAX takes the highest limit among matching rows, and coalesce turns no match into
            // 0.0. An mpk with no limit for this buyer therefore fails any positive value.
            sqlBuilder.setQuery("select coalesce(MAX(limit_kwotowy), 0.0) as limit_kwotowy from pm_cust_mpk ");
            sqlBuilder.addScalar("limit_kwotowy", StandardBasicTypes.DOUBLE);

            sqlBuilder.addFilter(groupSQLFilter);

            records = finder.find(sqlBuilder);

            // An empty result is treated as a missing limit: the check fails and the loop ends.
            if(records.isEmpty())
            {
                limitWystarczajacy = "Nie";
                break;
            }

            double limitZTabeli = Double.parseDouble(records.get(0).get("limit_kwotowy").toString());
            // A value equal to the limit passes. With mpk [A, B], values [100, 900] and a limit of
            // 500 only on A, row A passes and row B fails against 0.0, giving Nie.
            if(wartoscNettoPln[iterator] > limitZTabeli)
            {
                limitWystarczajacy = "Nie";
                break;
            }
        }


        // The context is fetched with the ids carried by activityContext rather than by
        // applicationContext.
        Map<String, Object> activityContextMap = activityService.getActivityContext(activityContext.getProcessId(), activityContext.getActivityId());
        activityContextMap.put("limit_wystarczajacy", limitWystarczajacy);

        activityService.setActivityContext(activityContext.getProcessId(), activityContext.getActivityId(), activityContextMap);
        processService.setProcessContext(activityContext.getProcessId(), activityContextMap);

    }
}
