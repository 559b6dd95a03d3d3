/*
 * Chooses the next workflow step by comparing the order's net PLN sum with the highest purchase
 * limit held by the given user or by any of that user's groups. getLimitForUser runs one table
 * lookup per name, first for the user, then for each group, and execute keeps the running maximum.
 * The chosen Action is written to the activity context and then to the process context.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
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
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
/*
    Sprawdzenie czy użytkownik lub grupa użytkowników posiada limity kwotowe na dokonywanie zakupów
 */
public class CheckingDealerLimits {
    public static Logger log = Logger.getLogger(CheckingDealerLimits.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("checking-dealer-limits-app")
                .name("checking-dealer-limits-app.name")
                .description("checking-dealer-limits-app.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .icon(SilkIconPack.APPLICATION)
                .parameter()
                .id("currentuser")
                .name("checking-dealer-limits-app-current-user.name")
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
        // Starting at 0.0 means a user and groups with no rows end with a limit of 0, so any
        // positive sum goes to the director step.
        Double limitKwotowy = 0.0;

        String processId = applicationContext.getProcessId();
        String activityId = applicationContext.getActivityId();

        // Rows stored under the user name itself are checked first, and the largest of their
        // limits is kept.
        List<Map<String, Object>> recordsUser = getLimitForUser(currentuser);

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

        //jeśli użytkownik należy do grupy może posiadać inny limit kwotowy dlatego trzeba go też sprawdzić
        UserFinder userFinder = FinderFactory.getUserFinder();
        // Loads the user together with its groups so getGroups can be read. Each group name is
        // looked up in the same table, because grupa_uzytkownik holds user and group names alike.
        User user = userFinder.findByUserName(currentuser, new String[]{"groups"});

        Set<UserGroup> userGroups = user.getGroups();
        for(UserGroup userGroup : userGroups)
        {
            List<Map<String, Object>> recordsGroup = getLimitForUser(userGroup.getName());

            for(int i = 0; i < recordsGroup.size(); i++)
            {
                Double value = Double.valueOf(recordsGroup.get(i).get("limit_kwotowy").toString());
                if(value > limitKwotowy)
                {
                    limitKwotowy = value;
                }
            }
        }


        //zakladamy ze obecnie jest tylko jeden obiekt i ma taka wartosc suma pln.
        Map<String, Object> activityContextMap = activityService.getActivityContext(processId, activityId);
        // Here the sum comes from the map fetched from the activity service, not from the
        // passed-in activityContext.
        Double sumaNettoPLn = Double.valueOf(activityContextMap.get("suma_netto_pln").toString());

        // The limit must exceed the sum strictly. With a user limit of 5000 and a group limit of
        // 20000, a sum of 15000 leads to sprzwdzenie_nr_dostawcy. A sum of exactly 20000 leads to
        // akceptacja_dyrektora_dzialu_zakupow.
        if(limitKwotowy > sumaNettoPLn)
        {
            activityContextMap.put("Action", "sprzwdzenie_nr_dostawcy");
        }
        else
        {
            activityContextMap.put("Action", "akceptacja_dyrektora_dzialu_zakupow");
        }

        // The updated map is written to the activity first and then copied into the process
        // context.
        activityService.setActivityContext(processId, activityId, activityContextMap);
        processService.setProcessContext(processId, activityContextMap);

    }

    /**
     * Returns every pm_cust_po_limity_kupcy row whose grupa_uzytkownik equals the given name, with
     * limit_kwotowy typed as Double. An unknown name gives an empty list and so adds nothing to
     * the maximum.
     */
    private List<Map<String, Object>> getLimitForUser(String grupaUzytkownik)
    {
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder sqlBuilder = new SQLBuilder();
        sqlBuilder.setQuery("select grupa_uzytkownik, limit_kwotowy from pm_cust_po_limity_kupcy ");
        sqlBuilder.addScalar("grupa_uzytkownik", StandardBasicTypes.STRING);
        sqlBuilder.addScalar("limit_kwotowy", StandardBasicTypes.DOUBLE);

        sqlBuilder.addFilter(new SimpleSQLFilter("grupa_uzytkownik", grupaUzytkownik , FilterOperator.EQ));
        List<Map<String, Object>> records = finder.find(sqlBuilder);

        return records;
    }
}
