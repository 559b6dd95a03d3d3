/*
 * Decides whether enough offer documents are attached to the current activity for the order's net
 * PLN sum. It reads suma_netto_pln and looks up how many offers are required by the highest amount
 * limit below that sum. It then counts the activity's documents and writes a Tak or Nie flag
 * together with the required count. The same map is saved to the activity and then to the process.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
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

@Application
/*

Jesli suma_netto_pln przekracza limit kwotowy z tabeli pm_cust_po_limity_ilosc_ofert, wymagana jest konieczna ilosc zalaczonych ofert do zapytania.
 */
public class CheckNumberOfDocuments {
    public static Logger log = Logger.getLogger(CheckNumberOfDocuments.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("number-of-documents-app.id")
                .name("number-of-documents-app.name")
                .description("number-of-documents-app.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext,
                        ActivityContextMap activityContext) throws Exception
    {
        ProcessService processService = ServiceFactory.getProcessService();
        ActivityService activityService = ServiceFactory.getActivityService();
        Map<String, Object> activityContextMap = activityService.getActivityContext(applicationContext.getProcessId(), applicationContext.getActivityId());
        // The sum is read from the passed-in context and sent as text, then cast to numeric(10,2)
        // inside the query, so its string form must be a number the database can cast.
        String sumaNettoPln = activityContext.getVariable("suma_netto_pln").getValue().toString();

        SQLBuilder builder = new SQLBuilder();
        // Picks the one row with the largest limit_kwotowy strictly below the sum. With limits
        // 10000 needing 2 and 50000 needing 3, a sum of 30000 selects the 10000 row and requires
        // 2. A sum of exactly 10000 matches no row.
        builder.setQuery("select coalesce(ilosc_ofert, 0) as wymagana_ilosc_ofert from pm_cust_po_limity_ilosc_ofert where limit_kwotowy < CAST( :textcol AS numeric(10,2)) order by limit_kwotowy desc limit 1");
        builder.setParameter("textcol", sumaNettoPln);

        SQLFinder finder = FinderFactory.getSQLFinder();
        List<Map<String, Object>> data = finder.find(builder);
        // Zero required offers is the default when no limit lies below the sum, so the later
        // comparison then always gives Tak.
        int wymaganaIloscOfert = 0;
        if(data.size() > 0)
        {
            wymaganaIloscOfert = data.get(0).get("wymagana_ilosc_ofert") == null ? 0 : Integer.valueOf(data.get(0).get("wymagana_ilosc_ofert").toString());
        }

        DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
        // The empty array passes no extra criteria, so every document on the activity is counted.
        List<WfDocument> documents = documentFinder.getDocumentsFromActivity(applicationContext.getProcessId(), applicationContext.getActivityId(), new String[]{});
        // A document count equal to the requirement passes; only a shortfall sets Nie.
        if(documents.size() < wymaganaIloscOfert)
        {
            activityContextMap.put("wymagana_ilosc_ofert_sp", "Nie");
        }
        else
        {
            activityContextMap.put("wymagana_ilosc_ofert_sp", "Tak");
        }
        // The count is widened to long, so the map holds a Long rather than an Integer.
        activityContextMap.put("wymagana_ilosc_ofert", (long) wymaganaIloscOfert);

        activityService.setActivityContext(applicationContext.getProcessId(), applicationContext.getActivityId(), activityContextMap);
        processService.setProcessContext(applicationContext.getProcessId(), activityContextMap);
    }
}
