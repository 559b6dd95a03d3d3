/*
 * Runs the jobs of the EO request processes and of their sourcing, logistics, localization and
 * scrap subprocesses, and checks what they write. Data choosers are called through
 * ComponentInvoker with a query, automatic tasks run on a process placed at a named activity by
 * at(...), and planned tasks run with parameters only. State is shared across the class:
 * CargotecFixtures.world() plus users, ERP user numbers and vendor rows set up in world(), and
 * product lines and items that each test adds. Variables that describe items are read back as
 * semicolon-joined values, one position for each row given to table(...), for example
 * "Sourcing;Logistics finished". Subprocesses link back to their main process through
 * main_process_id and to an item position through subprocess_line_id.
 */
package com.valdador.plugin;

import static com.valdador.plugin.CargotecFixtures.activityOf;
import static com.valdador.plugin.CargotecFixtures.at;
import static com.valdador.plugin.CargotecFixtures.eo;
import static com.valdador.plugin.CargotecFixtures.item;
import static com.valdador.plugin.CargotecFixtures.localization;
import static com.valdador.plugin.CargotecFixtures.logistics;
import static com.valdador.plugin.CargotecFixtures.open;
import static com.valdador.plugin.CargotecFixtures.processes;
import static com.valdador.plugin.CargotecFixtures.productLine;
import static com.valdador.plugin.CargotecFixtures.scrap;
import static com.valdador.plugin.CargotecFixtures.sourcing;
import static com.valdador.plugin.CargotecFixtures.table;
import static com.valdador.plugin.CargotecFixtures.xlsx;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessState;
import com.valdador.pwfl.util.HostStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of the Cargotec EO requests (021, in the Valdador plugin): choosers, automatic tasks and scheduled tasks, through the start. */
class CargotecEoJobsTest {

    /**
     * Computed once when the class loads, in the yyyy-MM-dd format the jobs use for start and end
     * dates.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @BeforeAll
    static void world() throws Exception {
        CargotecFixtures.world();
        user("mcint/sb1", "sb1@cargotec.example");
        user("mcint/lb1", "lb1@cargotec.example");
        user("sadm.eo", "sadm@cargotec.example");
        user("ladm.eo", "ladm@cargotec.example");
        // mp.eo and src.eo get the ERP numbers PLN-7 and SRC-1. Items that name PLN-7 as planner
        // or SRC-1 as sourcing person are resolved to these logins, as the logistics and EO data
        // tests assert.
        numbered("mp.eo", "PLN-7");
        numbered("src.eo", "SRC-1");
        // Two vendors that the vendor chooser searches and that the jobs use to fill vendor names
        // from vendor numbers.
        sql("INSERT INTO pm_cust_kontrahenci VALUES ('V-1001', 'Acme Hydraulics', '5250001', 'Prosta 1', '00-001', 'Warszawa', 'PL')",
                "INSERT INTO pm_cust_kontrahenci VALUES ('V-1002', 'Beta Steel', '5250002', 'Krzywa 2', '30-001', 'Kraków', 'PL')");
    }

    /** A user with the number the ERP knows him by. */
    static void numbered(String login, String number) throws Exception {
        user(login, login + "@cargotec.example");
        // The number column is what the jobs compare with the planner and sourcing numbers of
        // items.
        sql("UPDATE usertable SET number = '" + number + "' WHERE userid = '" + login + "'");
    }

