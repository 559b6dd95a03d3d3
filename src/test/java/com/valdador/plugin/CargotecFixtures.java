package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.sql;

import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The world the Cargotec jobs (021) run in: the server's settings they read, the process definitions of the EO
 * package (EO request and its sourcing, logistics, localization and scrap subprocesses) and of the purchase
 * requests and business trips, and the XLS files the administrators put on the server.
 */
final class CargotecFixtures {

    /** The columns of the EO item table the subprocesses copy. */
    static final String[] TABLE = { "new_item_no", "old_item_no", "item_name", "new_item", "type_of_purchase", "item_desc", "sigs",
            "product_group", "revision", "item_status", "change_availibility", "vendor_no", "vendor_name", "responsible_sourcing",
            "responsible_sourcing_login", "responsible_logistics", "responsible_logistics_login", "stock_in_mau", "stock_value_in_mau",
            "stock_end_date", "decision", "sourcing_needed", "influence_on_project", "influence_desc", "belongs_to", "subprocess_line_id",
            "lead_time", "sourcing_start_date", "logistics_start_date", "process_end_date", "critical_item", "when_needed",
            "material_planner_needed", "pp_needed", "obsolete", "logistic_needed", "finance_start_date", "item_stage",
            "localization_process_id" };

    /**
     * These fields are null until world() fills them; eo is also the flag world() checks to skip a
     * second setup.
     */
    static ProcessDefinition eo;
    static ProcessDefinition sourcing;
    static ProcessDefinition logistics;
    static ProcessDefinition localization;
    static ProcessDefinition scrap;
    static ProcessDefinition purchaseRequest;
    static ProcessDefinition businessTrip;
    /**
     * The temporary directory holding the otm and tmp folders and every file written by xlsx.
     */
    static Path files;

    private CargotecFixtures() {
    }

    /**
     * Being synchronized, concurrent test classes wait here, and only the first call does the
     * work. eo is assigned only after the server and parameters are set up, so if an earlier step
     * throws, the next call repeats everything, including a new temporary directory.
     */
    static synchronized void world() throws Exception {
        if (eo != null) {
            return;
        }
        StandIn.server();
        files = Files.createTempDirectory("cargotec");
        parameter("BUFOR.LOGIN", "admin");
        parameter("BUFOR.PASSWORD", "");
        parameter("DEFAULT_ADMINISTRATOR_USERNAME", "admin");
        parameter("DEFAULT_ADMINISTRATOR_PASSWORD", "");
        // The parameter value is the created directory's path as a string with a trailing "/"
        // appended.
        parameter("OTM_EXPORT_FILE_PATH", Files.createDirectories(files.resolve("otm")) + "/");
        parameter("TEMPORARY_FILES_FOLDER", Files.createDirectories(files.resolve("tmp")) + "/");
        // Indexes come first and the activities follow in the order at() moves through them.
        eo = define(new ProcessDefinition("eo", "proces_eo", "EO"), new String[] { "subprocess_line_id", "new_item", "sourcing_needed" },
                "eo_request", "oczekiwanie_na_dane_eo", "sourcing_bufor", "logistics_bufor", "localization_bufer", "Scrap and Rework bufor",
                "update_control_plans");
        sourcing = define(new ProcessDefinition("eo", "sub_sour", "Sourcing"), new String[0], "sourcing", "sourcing_end");
        logistics = define(new ProcessDefinition("eo", "sub_logi", "Logistics"), new String[0], "logistics", "logistics_end");
        localization = define(new ProcessDefinition("eo", "localization", "Localization"), new String[] { "new_item_no", "item_status" },
                "sourcing_localization_to_do", "sourcing_localization_done", "finanse");
        scrap = define(new ProcessDefinition("eo", "sa", "Scrap"), new String[] { "Grand_Total" }, "scrap");
        purchaseRequest = define(new ProcessDefinition("cargotec", "pr_po", "Purchase request"), new String[] { "origin_number" },
                "purchase_request", "waiting_for_bt", "acceptance_dm");
        businessTrip = define(new ProcessDefinition("cargotec", "business_trip", "Business trip"), new String[] { "business_travel_no" },
                "generate_po", "waiting_for_pr_approval", "settlement");
        // Only the five eo-package definitions get the process and activity id variables, in both
        // capitalisations.
        for (ProcessDefinition definition : List.of(eo, sourcing, logistics, localization, scrap)) {
            for (String variable : new String[] { "ProccessId", "ActivityId", "processId", "activityId" }) {
                definition.addVariable(variable, "");
            }
        }
        // scrap is left out here; it gets its own variables further down instead of the item table
        // columns.
        for (ProcessDefinition definition : List.of(eo, sourcing, logistics, localization)) {
            for (String column : TABLE) {
                definition.addVariable(column, "");
            }
            for (String variable : new String[] { "product_line", "akcja", "bufor", "requestor" }) {
                definition.addVariable(variable, "");
            }
        }
        for (String variable : new String[] { "scrap_process_id", "rework_process_id", "assignment_sourcing", "assignment_quality",
                "pdt_responsible", "pdt_master" }) {
            eo.addVariable(variable, "");
        }
        // Only the three subprocesses record main_process_id, not eo or scrap.
        for (ProcessDefinition subprocess : List.of(sourcing, logistics, localization)) {
            subprocess.addVariable("main_process_id", "");
        }
        sourcing.addVariable("sourcing_assignments", "");
        localization.addVariable("sourcing_assignments", "");
        localization.addVariable("duplicate_status", "");
        logistics.addVariable("logistic_assignments", "");
        for (String variable : new String[] { "item_number", "Quantity", "Total_Value", "Item_Value", "Grand_Total" }) {
            scrap.addVariable(variable, "");
        }
        // the number a new PR is given
        purchaseRequest.addVariable("pr_no", "PR/NEW");
    }

