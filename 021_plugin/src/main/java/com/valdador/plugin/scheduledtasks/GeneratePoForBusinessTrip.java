/*
 * Scheduled task that turns eligible cost lines of open business-trip activities into newly
 * created PR processes and records their numbers back on the trip. execute finds the open
 * activities of a process definition waiting at a given task, reads each one's cost table from its
 * context, picks eligible lines and calls generatePo once per line. generatePo builds a new
 * process context from the line and from business-partner, GL and cost-center data, using
 * getCCName for the cost-center description, and starts the process through
 * P0045Tools.createPrProcess. The returned numbers are written into the table columns, the context
 * is saved to both process and activity, and the activity is accepted.
 */
package com.valdador.plugin.scheduledtasks;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.util.MathFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
public class GeneratePoForBusinessTrip {

    public static Logger log = Logger.getLogger(GeneratePoForBusinessTrip.class);

    /**
     * Registers the task with two string parameters: the process definition id and the id of the
     * task at which trip activities wait to be processed.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("generatePoForBusinessTrip")
                .name("Generowanie PO dla procesu Business Trip")
                .description("")
                .cancelable()
                .parameter()
                    .id("processDefId")
                    .name("Id definicji procesu")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("checkTaskId")
                    .name("Id zadania buforowego")
                    .description("")
                    .type(Types.STRING)
                    .create();                
    }

    /**
     * Each activity is processed on its own: an exception inside one activity is logged and the
     * loop moves to the next, while errors outside the loop end the run, and the finished message
     * is logged either way.
     */
    public void execute(
            @Param("processDefId") String processDefId,
            @Param("checkTaskId") String checkTaskId
    ) {
        
        log.debug("GeneratePoForBusinessTrip for task: " + checkTaskId);
        
        FinderFactory.getActivityFinder();
        ActivityService as = ServiceFactory.getActivityService();

        ProcessService ps = ServiceFactory.getProcessService();

        try {
            // Declared once for the whole run, so it keeps counting created PRs across activities
            // rather than per activity.
            int prCount = 0;


            //uruchom findera i pobierz listę
            ArrayList<Activity> allTasksToCheck = P0045Tools.findOpenActivitiesForId(processDefId, checkTaskId);
            log.debug("Found " + allTasksToCheck.size() + " tasks at bufor step...");
            for (Activity activity : allTasksToCheck) {
                log.debug("Verification of: " + activity.getActivityId());
                try {
                    // Context of the waiting activity; its table columns are held as ;-joined
                    // strings under one key per column id, and this same map is edited and saved
                    // back at the end.
                    Map<String, Object> ctx = as.getActivityContext(activity.getProcessId(), activity.getActivityId());

                    //parsowanie zawartości tabeli
                    String[] COL_IDS = new String[]{
                        "type_of_cost",
                        "cost_currency_booking",
                        "cost_value",
                        "cc_no_cost",
                        "cc_holder_cost",
                        "gl_account",
                        "bp_name",
                        "bp_no",
                        "generate_po",
                        "generated_prpo_no",
                        "lp_etc",
                        "approval_required",
                        "comment_tab",
                        "product_code_cost",
                        "product_name_cost"
                    };

                    //TABLE LINES
                    List<Map<String, String>> processTable = DynamicTableFunctions.convertFromMapToListOfMaps(ctx, COL_IDS);

                    String [] bpNo = new String[processTable.size()];
                    int lineNo = 0;
                    // Keyed by the line's position in the table; each entry holds a list with
                    // exactly one line, so one PR is generated per selected line, not per partner.
                    HashMap<Integer, List<Map<String, String>>> businessPartnersPoLines = new HashMap<>();
                    
                    for (Map<String, String> oneLine : processTable) {
                        String businessPartner = oneLine.get("bp_no");
                        bpNo[lineNo] = businessPartner;
                        String generate_po = oneLine.get("generate_po");    
                        String approval_required = oneLine.get("approval_required");
                        String generated_prpo_no = oneLine.get("generated_prpo_no");
                        String cost_type = oneLine.get("type_of_cost");
                        
                        // Gives the line an empty project_nr, a column that generatePo later
                        // passes on to the new process.
                        oneLine.put("project_nr", "");
                        log.debug(businessPartner);
                        
                        // A line is selected only when it has a business partner, generate_po is
                        // yes (trimmed, any case), it has no generated number yet, and
                        // approval_required is Approved or fully matches Yes.*higher, so "Yes -
                        // higher" qualifies but "Yes" alone does not.
                        if(!StringUtils.isBlank(businessPartner)) {
                            log.debug(generate_po + " | " + approval_required);
                            if (generate_po.trim().compareToIgnoreCase("yes") == 0
                                    && StringUtils.isBlank(generated_prpo_no)) {
                                //check if need approval
                                if (approval_required.equalsIgnoreCase("Approved")
                                        || approval_required.matches("Yes.*higher")) {
                                    List<Map<String, String>> onePartnerPoLines = new ArrayList<>();
                                    onePartnerPoLines.add(oneLine);
                                    businessPartnersPoLines.put(lineNo, onePartnerPoLines);
                                }
                            }
                        }
                        // Incremented for every row, selected or not, so keys match row positions.
                        lineNo++;
                    }
                    //generate po for every selected line
                    String sProcessId = activity.getProcessId();
                    String generatedPrNo = "";
                    String lineId = "";
                    // Maps each processed line's lp_etc value to the PR number created for it;
                    // table rows are later matched to numbers through this value.
                    Map<String, String> linesToInsertNo = new HashMap<>();
                    log.debug("Number of lines to generate: ".concat(String.valueOf(businessPartnersPoLines.size())));
                    String sDelegationNo = (String) ctx.get("business_travel_no");
                    Iterator<Map.Entry<Integer, List<Map<String, String>>>> iter = businessPartnersPoLines.entrySet().iterator();
                    while (iter.hasNext()) {
                        Integer key = iter.next().getKey();
                        List<Map<String, String>> onePartnerPoLines = businessPartnersPoLines.get(key);
                        try {
                            // A failure for one line is logged and the other lines still run; that
                            // line gets no number and its columns stay unchanged.
                            generatedPrNo = generatePo(sProcessId, ctx, onePartnerPoLines);
                            prCount++;
                            log.debug("Delegation: " + sDelegationNo + ", PR: " + generatedPrNo);
                            //uzupelnij lines to insert no
                            for (Map<String, String> oneLine : onePartnerPoLines) {
                                lineId = oneLine.get("lp_etc");
                                linesToInsertNo.put(lineId, generatedPrNo);
                            }
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }

                    log.debug("Setting information about PR process...");
                    // Each column is read back as a ;-joined string and split with limit -1 so
                    // empty cells keep their slots and index i means the same row in every array.
                    // approved_costs_value and cc_no_accepted_cost are not in COL_IDS but must
                    // exist in the context with at least as many cells as lp_etc.
                    String[] lp_etc = ctx.get("lp_etc").toString().split(";", -1);
                    String[] generate_po = ctx.get("generate_po").toString().split(";", -1);
                    String[] generated_prpo_no = ctx.get("generated_prpo_no").toString().split(";", -1);
                    String[] approval_required = ctx.get("approval_required").toString().split(";", -1);
                    String[] cost_value = ctx.get("cost_value").toString().split(";", -1);
                    String[] approved_costs_value = ctx.get("approved_costs_value").toString().split(";", -1);
                    String[] cc_no_cost = ctx.get("cc_no_cost").toString().split(";", -1);
                    String[] cc_no_accepted_cost = ctx.get("cc_no_accepted_cost").toString().split(";", -1);

                    //uzupelnia generated_no w tabeli
                    for (int i = 0; i < lp_etc.length; i++) {
                        if (linesToInsertNo.containsKey(lp_etc[i])) {
                            generate_po[i] = "";
                            generated_prpo_no[i] = linesToInsertNo.get(lp_etc[i]);
                            approval_required[i] = "No";
                            approved_costs_value[i] = cost_value[i];
                            cc_no_accepted_cost[i] = cc_no_cost[i];
                        }
                    }
                    
                    ctx.put("generate_po", String.join(";", generate_po));
                    ctx.put("generated_prpo_no", String.join(";", generated_prpo_no));
                    ctx.put("approval_required", String.join(";", approval_required));
                    ctx.put("approved_costs_value", String.join(";", approved_costs_value));
                    ctx.put("cc_no_accepted_cost", String.join(";", cc_no_accepted_cost));
                    // The updated columns go into both the process and the activity context before
                    // acceptance.
                    ps.setProcessContext(activity.getProcessId(), ctx);
                    as.setActivityContext(activity.getProcessId(), activity.getActivityId(), ctx);
                    // Accepts with the approve action when prCount is above zero; the context
                    // above is saved either way.
                    if (prCount > 0) {
                        P0045Tools.acceptActivity(activity.getProcessId(), activity.getActivityId(), ctx, "approve");
                    }
                } catch (Exception e) {
                    log.error("Error for: " + activity.getActivityId());
                    log.error(e.getMessage(), e);
                }
            }

        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            log.debug("GeneratePoForBusinessTrip finished.");
        }
    }

    /**
     * Builds the context of one new PR process from the given lines and the trip's context and
     * returns the number P0045Tools.createPrProcess gives back. Partner, cost center and
     * cost-center holder come from the first line only; any exception, such as a non-numeric
     * cost_value, goes to the caller.
     */
    private static String generatePo(String processId,
            Map<String, Object> processContext,
            List<Map<String, String>> poLines) throws Exception {
        log.debug("Started generating PO");
        String[] NEW_COL_IDS = null;

        HashMap<String, Object> poProcessContext = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String bp_number = poLines.get(0).get("bp_no");
        String cc_no = poLines.get(0).get("cc_no_cost");
        String cc_holder = poLines.get(0).get("cc_holder_cost");

        // Entries 0, 1 and 2 of the partner data are used as name, nip and address.
        String[] bp_data = P0045Tools.getBpDataFromDb(bp_number);
        log.debug("Pobrano dane BP: " + bp_data[0] + ", " + bp_data[1] + ", " + bp_data[2]);
        poProcessContext.put("business_partner_name", bp_data[0]);
        poProcessContext.put("business_partner_no", bp_number);
        poProcessContext.put("nip", bp_data[1]);
        poProcessContext.put("address", bp_data[2]);
        poProcessContext.put("Initiator", (String) processContext.get("Initiator"));
        poProcessContext.put("cost_center", getCCName(cc_no));
        poProcessContext.put("cost_center_no", cc_no);
        poProcessContext.put("department_manager", cc_holder);
        poProcessContext.put("dm_date", sdf.format(new Date()));
        poProcessContext.put("requestor", (String) processContext.get("Initiator"));
        poProcessContext.put("requestor_name", (String) processContext.get("requestor"));
        poProcessContext.put("details", "Business travel " + (String) processContext.get("business_travel_no"));
        poProcessContext.put("bt_process_id", processId);
        poProcessContext.put("origin", "BT");
        poProcessContext.put("origin_number", (String) processContext.get("business_travel_no"));

        Calendar.getInstance().get(Calendar.MONTH);
        Calendar.getInstance().get(Calendar.YEAR);

        double total = 0d;
        double total_pln = 0d;
        double dAmount = 0d;
        String waluta = "PLN";
        boolean bApprovalRequired = false;
        String walutaLinii = "";
        String sApprovalRequired = "";

        //sprawdzamy ile bylo walut
        ArrayList<String> tempWaluty = new ArrayList<>();
        // Collects the distinct booking currencies of the lines.
        for (Map<String, String> oneLine : poLines) {
            walutaLinii = oneLine.get("cost_currency_booking");
            if (!tempWaluty.contains(walutaLinii)) {
                tempWaluty.add(walutaLinii);
            }
        }
        if (tempWaluty.size() == 1) {
            //jest jedna waluta, wiec zliczamy w tej walucie, jesli inna to pln
            waluta = tempWaluty.get(0);
            for (Map<String, String> oneLine : poLines) {
                dAmount = MathFunctions.round(Double.valueOf(oneLine.get("cost_value")), 2);
                total = MathFunctions.round(total + dAmount, 2);

            }
            if (waluta.compareTo("PLN") == 0) {
                total_pln = total;
            }

        }

        // Fills the columns the new process table needs: quantity 1.0, GL name and type of cost
        // looked up by the line's GL account and the trip's company, and a description made of
        // trip number plus type of cost.
        for (Map<String, String> oneLine : poLines) {
            String gl_account = oneLine.get("gl_account");
            String col_company = (String) processContext.get("company");

            String glData[] = P0045Tools.getGlDataByNumberForPO(gl_account, col_company);
            oneLine.put("qty", "1.0");
            oneLine.put("gl_name", glData[0]);
            oneLine.put("gl_type_of_cost", glData[1]);
            oneLine.put("descrip", "" + (String) processContext.get("business_travel_no") + " " + (String) oneLine.get("type_of_cost"));
            oneLine.put("project_nr", "");

            sApprovalRequired = oneLine.get("approval_required");
            // Any line whose approval_required contains Yes makes the new process status Skip to
            // waiting and approval; otherwise it is Skip to waiting.
            if (sApprovalRequired.indexOf("Yes") > -1) {
                bApprovalRequired = true;
            }
        }

        if (bApprovalRequired) {
            poProcessContext.put("prpo_status", "Skip to waiting and approval");
        } else {
            poProcessContext.put("prpo_status", "Skip to waiting");
        }

        //process lines to new format and map
        NEW_COL_IDS = new String[]{
            "type_of_cost",
            "cost_currency_booking",
            "cost_value",
            "gl_account",
            "bp_name",
            "bp_no",
            "qty",
            "gl_name",
            "gl_type_of_cost",
            "descrip",
            "product_code_cost",
            "product_name_cost",
            "project_nr",
            "comment_tab"
        };
        // Turns the lines back into column-keyed table data limited to NEW_COL_IDS; the lines
        // below copy these columns under the keys the new process uses, e.g. cost_value into both
        // unit_net_price and total_value, and qty into qty and received_qty.
        Map<String, Object> poTableContext = DynamicTableFunctions.convertFromListOfMapsToMap(poLines, NEW_COL_IDS);
        //process table
        poProcessContext.put("currency", waluta);
        // total is stored as a number, unlike most other entries; total_pln fills both PLN total
        // keys.
        poProcessContext.put("total", total);
        poProcessContext.put("pr_total_value_in_pln", total_pln);
        poProcessContext.put("total_in_pln", total_pln);
        log.debug("Total in PLN: ".concat(String.valueOf(total_pln)));
        log.debug("Lines in PLN: ".concat((String) poTableContext.get("cost_value")));
        poProcessContext.put("descrip", (String) poTableContext.get("descrip"));
        poProcessContext.put("product_name", (String) poTableContext.get("product_name_cost"));
        poProcessContext.put("product_code", (String) poTableContext.get("product_code_cost"));
        poProcessContext.put("project_nr", (String) poTableContext.get("project_nr"));
        poProcessContext.put("type_of_cost", (String) poTableContext.get("gl_type_of_cost"));
        poProcessContext.put("gl_account", (String) poTableContext.get("gl_account"));
        poProcessContext.put("gl_descr", (String) poTableContext.get("gl_name"));
        poProcessContext.put("qty", (String) poTableContext.get("qty"));
        poProcessContext.put("received_qty", (String) poTableContext.get("qty"));
        poProcessContext.put("unit_net_price", (String) poTableContext.get("cost_value"));
        poProcessContext.put("total_value", (String) poTableContext.get("cost_value"));
        poProcessContext.put("comments", (String) poTableContext.get("comment_tab"));

        log.debug("PO data ready to generate...");

        //generuj procesy
        String createdPrNo = P0045Tools.createPrProcess(poProcessContext);
        log.debug("PO generated: " + createdPrNo);

        return createdPrNo;
    }

    /**
     * Looks up the description of an active cost center with the given number; returns the first
     * matching row's descr, or an empty string when no row matches.
     */
    public static String getCCName(String ccNo) {
        String ccName = "";
        SQLBuilder builder = new SQLBuilder();
        SQLFinder finder = FinderFactory.getSQLFinder();
        builder.setQuery("SELECT descr FROM pm_cust_cost_centers");
        builder.addScalar("descr", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("cost_center", ccNo, FilterOperator.EQ));
        builder.addFilter(new SimpleSQLFilter("status", "active", FilterOperator.EQ));
        List<Map<String, Object>> allRec = finder.find(builder);
        if (allRec.size() > 0) {
            ccName = (String) allRec.get(0).get("descr");
        }
        return ccName;
    }
}
