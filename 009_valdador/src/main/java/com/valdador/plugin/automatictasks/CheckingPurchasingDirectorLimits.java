/*
 * Chooses the next workflow step by checking whether the purchasing director's amount limit covers
 * the order's net PLN sum. getLimitForUser reads every row stored under one fixed group name, and
 * execute keeps the largest limit found. It compares that limit with suma_netto_pln and writes the
 * resulting Action to the activity context. The same map is then copied into the process context.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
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

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
/*
  Sprawdzenie czy limit kwotowy dyrektora działu zakupów wystarcza dla zamówienia
 */
public class CheckingPurchasingDirectorLimits {
    public static Logger log = Logger.getLogger(CheckingPurchasingDirectorLimits.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("checking-purchasing-director-limits-app")
                .name("checking-purchasing-director-limits-app.name")
                .description("checking-purchasing-director-limits-app.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext,
                        ActivityContextMap activityContext) throws Exception
    {
        log.debug("Start zadania automatycznego.");
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();

        // Starting at 0.0 means that with no matching rows the limit is 0, and any positive sum
        // goes to acceptance by the president.
        Double limitKwotowy = 0.0;

        String processId = applicationContext.getProcessId();
        String activityId = applicationContext.getActivityId();

        // Only rows whose grupa_uzytkownik equals this exact literal, including its Polish
        // characters, are matched.
        List<Map<String, Object>> recordsUser = getLimitForUser("Dyrektor działu zakupów");

        for(int i = 0; i < recordsUser.size(); i++)
        {
            // The limit is parsed from its string form, so a row with a null limit_kwotowy throws
            // here.
            Double value = Double.valueOf(recordsUser.get(i).get("limit_kwotowy").toString());
            if(value > limitKwotowy)
            {
                limitKwotowy = value;
            }
        }

        //zakladamy ze obecnie jest tylko jeden obiekt i ma taka wartosc suma pln.
        Map<String, Object> activityContextMap = activityService.getActivityContext(processId, activityId);
        // The sum comes from the map fetched from the activity service; a missing suma_netto_pln
        // entry throws on toString.
        Double sumaNettoPLn = Double.valueOf(activityContextMap.get("suma_netto_pln").toString());

        // The limit must exceed the sum strictly. A limit of 100000 with a sum of 80000 leads to
        // sprzwdzenie_nr_dostawcy. A sum of exactly 100000 leads to akceptacja_prezesa.
        if(limitKwotowy > sumaNettoPLn)
        {
            activityContextMap.put("Action", "sprzwdzenie_nr_dostawcy");
        }
        else
        {
            activityContextMap.put("Action", "akceptacja_prezesa");
        }

        activityService.setActivityContext(processId, activityId, activityContextMap);
        processService.setProcessContext(processId, activityContextMap);

    }

    /**
     * Returns every pm_cust_po_limity_dyrektor_dzialu_zakupow row for the given name, with
     * limit_kwotowy typed as Double.
     */
    private List<Map<String, Object>> getLimitForUser(String grupaUzytkownik)
    {
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder sqlBuilder = new SQLBuilder();
        sqlBuilder.setQuery("select grupa_uzytkownik, limit_kwotowy from pm_cust_po_limity_dyrektor_dzialu_zakupow ");
        sqlBuilder.addScalar("grupa_uzytkownik", StandardBasicTypes.STRING);
        sqlBuilder.addScalar("limit_kwotowy", StandardBasicTypes.DOUBLE);

        sqlBuilder.addFilter(new SimpleSQLFilter("grupa_uzytkownik", grupaUzytkownik , FilterOperator.EQ));
        List<Map<String, Object>> records = finder.find(sqlBuilder);

        return records;
    }
}
