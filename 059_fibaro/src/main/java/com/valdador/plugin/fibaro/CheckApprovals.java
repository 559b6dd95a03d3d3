/*
 * Decides, from a table of per-login approval limits and the position hierarchy, whether an
 * amount's approval is complete or who must approve it next. execute tells a first run from a
 * later round by whether nextApprover is blank. It tests limits through hasLimit and moves up the
 * hierarchy through getSupervisor and getUserPosition. It writes the outcome to actionVar as the
 * continue or finish value, and writes nextApprover and, once a CEO or CFO position is passed,
 * ceoCfoApproval. The workflow is expected to run it again with these variables until actionVar
 * holds the finish value.
 */
package com.valdador.plugin.fibaro;

import com.valdador.plugin.fibaro.categories.Categories;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class CheckApprovals {


    public static Logger log = Logger.getLogger(CheckApprovals.class);
    /**
     * Limit table read by hasLimit and getApprovalMatrixMax; its name is concatenated into the SQL
     * text.
     */
    private static String _matrix = "pm_cust_approval_matrix";
    /**
     * Written to actionVar when another round is needed with the login now in nextApprover; the
     * workflow branches on these exact strings.
     */
    private static String _continue_approval = "akceptacja";
    /**
     * Written to actionVar when the current approver's limit covers the amount or board approval
     * is already recorded.
     */
    private static String _finish_approval = "realizacja";


    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
            builder
                    .id("checkApprovals")
                    .name("Pobieranie akceptujących")
                    .description("Pobieranie akceptujących zgonie ze strukturą organizacyjną i określonym limitem")
                    .icon(SilkIconPack.APPLICATION_CASCADE)
                    .category(Categories.FIBARO)
                    .parameter()
                        .id("user")
                        .name("Opisujący")
                        .description("")
                        .type(Types.STRING)
                        .create()
                    .parameter()
                        .id("supervisor")
                        .name("Przełożony")
                        .description("")
                        .type(Types.STRING)
                        .create()
                    .parameter()
                        .id("supervisor_approval")
                        .name("Przełożony - status akceptacji")
                        .description("")
                        .type(Types.STRING)
                        .create()
                    .parameter()
                        .id("value")
                        .name("Wartość")
                        .description("")
                        .type(Types.FLOAT)
                        .create()
                    .parameter()
                        .id("ceoCfoApproval")
                        .name("Akceptacja zarządu")
                        .description("")
                        .type(Types.VARIABLE)
                        .create()
                    .parameter()
                        .id("actionVar")
                        .name("Zmienna sterująca")
                        .description("")
                        .type(Types.VARIABLE)
                        .create()
                    .parameter()
                        .id("nextApprover")
                        .name("Następny akceptujący")
                        .description("")
                        .type(Types.VARIABLE)
                        .create();
    }

    public static void execute(
            @Param("user") String user,
            @Param("supervisor") String supervisor,
            @Param("supervisor_approval") String supervisor_approval,
            @Param("value") Double value,
            @Param("ceoCfoApproval") Variable ceoCfoApproval,
            @Param("actionVar") Variable actionVar,
            @Param("nextApprover") Variable nextApprover,
            ActivityContextMap activityCtxMap
    ) throws Exception {
        log.debug("Starting CheckApprovals...");

        boolean check = false;

        try {

            // A blank value means the first run; otherwise it holds the approver chosen by the
            // previous round, whose limit is checked now.
            String approver = (String) nextApprover.getValue();

            if(StringUtils.isBlank(approver)){
                // first run: check the user's limit, then the supervisor's
                log.debug("Empty approver, checking user limit");
                // Finishes at once when the describing user's own limit covers the amount, e.g. a
                // matrix amount of 5000 against a value of 3000.
                check = hasLimit(user, value);

                if(check){
                    actionVar.setValue(_finish_approval);
                    log.debug("Finish approval at user");
                }else{
                    // check supervisor limit
                    log.debug("Empty approver, checking supervisor limit");
                    check = hasLimit(supervisor, value);

                    // Three cases: the supervisor covers the amount and status is "tak", so
                    // approval ends; covers it with "nie", so the supervisor becomes the next
                    // approver; anything else, including no limit, skips to the supervisor's own
                    // superior. supervisor_approval must be non-null here, or the call throws into
                    // the catch.
                    if(check && supervisor_approval.equalsIgnoreCase("tak")){
                        actionVar.setValue(_finish_approval);
                        log.debug("Finish approval at supervisor");
                    }else if(check && supervisor_approval.equalsIgnoreCase("nie")){
                        log.debug("Next approver (supervisor): " + supervisor);
                        nextApprover.setValue(supervisor);
                        actionVar.setValue(_continue_approval);
                    }else{
                        // getSupervisor returns an empty string when no position or superior is
                        // found, and a blank nextApprover makes the next run start again as a
                        // first run.
                        approver = getSupervisor(supervisor);
                        log.debug("Next approver: " + approver);
                        nextApprover.setValue(approver);
                        actionVar.setValue(_continue_approval);
                    }
                }
            }else{
                // find approver further   
                log.debug("Process during finance approval, checking current user limit");
                // Must hold a non-null string, since equalsIgnoreCase is called on it below.
                String ceo_cfo_approval = (String) ceoCfoApproval.getValue();
                
                check = hasLimit(approver, value);

                // After a CEO or CFO has passed the request on, the flag is "TAK", so the next
                // approver finishes the process whatever their limit.
                if(check || ceo_cfo_approval.equalsIgnoreCase("tak") ){
                    actionVar.setValue(_finish_approval);
                    log.debug("Finish approval");
                }else{

                    // Read before moving up so the CEO/CFO test applies to the approver who just
                    // lacked the limit; a null result (no position) makes getSymbol throw into the
                    // catch.
                    Position position = getUserPosition(approver);

                    approver = getSupervisor(approver);
                    if(position.getSymbol().equalsIgnoreCase("ceo") || position.getSymbol().equalsIgnoreCase("cfo")){
                        // Stored in upper case; the check above compares case-insensitively.
                        ceoCfoApproval.setValue("TAK");
                    }

                    log.debug("Next approver: " + approver);
                    nextApprover.setValue(approver);
                    actionVar.setValue(_continue_approval);
                }
            }

        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        log.debug("Finished CheckApprovals."); 
    }


    /**
     * With both filters applied the query returns rows for this login whose amount is at least
     * value; any row means the limit is sufficient, e.g. rows with amounts 1000 and 20000 against
     * 15000 leave one row, giving true.
     */
    private static boolean hasLimit(String login, Double value){

        boolean result = false;
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();

        builder.setQuery("SELECT login, amount FROM " + _matrix);
        builder.addScalar("login", StandardBasicTypes.STRING);
        builder.addScalar("amount", StandardBasicTypes.FLOAT);
        builder.addFilter(new SimpleSQLFilter("login", login, FilterOperator.EQ));
        builder.addFilter(new SimpleSQLFilter("amount", value, FilterOperator.GE));

        List<Map<String,Object>> data = finder.find(builder);

        log.debug("Found " + data.size() + " records with parameters: " + login + ", " + value);
        if(data.size() > 0){
            result = true; 
        }
        return result;
    }


    /**
     * Takes the user holding the higher position of the login's first position. If that user is
     * the login itself and a second position exists, the second position's superior is used
     * instead. Returns an empty string when nothing is found.
     */
    private static String getSupervisor(String login){
        String result = "";
        PositionFinder pf = FinderFactory.getPositionFinder();
        List<Position> positions = pf.findByUserName(login, new String[]{"higherPosition","higherPosition.user"});
        if(positions.size() > 0){

            User supervisor = positions.get(0).getHigherPosition().getUser();

            if(supervisor != null){
                result = supervisor.getUserName();
            }

            if(login.equalsIgnoreCase(result) && positions.size() > 1){
                supervisor = positions.get(1).getHigherPosition().getUser();
                if(supervisor != null){
                    result = supervisor.getUserName();
                }
            }
        }
        return result;
    }


    private static double getApprovalMatrixMax(){
        double result = 0;
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();

        builder.setQuery("SELECT MAX(amount) as max FROM " + _matrix);
        builder.addScalar("max", StandardBasicTypes.DOUBLE);
        List<Map<String,Object>> data = finder.find(builder);

        if(data.size() > 0){
            result = (Double)data.get(0).get("max"); 
        }

        log.debug("Matrix max: " + result);

        return result;
    }

    /**
     * Returns the first position found for the user, or null when the user holds none.
     */
    private static Position getUserPosition(String userName){

        Position result = null;
        PositionFinder pf = FinderFactory.getPositionFinder();
        List<Position> positions = pf.findByUserName(userName, new String[]{});
        if(positions.size() > 0){

            result = positions.get(0); 
        }
        return result;
    }
}