    /** Defines the process with its activities in order, each performed by admin; the indexes of package eo are columns of its table. */
    private static ProcessDefinition define(ProcessDefinition definition, String[] indexes, String... activities) {
        // Every activity gets the same string as id and name, with admin as performer.
        for (String activity : activities) {
            definition.addActivity(activity, activity, "admin");
        }
        for (String index : indexes) {
            // The boolean is true only for package eo and an index other than Grand_Total. For
            // example, eo's subprocess_line_id gets true, scrap's Grand_Total gets false, and
            // purchaseRequest's origin_number gets false because its package is cargotec.
            definition.addIndex(new ProcessIndex(index, index, IndexType.STRING, definition.getPackageId().equals("eo") && !index.equals("Grand_Total")));
        }
        // The definition is registered only after its activities and indexes are added; world()
        // adds the variables to the same object afterwards.
        HostStore.get().define(definition);
        return definition;
    }

    static void parameter(String key, String value) throws Exception {
        StandIn.parameter("Cargotec", key, value);
    }

    /** A process of the definition with the variables, moved on (by admin) until the given activity is open. */
    static String at(ProcessDefinition definition, String activityDefinitionId, Map<String, Object> variables) {
        // The caller's map is copied into a new HashMap, so an immutable Map.of can be passed in.
        String process = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(
                definition.getProcessDefinitionId(), "admin", null, definition.getPackageId(), new HashMap<>(variables)));
        // Each pass accepts the first open activity with the decision "next" and reads the open
        // activity again. If the requested activity is already open after creation, nothing is
        // accepted. If it never opens, the loop runs until open() finds no open activity and
        // get(0) throws IndexOutOfBoundsException.
        for (Activity open = open(process); !open.getActivityDefinitionId().equals(activityDefinitionId); open = open(process)) {
            AcceptationDefinition acceptation = new AcceptationDefinition(process, open.getActivityId(), "admin", "next");
            // Ownership is ignored so that admin can accept whatever activity is open.
            acceptation.setIgnoreOwnerShip(true);
            ServiceFactory.getActivityService().acceptActivity(acceptation);
        }
        return process;
    }

    static Activity open(String process) {
        // Only the first entry of the open-activity list is returned; any other activities open at
        // the same time are not looked at.
        return ServiceFactory.getActivityService().getOpenActivitiesForProcess(process).get(0);
    }

    /** The activity of the definition in the process (the last one created). */
    static Activity activityOf(String process, String activityDefinitionId) {
        // reduce keeps the second element of every pair, which leaves the last match in list
        // order; with no match, orElseThrow throws NoSuchElementException.
        return HostStore.list(HostStore.get().activities()).stream()
                .filter(activity -> activity.getProcessId().equals(process) && activity.getActivityDefinitionId().equals(activityDefinitionId))
                .reduce((first, second) -> second).orElseThrow();
    }

    /** The processes of the definition whose variable has the value. */
    static List<String> processes(ProcessDefinition definition, String variable, Object value) {
        // Definitions are compared by identity, so only processes holding this exact definition
        // object match. value must not be null, because equals is called on it.
        return HostStore.list(HostStore.get().processes()).stream()
                .filter(process -> process.getProcessDefinition() == definition && value.equals(process.getVariables().get(variable)))
                .map(process -> process.getProcessId()).collect(java.util.stream.Collectors.toList());
    }

    /** A product line with the people of its stages. */
    static void productLine(String line, String groups, String involved, String administrator, String sourcingInvolved,
            String sourcingAdministrator, String qualityInvolved) throws Exception {
        // The seven values go into the table in its column order, each passed through quoted.
        sql("INSERT INTO pm_cust_product_lines VALUES (" + String.join(", ", quoted(line, groups, involved, administrator, sourcingInvolved,
                sourcingAdministrator, qualityInvolved)) + ")");
    }

    /** An item of the ERP's item data: item, sigs, signal, vendor, vendor name, sourcing code, planning code, stock, stock value. */
    static void item(String item, String sigs, String signal, String vendor, String vendorName, String sourcingCode, String planningCode,
            String stock, String stockValue) throws Exception {
        // Besides the arguments, every item gets fixed values: revision A, lead time 14, price 1.5
        // EUR, estimated cost 2.0, and names derived from the codes, such as "Person " plus the
        // sourcing code.
        sql("INSERT INTO pm_cust_eo_items (item, revision, description, item_sigs, item_signal, vendor, vendor_name, lead_time, "
                + "sourcing_responsible_code, sourcing_responsible_person, purchase_price, purchase_currency, planning_responsible_code, "
                + "planning_responsible_name, stock, stock_value, estimated_cost_price) VALUES (" + String.join(", ", quoted(item, "A",
                        "desc " + item, sigs, signal, vendor, vendorName, "14", sourcingCode, "Person " + sourcingCode, "1.5", "EUR",
                        planningCode, "Planner " + planningCode, stock, stockValue, "2.0")) + ")");
    }

    private static String[] quoted(String... values) {
        String[] quoted = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null becomes the bare SQL keyword NULL. Any other value is wrapped in single
            // quotes with each inner quote doubled, so it's becomes 'it''s'.
            quoted[i] = values[i] == null ? "NULL" : "'" + values[i].replace("'", "''") + "'";
        }
        return quoted;
    }

    /** An XLSX file of the given name whose first sheet holds the rows (the first row its header, after a title row). */
    static Path xlsx(String name, String[]... rows) throws Exception {
        // Files.newOutputStream creates the file or truncates an existing one of the same name in
        // the shared directory.
        Path file = files.resolve(name);
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = workbook.createSheet("Data");
            // Row 0 holds only a title, so the first array of rows, the header, lands in row 1 and
            // the data from row 2.
            sheet.createRow(0).createCell(0).setCellValue("Export " + name);
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i + 1);
                for (int j = 0; j < rows[i].length; j++) {
                    // A null entry leaves the cell out altogether instead of writing an empty
                    // string.
                    if (rows[i][j] != null) {
                        row.createCell(j).setCellValue(rows[i][j]);
                    }
                }
            }
            // The workbook is written before try-with-resources closes the workbook and then the
            // stream.
            workbook.write(out);
        }
        return file;
    }

    /** The EO table variables of the rows, each row its values by column (the others empty). */
    @SafeVarargs
    static Map<String, Object> table(Map<String, String>... rows) {
        // Every TABLE column gets an entry, even with zero rows, in which case each value is the
        // empty string.
        Map<String, Object> variables = new HashMap<>();
        for (String column : TABLE) {
            StringBuilder cells = new StringBuilder();
            for (int i = 0; i < rows.length; i++) {
                // Cells are joined with ";" in row order, and a missing column counts as empty.
                // For two rows where new_item_no is A1 and B2, the value is "A1;B2"; a column
                // absent from both rows gives ";".
                cells.append(i > 0 ? ";" : "").append(rows[i].getOrDefault(column, ""));
            }
            variables.put(column, cells.toString());
        }
        return variables;
    }
}