    static List<Map<String, ?>> chosen(String id, String query, Map<String, String> values) throws Exception {
        // The component is called by id with its form values; the query text travels in
        // ComponentQueryData together with Pagination(null, 0, 50).
        InvocationResult result = StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(id, values,
                new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData(query, new Pagination(null, 0, 50), null))));
        // The supplier puts the whole result into the failure message when the call fails.
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    static List<Object> column(List<Map<String, ?>> rows, String column) {
        // Picks one key from each row in order; rows without that key give null.
        return rows.stream().map(row -> row.get(column)).collect(Collectors.toList());
    }

    @Test
    void productLinesAreChosenOnceEach() throws Exception {
        // A unique line name keeps the other tests' product lines out of the count.
        String line = unique("Line ");
        productLine(line, "", "", "", "", "", "");
        productLine(line, "G", "", "", "", "", "");
        // The same line appears in two rows with different groups, yet the chooser lists it
        // exactly once.
        assertEquals(1, column(chosen("eo-product-line", "", Map.of()), "value").stream().filter(line::equals).count());
    }

    @Test
    void productGroupsOfTheLineAreItsListedGroups() throws Exception {
        String line = unique("Line ");
        // "Cranes,,Loaders,Cranes" becomes Cranes and Loaders: the empty entry is dropped, the
        // repeat is removed, and first-seen order is kept.
        productLine(line, "Cranes,,Loaders,Cranes", "", "", "", "", "");
        // A second line's group must not appear in the list, so the groups are filtered by the
        // product_line value.
        productLine(unique("Line "), "Other", "", "", "", "", "");
        assertEquals(List.of("Cranes", "Loaders"), column(chosen("eo-product-group", "", Map.of("product_line", line)), "value"));
    }

    @Test
    void partTypesTakeTheGivenFlagsOverTheirOwn() throws Exception {
        String type = unique("Casting ");
        // The part type's own flags are Yes for sourcing and No for logistics.
        sql("INSERT INTO pm_cust_part_types VALUES ('" + type + "', 'Yes', 'No')");
        // The given sourcing flag is empty, so the type's own Yes is kept. The given logistic flag
        // is Yes, so it replaces the type's own No.
        List<Map<String, ?>> chosen = chosen("eo-part-type", "", Map.of("sourcing_needed", "", "logistic_needed", "Yes"));
        assertTrue(chosen.contains(Map.of("value", type, "sourcing_needed", "Yes", "logistic_needed", "Yes")), chosen::toString);
    }

    @Test
    void vendorsAreFoundByNumberOrName() throws Exception {
        // "Hydraul" matches part of a vendor name, and the row returns the number as value along
        // with vendor_name. "V-1002" matches by vendor number.
        assertEquals(List.of(Map.of("value", "V-1001", "vendor_name", "Acme Hydraulics")), chosen("eo-vendor-dc", "Hydraul", Map.of()));
        assertEquals(List.of("V-1002"), column(chosen("eo-vendor-dc", "V-1002", Map.of()), "value"));
    }

    @Test
    void responsiblesAreTheExistingSourcingPeopleOfTheLineAfterVmiWhenDelegating() throws Exception {
        String line = unique("Line ");
        // The fifth column lists the line's sourcing people; ghost.eo is never created as a user,
        // so the chooser drops it.
        productLine(line, "", "", "", "mcint/sb1,ghost.eo,sadm.eo", "", "");
        // An activityId ending in delegate_sourcing makes the chooser put the VMI entry first.
        List<Map<String, ?>> chosen = chosen("eo-reposnsible", "", Map.of("product_line", line, "responsible_key", "Sourcing",
                "activityId", "77_eo_delegate_sourcing"));
        assertEquals(List.of("VMI", "mcint/sb1", "sadm.eo"), column(chosen, "userdata"));
        // value holds the user's display name while userdata holds the login.
        assertEquals("Mcint/sb1 Nowak", chosen.get(1).get("value"));
    }

    @Test
    void eoClassesAreAToG() throws Exception {
        List<Map<String, ?>> chosen = chosen("eo-class-dc", "", Map.of());
        // The chooser returns the classes A to G in order, each described as "Class " followed by
        // its letter.
        assertEquals(List.of("A", "B", "C", "D", "E", "F", "G"), column(chosen, "value"));
        assertEquals("Class C", chosen.get(2).get("eo_class_desc"));
    }

    @Test
    void preprocessingFindsTheRequestorsProductLineAndThePostDeliveryMasters() throws Exception {
        String line = unique("Line ");
        // req.eo appears only in this line's third column, and preprocessing writes this line's
        // name as the requestor's product line.
        productLine(line, "", "x.eo,req.eo", "", "", "", "");
        user("req.eo", "req@cargotec.example");
        user("pdm1.eo", "pdm1@cargotec.example");
        // Role post_delivery_master of package eo reaches pdm1.eo through a position; both
        // pdt_responsible and pdt_master are filled from it.
        sql("INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) VALUES ('post_delivery_master', 'PDM', 'eo', 'proces_eo')",
                "INSERT INTO pm_positions (positionname, positionsymbol, userid) SELECT 'PDM', 'PDM_EO1', objectid FROM usertable WHERE userid = 'pdm1.eo'",
                "INSERT INTO pm_position_role SELECT p.id, r.id FROM pm_positions p, pm_roles r WHERE p.positionsymbol = 'PDM_EO1' AND r.roleid = 'post_delivery_master'");
        String process = at(eo, "eo_request", Map.of("requestor", "req.eo"));

        // Each parameter names the process variable the job writes that result to; here the names
        // match the variables.
        run("preprocessData", values("@process", process, "product_line", "product_line", "pdt_responsible", "pdt_responsible", "pdt_master",
                "pdt_master"));

        assertEquals(line, context(process).get("product_line"));
        assertEquals("pdm1.eo", context(process).get("pdt_responsible"));
        assertEquals("pdm1.eo", context(process).get("pdt_master"));
    }

    @Test
    void settingUsersNumbersTheLinesAndSendsItemsWithoutSourcingOrLogisticsToControlPlans() throws Exception {
        String line = unique("Line ");
        productLine(line, "", "", "", "", "", "q.eo1,q.eo2");
        // Neither item is new or needs sourcing or logistics, so both take the path straight to
        // control plans.
        Map<String, Object> variables = new HashMap<>(table(Map.of("new_item_no", "S1", "new_item", "No", "sourcing_needed", "No",
                "logistic_needed", "No", "type_of_purchase", "Purchase"), Map.of("new_item_no", "S2", "new_item", "No", "sourcing_needed",
                        "No", "logistic_needed", "No", "type_of_purchase", "Manufactured")));
        variables.put("product_line", line);
        String process = at(eo, "eo_request", variables);

        // The job is given the id of the process's open activity, as the engine would give it.
        run("set-users", values("@process", process, "processId", process, "activityId", open(process).getActivityId()));

        Map<String, Object> context = context(process);
        // Line ids are five-digit, zero-padded positions, so the first item gets 00001 and the
        // second 00002.
        assertEquals("00001;00002", context.get("subprocess_line_id"));
        assertEquals("Logistics finished;Logistics finished", context.get("item_status"));
        assertEquals("No issue;No issue", context.get("decision"));
        // Each item gets today as its logistics start date, so two items give TODAY;TODAY.
        assertEquals(TODAY + ";" + TODAY, context.get("logistics_start_date"));
        // With nothing to delegate, the action goes to update_control_plans, and the quality
        // people of the line's seventh column are joined with ';' (q.eo1,q.eo2 gives q.eo1;q.eo2).
        assertEquals("update_control_plans", context.get("akcja"));
        assertEquals("q.eo1;q.eo2", context.get("assignment_quality"));
    }

    @Test
    void settingUsersAssignsSourcingAndLogisticsFromTheItemsAndEmployeesFilesOfTheServer() throws Exception {
        files();
        String line = unique("Line ");
        // The columns give logistics people mcint/lb1, logistics administrator ladm.eo, sourcing
        // people mcint/sb1, sourcing administrator sadm.eo and quality q.eo1.
        productLine(line, "", "mcint/lb1", "ladm.eo", "mcint/sb1", "sadm.eo", "q.eo1");
        Map<String, Object> variables = new HashMap<>(table(Map.of("new_item_no", "F1", "new_item", "No", "sourcing_needed", "Yes",
                "logistic_needed", "Yes", "type_of_purchase", "Purchase", "material_planner_needed", "Yes")));
        variables.put("product_line", line);
        String process = at(eo, "eo_request", variables);

        run("set-users", values("@process", process, "processId", process, "activityId", open(process).getActivityId()));

        Map<String, Object> context = context(process);
        // Traced through the exports: item F1 has Ordering E7, employee E7 has code sb1, and the
        // matching login is mcint/sb1. Planner E8 likewise becomes lb1 and then mcint/lb1, vendor
        // V-1001 takes its name from pm_cust_kontrahenci, and Actual Stock 12 becomes
        // stock_in_mau.
        assertEquals("mcint/sb1", context.get("responsible_sourcing_login"));
        assertEquals("V-1001", context.get("vendor_no"));
        assertEquals("Acme Hydraulics", context.get("vendor_name"));
        // The sourcing assignment goes to the line's sourcing administrator, not to the
        // responsible person.
        assertEquals("sadm.eo", context.get("assignment_sourcing"));
        assertEquals("mcint/lb1", context.get("responsible_logistics_login"));
        assertEquals("12", context.get("stock_in_mau"));
        // sourcing and logistics are both delegated; the item needs the priorities set first
        assertEquals("set_date", context.get("akcja"));
    }

    /** The items and employees exports the administrator keeps on the server. */
    static synchronized void files() throws Exception {
        // The row count makes files() run once for the whole run, and synchronized keeps
        // concurrent callers from inserting twice.
        if (((Number) ValdadorFixtures.rows("SELECT COUNT(*) AS n FROM pm_cust_files").get(0).get("n")).intValue() > 0) {
            return;
        }
        // A header row plus one row for item F1, pointing to ordering employee E7 and planner E8.
        String items = xlsx("items.xlsx", new String[] { "Item", "Ordering", "Buy from", "Planner ID", "Actual Stock" },
                new String[] { "F1", "E7", "V-1001", "E8", "12" }).toString();
        String employees = xlsx("employees.xlsx", new String[] { "Employee", "Logonc Cde" }, new String[] { "E7", "sb1" },
                new String[] { "E8", "lb1" }).toString();
        // The server keeps each export as a name and a file path in pm_cust_files.
        sql("INSERT INTO pm_cust_files VALUES ('Items', '" + items + "'), ('Employees', '" + employees + "')");
    }

    @Test
    void settingUsersWithoutQualityPeopleForTheLineTellsTheAdministrator() throws Exception {
        String line = unique("Line ");
        productLine(line, "", "", "", "", "", "");
        // The line has no quality people, yet the item still goes to the control-plan task that
        // needs one.
        Map<String, Object> variables = new HashMap<>(table(Map.of("new_item_no", "S1", "new_item", "No", "sourcing_needed", "No",
                "logistic_needed", "No", "type_of_purchase", "Manufactured")));
        variables.put("product_line", line);
        String process = at(eo, "eo_request", variables);

        // StandIn.run returns the InvocationResult itself, so the test can read the error.
        InvocationResult result = StandIn.run("set-users", values("@process", process, "processId", process, "activityId",
                open(process).getActivityId()));

        // The message includes the product line name; the job reports it both as the run's error
        // and as the process's only comment.
        String message = "There is no assignment to task 'Update control plans' for product line " + line + ". Contact system administrator.";
        assertEquals(message, result.getError().getMessage());
        assertEquals(List.of(message), comments(process));
    }

    static List<String> comments(String process) {
        return ServiceFactory.getCommentService().getCommentsForProcess(process).stream().map(Comment::getComment).collect(Collectors.toList());
    }

    @Test
    void sourcingSubprocessesAreStartedForExistingItemsNeedingSourcing() throws Exception {
        // Only G1 is an existing item that needs sourcing and is waiting for delegation; G2 is
        // already finished.
        Map<String, Object> variables = new HashMap<>(table(
                Map.of("new_item_no", "G1", "new_item", "No", "sourcing_needed", "Yes", "item_status", "Delegate sourcing",
                        "responsible_sourcing_login", "mcint/sb1"),
                Map.of("new_item_no", "G2", "new_item", "No", "sourcing_needed", "No", "item_status", "Logistics finished",
                        "responsible_sourcing_login", "sadm.eo")));
        variables.put("product_line", "Kalmar");
        String process = at(eo, "eo_request", variables);

        run("generateSubprocessesSourcing", values("@process", process, "processId", process, "activityId", open(process).getActivityId(),
                "processType", ""));

        // Subprocesses are found by their main_process_id variable; only G1 gets one.
        List<String> subprocesses = processes(sourcing, "main_process_id", process);
        assertEquals(1, subprocesses.size());
        Map<String, Object> subprocess = context(subprocesses.get(0));
        // The subprocess takes G1's responsible sourcing login as its assignment and starts with
        // status Sourcing.
        assertEquals("mcint/sb1", subprocess.get("sourcing_assignments"));
        assertEquals("G1", subprocess.get("new_item_no"));
        assertEquals("Sourcing", subprocess.get("item_status"));
        // In the main process only G1's position changes to Sourcing; the action is set to brak
        // and the buffer is named sourcing.
        assertEquals("Sourcing;Logistics finished", context(process).get("item_status"));
        assertEquals("brak", context(process).get("akcja"));
        assertEquals("sourcing", context(process).get("bufor"));
    }

    @Test
    void finishedSourcingIsWrittenBackAndClosesTheBuffer() throws Exception {
        // The main process waits in sourcing_bufor, with U1 in sourcing and U2 already finished.
        Map<String, Object> main = new HashMap<>(table(
                Map.of("new_item_no", "U1", "subprocess_line_id", "00001", "item_status", "Sourcing", "pp_needed", "No",
                        "material_planner_needed", "No"),
                Map.of("new_item_no", "U2", "subprocess_line_id", "00002", "item_status", "Logistics finished", "pp_needed", "No",
                        "material_planner_needed", "No")));
        String mainProcess = at(eo, "sourcing_bufor", main);
        // subprocess_line_id 00001 ties this subprocess to the first item position of the main
        // process.
        Map<String, Object> sub = new HashMap<>(table(Map.of("new_item_no", "U1", "subprocess_line_id", "00001", "item_status", "Sourcing",
                "vendor_no", "V-1002")));
        sub.put("main_process_id", mainProcess);
        sub.put("akcja", "confirm");
        String subprocess = at(sourcing, "sourcing_end", sub);

        run("updateEoAfterSourcing", values("@process", subprocess, "processId", subprocess, "activityId", open(subprocess).getActivityId()));

        Map<String, Object> context = context(mainProcess);
        assertEquals("Sourcing finished;Logistics finished", context.get("item_status"));
        // Only position one receives the vendor and the end date, so the second position stays
        // empty after the ';'.
        assertEquals("V-1002;", context.get("vendor_no"));
        assertEquals(TODAY + ";", context.get("process_end_date"));
        ActivityEntity buffer = (ActivityEntity) activityOf(mainProcess, "sourcing_bufor");
        // With U2 already finished and U1 now finished too, the buffer activity is completed with
        // action update_control_plans.
        assertEquals(ActivityState.COMPLETED, buffer.getState());
        assertEquals("update_control_plans", buffer.getActionName());
    }

    @Test
    void logisticsSubprocessesAreStartedWithTheItemsStock() throws Exception {
        // ERP data for L1: sigs S-L1, class ABC, vendor V-1001 with its name, sourcing number
        // SRC-1, planner number PLN-7, stock 7 and stock value 70.5.
        item("L1", "S-L1", "ABC", "V-1001", "Acme Hydraulics", "SRC-1", "PLN-7", "7", "70.5");
        Map<String, Object> variables = new HashMap<>(table(Map.of("new_item_no", "L1", "new_item", "No", "item_status", "Delegate logistics",
                "material_planner_needed", "Yes", "responsible_logistics_login", "mcint/lb1")));
        variables.put("product_line", "Kalmar");
        String process = at(eo, "eo_request", variables);

        run("generateSubprocessesLogistic", values("@process", process, "processId", process, "activityId", open(process).getActivityId(),
                "processType", ""));

        List<String> subprocesses = processes(logistics, "main_process_id", process);
        assertEquals(1, subprocesses.size());
        Map<String, Object> subprocess = context(subprocesses.get(0));
        // The subprocess takes the responsible logistics login as its assignment, and the stock
        // figures come from the item's ERP data as text.
        assertEquals("mcint/lb1", subprocess.get("logistic_assignments"));
        assertEquals("7", subprocess.get("stock_in_mau"));
        assertEquals("70.5", subprocess.get("stock_value_in_mau"));
        assertEquals("Logistics", context(process).get("item_status"));
        // The main item's status becomes Logistics, influence_on_project is set to Yes, and the
        // buffer is named logistics.
        assertEquals("Yes", context(process).get("influence_on_project"));
        assertEquals("logistics", context(process).get("bufor"));
    }

    @Test
    void finishedLogisticsIsWrittenBackAndClosesTheBuffer() throws Exception {
        Map<String, Object> main = new HashMap<>(table(
                Map.of("new_item_no", "K1", "subprocess_line_id", "00001", "item_status", "Logistics"),
                Map.of("new_item_no", "K2", "subprocess_line_id", "00002", "item_status", "Sourcing finished")));
        String mainProcess = at(eo, "logistics_bufor", main);
        Map<String, Object> sub = new HashMap<>(table(Map.of("new_item_no", "K1", "subprocess_line_id", "00001", "item_status", "Logistics",
                "responsible_logistics_login", "mcint/lb1")));
        sub.put("main_process_id", mainProcess);
        sub.put("akcja", "confirm");
        String subprocess = at(logistics, "logistics_end", sub);

        run("updateEoAfterLogistic", values("@process", subprocess, "processId", subprocess, "activityId", open(subprocess).getActivityId()));

        Map<String, Object> context = context(mainProcess);
        assertEquals("Logistics finished;Sourcing finished", context.get("item_status"));
        assertEquals("mcint/lb1;", context.get("responsible_logistics_login"));
        ActivityEntity buffer = (ActivityEntity) activityOf(mainProcess, "logistics_bufor");
        assertEquals(ActivityState.COMPLETED, buffer.getState());
        assertEquals("update_control_plans", buffer.getActionName());
    }

    @Test
    void localizationSubprocessesAreStartedForNewItems() throws Exception {
        String line = unique("Line ");
        productLine(line, "", "", "", "", "", "q.eo1");
        // Only N1 is a new item, so only N1 gets a localization subprocess; its sourcing login
        // becomes the subprocess's assignment.
        Map<String, Object> variables = new HashMap<>(table(
                Map.of("new_item_no", "N1", "new_item", "Yes", "responsible_sourcing_login", "mcint/sb1", "responsible_sourcing", "Sb1 Nowak"),
                Map.of("new_item_no", "N2", "new_item", "No", "sourcing_needed", "No", "item_status", "Logistics finished")));
        variables.put("product_line", line);
        String process = at(eo, "eo_request", variables);

        run("generateLocalizatonProcess", values("@process", process, "processId", process, "activityId", open(process).getActivityId(),
                "processType", ""));

        List<String> subprocesses = processes(localization, "main_process_id", process);
        assertEquals(1, subprocesses.size());
        Map<String, Object> subprocess = context(subprocesses.get(0));
        assertEquals("mcint/sb1", subprocess.get("sourcing_assignments"));
        assertEquals("N1", subprocess.get("new_item_no"));
        assertEquals("Sourcing", subprocess.get("item_status"));
        assertEquals("Localization;Logistics finished", context(process).get("item_status"));
        // The action is left empty, and the quality assignment is filled from the line's seventh
        // column.
        assertEquals("", context(process).get("akcja"));
        assertEquals("q.eo1", context(process).get("assignment_quality"));
    }

    @Test
    void finishedLocalizationIsWrittenBackAndDelegatesLogistics() throws Exception {
        // Z1 is new and needs no sourcing, and it sits at position 00001, which the subprocess
        // below refers to.
        Map<String, Object> main = new HashMap<>(table(
                Map.of("new_item_no", "Z1", "subprocess_line_id", "00001", "item_status", "Localization", "new_item", "Yes",
                        "sourcing_needed", "No"),
                Map.of("new_item_no", "Z2", "subprocess_line_id", "00002", "item_status", "Logistics finished")));
        String mainProcess = at(eo, "localization_bufer", main);
        Map<String, Object> sub = new HashMap<>(table(Map.of("new_item_no", "Z1", "subprocess_line_id", "00001", "item_status", "Finance",
                "vendor_no", "V-1002")));
        sub.put("main_process_id", mainProcess);
        String subprocess = at(localization, "finanse", sub);

        run("updateEOAfterLocalization", values("@process", subprocess, "processId", subprocess, "activityId",
                open(subprocess).getActivityId()));

        // The subprocess itself moves on to Accepted.
        assertEquals("Accepted", context(subprocess).get("item_status"));
        Map<String, Object> context = context(mainProcess);
        assertEquals("Localization finished;Logistics finished", context.get("item_status"));
        assertEquals("V-1002;", context.get("vendor_no"));
        // Position one gets the vendor and today's logistics start date; position two stays empty.
        assertEquals(TODAY + ";", context.get("logistics_start_date"));
        ActivityEntity buffer = (ActivityEntity) activityOf(mainProcess, "localization_bufer");
        assertEquals(ActivityState.COMPLETED, buffer.getState());
        // Unlike the sourcing and logistics write-backs, the localization buffer closes with
        // delegate_logistic.
        assertEquals("delegate_logistic", buffer.getActionName());
    }

    @Test
    void itemsDecidedForScrapGetAScrapProcessWithTheirStockValue() throws Exception {
        // SC1 has no old number, SC2 has OLD2, and SC3 has no scrap decision, so it stays out of
        // the scrap process.
        String process = at(eo, "eo_request", table(
                Map.of("new_item_no", "SC1", "old_item_no", "", "decision", "Scrap", "stock_in_mau", "4", "stock_value_in_mau", "10.00"),
                Map.of("new_item_no", "SC2", "old_item_no", "OLD2", "decision", "Scrap", "stock_in_mau", "3", "stock_value_in_mau", "7"),
                Map.of("new_item_no", "SC3", "decision", "No issue")));

        run("generateScrapAndReworkProcesses", values("@process", process, "processId", process, "activityId", open(process).getActivityId()));

        String scrapProcess = (String) context(process).get("scrap_process_id");
        Map<String, Object> scrap = context(scrapProcess);
        // The old item number is used when present; otherwise the new one is, which gives SC1 and
        // OLD2.
        assertEquals("SC1;OLD2", scrap.get("item_number"));
        assertEquals("4;3", scrap.get("Quantity"));
        // Unit value is stock value divided by quantity, rounded to two places: 10.00 / 4 gives
        // 2.5 and 7 / 3 gives 2.33. Grand_Total is the sum of the stock values, 10 + 7 = 17.0,
        // stored as a Double.
        assertEquals("2.5;2.33", scrap.get("Item_Value"));
        assertEquals(17.0, scrap.get("Grand_Total"));
        // Scrapped items get status Scrap, and the remaining item moves to Waiting for
        // implementation.
        assertEquals("Scrap;Scrap;Waiting for implementation", context(process).get("item_status"));
    }

    @Test
    void notificationsToLogisticsLeaveAnEoWithoutItemsAsItIs() throws Exception {
        // table() with no rows gives item variables with no entries, and the job leaves them
        // unchanged.
        Map<String, Object> variables = new HashMap<>(table());
        variables.put("eo_number", "EO/1");
        String process = at(eo, "eo_request", variables);

        run("sendNotificationsToLogistics", values("@process", process, "processId", process, "activityId", open(process).getActivityId()));

        assertEquals("", context(process).get("new_item_no"));
    }

    @Test
    void eoBuffersCloseWhenTheirLocalizationOrScrapHasEnded() throws Exception {
        // A finished localization process with an EO waiting on it in its buffer.
        String localizationProcess = at(localization, "finanse", Map.of());
        WorkflowEngine.close(HostStore.get().processes().get(localizationProcess), ProcessState.COMPLETED, ActivityState.COMPLETED);
        String waitingForLocalization = at(eo, "localization_bufer", Map.of("localization_process_id", localizationProcess, "item_status",
                "A Localization"));
        // A finished scrap process whose Grand_Total uses a decimal comma.
        String scrapProcess = at(scrap, "scrap", Map.of("Grand_Total", "12,50"));
        WorkflowEngine.close(HostStore.get().processes().get(scrapProcess), ProcessState.COMPLETED, ActivityState.COMPLETED);
        String waitingForScrap = at(eo, "Scrap and Rework bufor", Map.of("scrap_process_id", scrapProcess, "rework_process_id", "",
                "item_status", "Scrap;Waiting for implementation"));
        // A localization that is still open, so its EO must stay in the buffer.
        String openLocalization = at(localization, "sourcing_localization_to_do", Map.of());
        String stillLocalizing = at(eo, "localization_bufer", Map.of("localization_process_id", openLocalization));

        // The planned task takes no parameters and looks at every waiting EO on its own.
        run("planned-task-update-eo-process", values());

        ActivityEntity localized = (ActivityEntity) activityOf(waitingForLocalization, "localization_bufer");
        assertEquals("estimate_costs", localized.getActionName());
        // The Localization part of the status is replaced and the prefix is kept: "A Localization"
        // becomes "A Waiting for implementation".
        assertEquals("A Waiting for implementation", context(waitingForLocalization).get("item_status"));
        ActivityEntity scrapped = (ActivityEntity) activityOf(waitingForScrap, "Scrap and Rework bufor");
        assertEquals("estimate_costs_after_scrap_and_rework", scrapped.getActionName());
        // "12,50" is read with a decimal comma and stored as scrap_cost 12.5.
        assertEquals(12.5, context(waitingForScrap).get("scrap_cost"));
        // The buffer of the unfinished localization keeps the NOT_STARTED state at(...) gave it.
        assertTrue(activityOf(stillLocalizing, "localization_bufer").getState() == ActivityState.NOT_STARTED);
    }

    @Test
    void localizationToDoIsConfirmedWithTheItemDataOfTheErp() throws Exception {
        // T1 has class ABC and is confirmed; T2 below has class GN1 and stays open.
        item("T1", "S-T1", "ABC", "V-1002", "Beta Steel", "SRC-9", "PLN-9", "1", "1");
        String process = at(localization, "sourcing_localization_to_do", Map.of("new_item_no", "T1", "sigs", "", "vendor_name", "",
                "vendor_no", "", "responsible_sourcing", ""));
        item("T2", "S-T2", "GN1", "V-1002", "Beta Steel", "SRC-9", "PLN-9", "1", "1");
        String keptOpen = at(localization, "sourcing_localization_to_do", Map.of("new_item_no", "T2", "sigs", "", "vendor_name", "",
                "vendor_no", "", "responsible_sourcing", ""));

        run("planned-task-close-todo", values("xlsFilePath", ""));

        assertEquals("S-T1", context(process).get("sigs"));
        assertEquals("Beta Steel", context(process).get("vendor_name"));
        assertEquals("V-1002", context(process).get("vendor_no"));
        // The item's sourcing number SRC-9 is written as the responsible person's name, Person
        // SRC-9.
        assertEquals("Person SRC-9", context(process).get("responsible_sourcing"));
        assertEquals("confirm", ((ActivityEntity) activityOf(process, "sourcing_localization_to_do")).getActionName());
        // a GN1 item waits
        assertTrue(activityOf(keptOpen, "sourcing_localization_to_do").isOpen());
    }

    @Test
    void localizationOfAnItemAlreadyLocalizedIsClosedAsDuplicate() throws Exception {
        // D1 already has a closed, accepted localization, so a second open one for D1 counts as a
        // duplicate; D2 has none and stays open.
        String done = at(localization, "finanse", Map.of("new_item_no", "D1", "item_status", "Accepted"));
        WorkflowEngine.close(HostStore.get().processes().get(done), ProcessState.COMPLETED, ActivityState.COMPLETED);
        String duplicate = at(localization, "sourcing_localization_to_do", Map.of("new_item_no", "D1"));
        String other = at(localization, "sourcing_localization_to_do", Map.of("new_item_no", "D2"));

        run("planned-task-close-duplicate", values());

        assertEquals("duplicate", ((ActivityEntity) activityOf(duplicate, "sourcing_localization_to_do")).getActionName());
        assertTrue(activityOf(other, "sourcing_localization_to_do").isOpen());
    }

    @Test
    void logisticsTasksOfItemsWithAMaterialPlannerAreAssignedToHim() throws Exception {
        // M1's planner number PLN-7 belongs to mp.eo, so the task is assigned to mp.eo and
        // recorded as the responsible logistics login.
        item("M1", "S-M1", "ABC", "V-1001", "Acme Hydraulics", "SRC-1", "PLN-7", "1", "1");
        String process = at(logistics, "logistics", Map.of("new_item_no", "M1", "logistic_assignments", "admin"));

        run("planned-task-verify-material-planner", values("xlsFilePath", "", "daysToClose", "5"));

        assertTrue(((ActivityEntity) open(process)).isAssignedTo("mp.eo"));
        assertEquals("mp.eo", context(process).get("responsible_logistics_login"));
    }

    @Test
    void logisticsTaskOfAnItemWithoutPlannerIsRejectedWhenOlderThanTheDaysToClose() throws Exception {
        // The planner number NOBODY belongs to no user, so the item has no material planner.
        item("M2", "S-M2", "ABC", "V-1001", "Acme Hydraulics", "SRC-1", "NOBODY", "1", "1");
        String main = at(eo, "logistics_bufor", Map.of());
        String waiting = at(logistics, "logistics", Map.of("new_item_no", "M2", "logistic_assignments", "", "main_process_id", main));

        // The task is younger than three days, so the first run leaves it open.
        run("planned-task-verify-material-planner", values("xlsFilePath", "", "daysToClose", "3"));
        assertTrue(activityOf(waiting, "logistics").isOpen());

        // With daysToClose at 0 the same task is old enough, so it is rejected and a comment is
        // left on its main process.
        run("planned-task-verify-material-planner", values("xlsFilePath", "", "daysToClose", "0"));

        assertEquals("reject", ((ActivityEntity) activityOf(waiting, "logistics")).getActionName());
        assertEquals(List.of("Item M2 has been rejected due to lack of material planner."), comments(main));
    }

    @Test
    void eoDataIsReadForWaitingRequestsAndTheirDatesAreSet() throws Exception {
        String line = unique("Line ");
        productLine(line, "", "", "ladm.eo", "", "", "");
        // The stock "1,250" is stored as "1250", with the comma taken as a thousands separator.
        item("R1", "S-R1", "ABC", "V-1001", "Acme Hydraulics", "SRC-1", "PLN-7", "1,250", "99");
        String process = at(eo, "oczekiwanie_na_dane_eo", Map.of("new_item_no", "R1", "belongs_to", "", "type_of_purchase", "Purchase",
                "new_item", "No", "material_planner_needed", "Yes", "eo_class", "A", "sourcing_needed", "No", "pp_needed", "No",
                "product_line", line));

        run("readEODataFromXLS", values("xlsFilePath", ""));

        Map<String, Object> context = context(process);
        assertEquals("S-R1", context.get("sigs"));
        assertEquals("V-1001", context.get("vendor_no"));
        assertEquals("1250", context.get("stock_in_mau"));
        // SRC-1 becomes src.eo and PLN-7 becomes mp.eo through the user numbers, the logistics
        // administrator comes from the line's fourth column, and the activity is completed with
        // action set_date.
        assertEquals("src.eo", context.get("responsible_sourcing_login"));
        assertEquals("mp.eo", context.get("responsible_logistics_login"));
        assertEquals("ladm.eo", context.get("logistic_administrator"));
        assertEquals("set_date", ((ActivityEntity) activityOf(process, "oczekiwanie_na_dane_eo")).getActionName());
    }

    @Test
    void listedTasksAreAccepted() throws Exception {
        String process = at(logistics, "logistics", Map.of());
        String task = open(process).getActivityId();

        // sActivities is a comma-separated list; the unknown id no-such-task does not stop the
        // listed task from being accepted and closed.
        run("planned-task-accept", values("sProcessDefId", "sub_logi", "sActivities", task + ",no-such-task"));

        assertEquals("accept", ((ActivityEntity) activityOf(process, "logistics")).getActionName());
        assertFalse(activityOf(process, "logistics").isOpen());
    }
}
