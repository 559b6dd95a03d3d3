/*
 * Runs as a cancelable scheduled task that fills in open "eo" workflow tasks waiting at
 * "oczekiwanie_na_dane_eo" with item data from an imported item table, then moves each task on.
 * execute loads the table rows once and finds the open activities. For each activity it splits the
 * semicolon-joined item lists in the context, looks every item up in the rows, resolves sourcing
 * and planning users by their number, and writes new semicolon-joined lists back. It then reads
 * the logistics administrator for the product line from SQL, saves the context to both process and
 * activity, and chooses set_date, send_back, accept, or leaving the task to wait.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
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
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask
public class ReadEODataFromXLS {

    public static Logger log = Logger.getLogger(ReadEODataFromXLS.class);
    /**
     * Column headers requested from the item table; each imported row is a map keyed by these
     * names, so the keys read later ("Item", "Vendor", "Stock" and so on) must appear here.
     */
    private static ArrayList<String> columns = new ArrayList<>();
    /**
     * Joins every output list, and matches the ";" used to split the context lists, so position i
     * in each output list belongs to position i in new_item_no.
     */
    private static String _separator = ";";
    /**
     * Checked with String.contains, so an eo_class of "B" matches and "D" does not.
     */
    private static String _setDateClasses = "A,B,C";

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("readEODataFromXLS")
                .name("Odczyt danych EO i akceptacja procesu")
                .description("Odczyt danych EO i akceptacja procesu")
                .cancelable()
                .parameter()
                .id("xlsFilePath")
                .name("Ścieżka do XLS")
                .description("Ścieżka do XLS")
                .type(Types.STRING)
                .create();
    }

    public void execute(@Param("xlsFilePath") String xlsFilePath) {

        // toApprove and sendBack are reset for each activity and together choose the final action;
        // toApprove goes false only when an item that cannot be sent back is missing from the
        // table.
        boolean toApprove = true;
        boolean sendBack = false;
        String sError = "";

        // Progress is reported in fixed steps: 0.01 at start, 0.25 after import, 0.50 after the
        // task search, 1.00 at the end.
        ProgressHolder ph = new ProgressHolder();
        ph.setProgress(0.01);

        columns.addAll(Arrays.asList("Item", "Description", "Item Sigs", "Item Signal", "Vendor", "Vendor name",
                "Lead Time", "Sourcing Responsible Code", "Sourcing Responsible Person", "Purchase Price",
                "Purchase Currency", "Planning Responsible Code", "Planning Responsible Name",
                "Stock", "Stock Value"));

        log.debug("ReadEODataFromXLS for path: " + xlsFilePath);
        // Rows are read once per run and shared by all activities, so each activity sees the same
        // table contents.
        ArrayList<Map<String, String>> data = P0045Tools.importDataFromItemTable(columns);
        log.debug("Rows imported:" + data.size());
        ph.setProgress(0.25);

        log.debug("Searching for task to be updated");
        ArrayList<Activity> allTasksToUpdate = new ArrayList<>();

        FinderFactory.getProcessFinder();
        ProcessService ps = ServiceFactory.getProcessService();
        ActivityService as = ServiceFactory.getActivityService();
        ServiceFactory.getUserService();
        UserFinder uf = FinderFactory.getUserFinder();

        allTasksToUpdate = P0045Tools.findOpenActivitiesForId("eo", "oczekiwanie_na_dane_eo");
        Map<String, Object> activityCtx = new HashMap<>();
        ph.setProgress(0.50);
        for (Activity oneAct : allTasksToUpdate) {
            toApprove = true;
            sendBack = false;
            activityCtx = as.getActivityContext(oneAct.getProcessId(), oneAct.getActivityId());
            // The -1 limit keeps trailing empty fields, so "A;" gives ["A", ""]; this keeps the
            // parallel arrays belongs_to, type_of_purchase and new_item the same length as
            // item_no, since all of them are indexed by count.
            String[] item_no = ((String) activityCtx.get("new_item_no")).split(";", -1);
            String[] belongs_to = ((String) activityCtx.get("belongs_to")).split(";", -1);
            String[] type_of_purchase = ((String) activityCtx.get("type_of_purchase")).split(";", -1);
            String[] new_item = ((String) activityCtx.get("new_item")).split(";", -1);
            ((String) activityCtx.get("material_planner_needed")).split(";", -1);

            StringBuilder sigs = new StringBuilder();
            StringBuilder vendor_no = new StringBuilder();
            StringBuilder vendor_name = new StringBuilder();
            StringBuilder logistic_administrator = new StringBuilder();
            StringBuilder responsible_sourcing = new StringBuilder();  //Login of Purchaser Responsible
            StringBuilder responsible_sourcing_name = new StringBuilder();
            StringBuilder responsible_logistics = new StringBuilder(); //Login of Logistics Responsible
            StringBuilder responsible_logistics_name = new StringBuilder(); //Name of Logistics Responsible
            StringBuilder stock_in_mau = new StringBuilder();
            StringBuilder stock_value_in_mau = new StringBuilder();
            StringBuilder lead_time = new StringBuilder();

            String sourcingCode = "";
            String logisticsCode = "";

            // count indexes the parallel arrays for the current item and is advanced in both
            // branches, before the appends for Manufactured items and after them for purchased
            // ones.
            int count = 0;
            String errorItem = "";
            for (String item : item_no) {
                log.debug("Process: " + oneAct.getProcessId() + ", item: " + item);
                Map<String, String> oneResult = new HashMap<>();
                // Manufactured items are not looked up; they get empty fields and "0.0" stock
                // values so the output lists keep one entry per item.
                if (type_of_purchase[count].compareTo("Manufactured") == 0) {
                    count++;
                    sigs.append("").append(_separator);

                    vendor_no.append("").append(_separator);
                    vendor_name.append("").append(_separator);
                    stock_in_mau.append("0.0").append(_separator);
                    stock_value_in_mau.append("0.0").append(_separator);
                    lead_time.append("").append(_separator);
                    responsible_sourcing.append("").append(_separator);
                    responsible_sourcing_name.append("").append(_separator);
                    responsible_logistics.append("").append(_separator);
                    responsible_logistics_name.append("").append(_separator);
                } else {

                    String belongs_to_item = belongs_to[count];

                    // a missing XLS row ends in a NullPointerException handled below
                    try {
                        log.debug("XLS DATA READ FOR: " + item + " | " + belongs_to_item);
                        // With no belongs_to value the item number is matched case-insensitively
                        // against the trimmed "Item" column; otherwise the belongs_to value is
                        // matched exactly (case-sensitive) instead of the item itself.
                        if  (StringUtils.isBlank (belongs_to_item))
                        {
                            oneResult = data.stream().filter(oneMap -> item.toLowerCase().equals(oneMap.get("Item").trim().toLowerCase())).findFirst().orElse(null);
                        } else {
                            oneResult = data.stream().filter(oneMap -> belongs_to_item.equals(oneMap.get("Item").trim())).findFirst().orElse(null);
                        }
                        // When no row matched, oneResult is null and this loop throws, which moves
                        // control to the catch block.
                        for (Map.Entry<String, String> entry : oneResult.entrySet()) {
                            log.debug(entry.getKey() + " | " + entry.getValue());
                        }
                    } catch (NullPointerException e) {
                        log.debug("Item " + item + " not found in XLS data...");
                        // A missing existing purchased item (new_item "No") sends the task back
                        // with an error; any other missing item, such as a new one, keeps the task
                        // waiting for a later run.
                        if  (type_of_purchase[count].contains("Purchase") && new_item[count].compareTo("No") == 0)
                        {
                            sendBack = true;
                            sError = "EO REQUEST: Error during item " + item + " verification. Please check all items configuration in LN system.";
                        }
                        else
                        {
                            toApprove = false;
                        }
                        sigs.append("").append(_separator);
                        vendor_no.append("").append(_separator);
                        vendor_name.append("").append(_separator);
                        stock_in_mau.append("").append(_separator);
                        stock_value_in_mau.append("").append(_separator);
                        lead_time.append("").append(_separator);
                        responsible_sourcing.append("").append(_separator);
                        responsible_sourcing_name.append("").append(_separator);
                        responsible_logistics.append("").append(_separator);
                        responsible_logistics_name.append("").append(_separator);
                        // break ends the item loop, so items after the missing one get no entries
                        // in the output lists for this activity.
                        break;
                    }
                    // StringBuilder.append writes a null map value as the text "null"; for stock
                    // this is turned into "0.0" after the loop.
                    sigs.append(oneResult.get("Item Sigs")).append(_separator);
                    vendor_no.append(oneResult.get("Vendor")).append(_separator);
                    vendor_name.append(oneResult.get("Vendor name")).append(_separator);
                    stock_in_mau.append(oneResult.get("Stock")).append(_separator);
                    stock_value_in_mau.append(oneResult.get("Stock Value")).append(_separator);
                    lead_time.append(oneResult.get("Lead Time")).append(_separator);

                    sourcingCode = oneResult.get("Sourcing Responsible Code");
                    logisticsCode = oneResult.get("Planning Responsible Code");

                    // A blank code or the code "B00010" is handled alike and replaced by the
                    // default sourcing responsible.
                    if (StringUtils.isBlank(sourcingCode) || sourcingCode.compareTo("B00010") == 0) {
                        sourcingCode = P0045Tools.getDefaultSourcingResponsible();
                    }
                    if (StringUtils.isBlank(logisticsCode)) {
                        // A blank planning code becomes "X" so the lookup below still runs with a
                        // non-blank value.
                        logisticsCode = "X";
                    }

                    User sourcingUser = uf.findOneByProperty("number", sourcingCode);
                    User logisticsUser = uf.findOneByProperty("number", logisticsCode);
                    // If no user has the sourcing number, the default sourcing responsible is
                    // looked up instead.
                    if (sourcingUser == null) {
                        sourcingCode = P0045Tools.getDefaultSourcingResponsible();
                        sourcingUser = uf.findOneByProperty("number", sourcingCode);
                    }

                    responsible_sourcing.append(sourcingUser.getUserName()).append(_separator);
                    responsible_sourcing_name.append(sourcingUser.getFullName()).append(_separator);

                    if (logisticsUser != null) {
                        responsible_logistics.append(logisticsUser.getUserName()).append(_separator);
                        responsible_logistics_name.append(logisticsUser.getFullName()).append(_separator);
                    } else {
                        // For an existing item with no planner user the task is sent back; each
                        // such item is added to errorItem, so items A and B give "For items A, B,
                        // it was not possible to find material planner.", with a belongs_to value
                        // shown as "X (Belongs to)".
                        if (new_item[count].compareTo("No") == 0) {
                            log.debug("No logistics user for code: " + logisticsCode);
                            responsible_logistics.append("").append(_separator);
                            responsible_logistics_name.append("").append(_separator);
                            
                            sendBack = true;
                            if  (StringUtils.isBlank (belongs_to_item)) 
                                errorItem = errorItem.concat(item).concat(", ");
                            else
                                errorItem = errorItem.concat(belongs_to_item).concat (" (Belongs to), ");
                            sError = "For items " + errorItem + "it was not possible to find material planner.";
                        } else {
                            responsible_logistics.append("").append(_separator);
                            responsible_logistics_name.append("").append(_separator);
                        }
                    }
                    count++;
                }
            }

            // Every builder ends with a separator after its last entry, and removeLastChar is
            // applied to each joined list before it is stored.
            activityCtx.put("sigs", P0045Tools.removeLastChar(sigs.toString()));
            activityCtx.put("vendor_no", P0045Tools.removeLastChar(vendor_no.toString()));
            activityCtx.put("vendor_name", P0045Tools.removeLastChar(vendor_name.toString()));
            activityCtx.put("logistic_administrator", P0045Tools.removeLastChar(logistic_administrator.toString()));
            String stock_in_mau_temp = stock_in_mau.toString();
            // Commas are removed from the stock lists, so "1,200.5" is stored as "1200.5"; only
            // stock_in_mau also has "null" replaced with "0.0".
            stock_in_mau_temp = stock_in_mau_temp.replace(",", "");
            stock_in_mau_temp = stock_in_mau_temp.replace("null", "0.0");
            activityCtx.put("stock_in_mau", P0045Tools.removeLastChar(stock_in_mau_temp));
            String stock_value_in_mau_temp = stock_value_in_mau.toString();
            stock_value_in_mau_temp = stock_value_in_mau_temp.replace(",", "");
            log.debug("stock_value_in_mau: " + stock_value_in_mau_temp);
            activityCtx.put("stock_value_in_mau", P0045Tools.removeLastChar(stock_value_in_mau_temp));
            activityCtx.put("lead_time", P0045Tools.removeLastChar(lead_time.toString()));
            activityCtx.put("responsible_sourcing_login", P0045Tools.removeLastChar(responsible_sourcing.toString()));
            activityCtx.put("responsible_sourcing", P0045Tools.removeLastChar(responsible_sourcing_name.toString()));
            activityCtx.put("responsible_logistics_login", P0045Tools.removeLastChar(responsible_logistics.toString()));
            activityCtx.put("responsible_logistics", P0045Tools.removeLastChar(responsible_logistics_name.toString()));

            // Looks up col_administrator in pm_cust_product_lines where col_product_line equals
            // the activity's product_line; the first row wins and no row leaves an empty string.
            SQLFinder finder = FinderFactory.getSQLFinder();
            SQLBuilder builder = new SQLBuilder();
            String product_line = ((String) activityCtx.get("product_line"));
            String sQuery = "SELECT col_administrator FROM pm_cust_product_lines";
            builder.setQuery(sQuery);
            builder.addScalar("col_administrator", StandardBasicTypes.STRING);
            SimpleSQLFilter filter = new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ);
            builder.addFilter(filter);
            log.debug("sQuery: " + sQuery);
            List<Map<String, Object>> col_adm_data = finder.find(builder);
            log.debug("col_adm_data: " + col_adm_data.size());

            Map<String, Object> oneRec = null;
            String sColAdm = "";
            if (col_adm_data.size() > 0) {
                oneRec = col_adm_data.get(0);
                sColAdm = (String) oneRec.get("col_administrator");
            }
            // Replaces the empty logistic_administrator list stored above with the administrator
            // found for the product line.
            activityCtx.put("logistic_administrator", sColAdm);

            // The context is saved before the decision below, so a task left waiting still keeps
            // the lists written in this run.
            ps.setProcessContext(oneAct.getProcessId(), activityCtx);
            as.setActivityContext(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx);

            boolean bSetDates = false;
            String sEoClass = (String) activityCtx.get("eo_class");
            if (_setDateClasses.contains(sEoClass)) {
                bSetDates = true;
            }
            //Jeśli EO class to A, B lub C to akceptujemy z set_date,
            //chyba że nie ma nowego itemu ani sourcingu, a product price jest potrzebny.
            String sNewItem = activityCtx.get("new_item").toString();
            // These context values hold the whole semicolon-joined lists, so indexOf("Yes") is
            // true when any item has "Yes".
            String sNewRevision = activityCtx.get("sourcing_needed").toString();
            String sPPNeeded = activityCtx.get("pp_needed").toString();
            log.debug(sNewItem + "\n" + sNewRevision + "\n" + sPPNeeded);
            log.debug(sNewItem.indexOf("Yes") + "\n" + sNewRevision.indexOf("Yes") + "\n" + sPPNeeded.indexOf("No"));
            if (sNewItem.indexOf("Yes") <= -1 // no new item
                    && sNewRevision.indexOf("Yes") <= -1 // no sourcing
                    && sPPNeeded.indexOf("Yes") > -1) { //pp needed yes
                bSetDates = false;
            }
            // set_date needs approval, a date class and no send-back. A send-back with approval
            // adds an error comment and takes send_back. Approval alone takes accept. Anything
            // else, including a send-back without approval, leaves the task open for the next run.
            if (toApprove && bSetDates && !sendBack) {
                log.debug("Approving with set_date");
                activityCtx.put("akcja_date", "set_date");
                activityCtx.put("akcja", "set_date");
                P0045Tools.acceptActivity(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx, "set_date");
            } else if (toApprove && sendBack) {
                log.debug("Sending back");
                activityCtx.put("akcja", "send_back");
                CommentService cs = ServiceFactory.getCommentService();
                Date dDate = new Date();
                Long lTime = dDate.getTime();
                Comment comment = new Comment();
                comment.setProcessId(oneAct.getProcessId());
                comment.setActivityId(oneAct.getActivityId());
                // The comment is written under user id "admin" with the current time in
                // milliseconds, and holds the last error message set for the send-back.
                comment.setUserId("admin");
                comment.setComment(sError);
                comment.setTimestamp(lTime);
                cs.createComment(comment);
                P0045Tools.acceptActivity(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx, "send_back");
            } else if (toApprove) {
                log.debug("Approving without set_date");
                activityCtx.put("akcja", "accept");
                P0045Tools.acceptActivity(oneAct.getProcessId(), oneAct.getActivityId(), activityCtx, "accept");
            } else {
                log.debug("Task waiting for next XLS verification...");
            }
        }
        ph.setProgress(1.00);
    }

}
