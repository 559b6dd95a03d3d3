/*
 * Drives the purchase-request and business-trip jobs through run() and checks the variables they
 * leave in process contexts. world() seeds users, cost centres, acceptance assignments, GL
 * accounts, a product, a business partner and monthly exchange rates. It also starts a local rate
 * server, whose daily EUR rates the jobs read through the nbp.url property, and defines the
 * invoice, order and order-line processes the jobs look up. Each test creates processes at a given
 * task with at() or request(), runs a job with its parameter map, and reads the outcome with
 * context() and activityOf(). Many jobs take an action parameter naming the variable, here akcja,
 * into which they write the chosen transition.
 */
package com.valdador.plugin;

import static com.valdador.plugin.CargotecFixtures.activityOf;
import static com.valdador.plugin.CargotecFixtures.at;
import static com.valdador.plugin.CargotecFixtures.businessTrip;
import static com.valdador.plugin.CargotecFixtures.processes;
import static com.valdador.plugin.CargotecFixtures.purchaseRequest;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.standin.nbp.NbpServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the Cargotec purchase requests and business trips (021): acceptance path setters, PRs made from OTM
 * invoices and business trips, and the purchase order's way back to the trip; through the start.
 */
class CargotecPrJobsTest {

    /**
     * A single-task process whose create_pr task holds the invoice variables that
     * prCreatePrFromOtm reads.
     */
    static ProcessDefinition invoices;
    /**
     * The main process of the master-update test; its waiting task is completed when the last line
     * finishes.
     */
    static ProcessDefinition orders;
    /**
     * Subprocesses whose line_id and sub_price are copied into the order.
     */
    static ProcessDefinition orderLines;
    /**
     * Started in world() and left running for every test in the class.
     */
    static NbpServer nbp;
    /**
     * Selects the budget table pm_cust_budgets_ followed by the year, and the exchange-rate rows,
     * which also cover the previous year.
     */
    static final int YEAR = LocalDate.now().getYear();

    @BeforeAll
    static void world() throws Exception {
        CargotecFixtures.world();
        // The approvers and the traveller named in the rows below get accounts with e-mail
        // addresses.
        for (String login : new String[] { "dm.pr", "fc.pr", "fcm.pr", "gm.pr", "trav.pr" }) {
            user(login, login + "@cargotec.example");
        }
        // CC-1's department manager is dm.pr and CC-2's is dm2.pr; both company entries share the
        // same four approver logins. The monthly rates are 1 for PLN and 0.25 for EUR in every
        // month of this year and last year. The EUR totals asserted later use 4.25, which shows
        // the bank rate being used instead of this table.
        sql("INSERT INTO pm_cust_cost_centers VALUES ('CC-1', 'Cranes workshop', 'dm.pr', 'Kalmar', 'active'), "
                + "('CC-2', 'Logistics office', 'dm2.pr', 'Hiab', 'active')",
                "INSERT INTO pm_cust_acceptance_assignments VALUES ('Kalmar', 'fc.pr', 'fcm.pr', 'gm.pr', 'cc.pr'), "
                        + "('Hiab', 'fc.pr', 'fcm.pr', 'gm.pr', 'cc.pr')",
                "INSERT INTO pm_cust_gl_accounts VALUES ('400', 'Travel', 'Travel costs', 'Kalmar'), ('401', 'Taxi', 'Transport', 'Kalmar')",
                "INSERT INTO pm_cust_purchase_products VALUES ('P-1', 'Hotel night')",
                "INSERT INTO pm_cust_kontrahenci VALUES ('V-2001', 'Hotel Krakow', '6760001', 'Rynek 1', '31-001', 'Kraków', 'PL')",
                "INSERT INTO pm_cust_exchange_rates (currency, year, jan, feb, mar, apr, may, jun, jly, aug, sep, oct, nov, dece) VALUES "
                        + "('PLN', '" + YEAR + "', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1'), "
                        + "('PLN', '" + (YEAR - 1) + "', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1', '1'), "
                        + "('EUR', '" + YEAR + "', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25'), "
                        + "('EUR', '" + (YEAR - 1) + "', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25', '0.25')",
                "INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) VALUES ('department_manager', 'DM', 'cargotec', NULL)");
        // Created only when it is missing, so the setup can repeat without making a duplicate
        // group.
        if (ServiceFactory.getUserService().getGroup("OTM Requestors") == null) {
            ServiceFactory.getUserService().createGroup(new UserGroup("OTM Requestors"));
        }
        // the rates the national bank published in the last days
        nbp = NbpServer.start();
        // Jobs read the rate server's address from this system property, so it is set before any
        // job runs.
        System.setProperty("nbp.url", nbp.getUrl());
        // Publishes one EUR rate of 4.25 for each of the seven days before today, and none for
        // today. With this rate, 20 EUR becomes 85.0 PLN and 350 EUR becomes 1487.5 PLN in the
        // tests below.
        for (int day = 1; day <= 7; day++) {
            nbp.publish(LocalDate.now().minusDays(day), "EUR", 1, 4.25);
        }
        // Each definition is registered with HostStore so that at() and the jobs can start and
        // find its processes.
        invoices = new ProcessDefinition("cargotec", "otm_invoice", "OTM invoice").addActivity("create_pr", "create_pr", "admin");
        HostStore.get().define(invoices);
        // order and order_line both carry a string index on order_no, the variable that
        // updateMasterProcess is told to match on through idVarId.
        orders = new ProcessDefinition("cargotec", "order", "Order").addActivity("waiting", "waiting", "admin")
                .addActivity("end", "end", "admin").addIndex(new ProcessIndex("order_no", "order_no", IndexType.STRING, false));
        HostStore.get().define(orders);
        orderLines = new ProcessDefinition("cargotec", "order_line", "Order line").addActivity("line", "line", "admin")
                .addIndex(new ProcessIndex("order_no", "order_no", IndexType.STRING, false));
        HostStore.get().define(orderLines);
    }

    /** A PR at the task with the acceptance data of the form. */
    static String request(String task, Map<String, Object> variables) {
        // Starts from akcja and budget set to empty, the two form variables the acceptance jobs
        // write, and then lets the caller's variables override them. A HashMap copy is needed
        // because a Map.of result cannot take putAll.
        Map<String, Object> all = new HashMap<>(Map.of("akcja", "", "budget", ""));
        all.putAll(variables);
        return at(purchaseRequest, task, all);
    }

    @Test
    void goingBackFromTheGmSkipsTheAcceptancesOfTheFcsAlreadyOnThePath() throws Exception {
        String process = request("acceptance_dm", Map.of());

        // gm.pr, at the GM acceptance activity, sends the request back; with fc.pr and fcm.pr on
        // the path, the job writes back_skip1 into the variable named by action.
        run("pr-skip-back", values("@process", process, "acceptancePath", "fc.pr;fcm.pr", "costCenter", "CC-1", "userName", "gm.pr",
                "processId", process, "activityId", "12_cargotec_pr_po_acceptance_gm", "departmentManager", "dm.pr", "action", "akcja"));
        assertEquals("back_skip1", context(process).get("akcja"));

        // With only fc.pr left on the path, the same call writes plain back.
        run("pr-skip-back", values("@process", process, "acceptancePath", "fc.pr", "costCenter", "CC-1", "userName", "gm.pr",
                "processId", process, "activityId", "12_cargotec_pr_po_acceptance_gm", "departmentManager", "dm.pr", "action", "akcja"));
        assertEquals("back", context(process).get("akcja"));
    }

    @Test
    void approvalPathApprovesCostsBelowTheLimitOfTheCompanyAndAcceptance() throws Exception {
        String process = request("acceptance_dm", Map.of("budget", "In line with budget"));
        // values() returns a mutable map, which the test edits between runs. At the FC activity, a
        // Cost purchase of 9999.99 PLN is approved outright.
        Map<String, String> values = values("@process", process, "acceptancePath", "", "costCenter", "CC-1", "userName", "fc.pr",
                "processId", process, "activityId", "9_cargotec_pr_po_acceptance_fc", "departmentManager", "dm.pr", "typeOfPurchase", "Cost",
                "totalInPln", "9999.99", "budget", "budget", "action", "akcja");

        run("pr-get-approval-path", values);
        assertEquals("approve", context(process).get("akcja"));

        // 10000 is no longer below the FC's limit, so the request moves to next_approval.
        values.put("totalInPln", "10000");
        run("pr-get-approval-path", values);
        assertEquals("next_approval", context(process).get("akcja"));

        // the GM's limit is in the currency of the monthly PLN rate
        values.put("activityId", "9_cargotec_pr_po_acceptance_gm");
        // At the GM activity, 9000 is approved.
        values.put("totalInPln", "9000");
        run("pr-get-approval-path", values);
        assertEquals("approve", context(process).get("akcja"));
    }

    @Test
    void purchaseRequestOfTheDepartmentManagerWithinBudgetSkipsToTheEnd() throws Exception {
        String process = request("purchase_request", Map.of());
        // CC-1's GL 400 has 1000 this month and a reservation of -300 held by another process. The
        // process id gets a suffix so that the reservation is not the request's own.
        budget("CC-1", "400", "Travel", "cost", "1000", "-300", process + "-other");

        // dm.pr is both the requester and CC-1's department manager, and 100 PLN fits the budget.
        // The job therefore marks the budget In line with budget and answers skip4.
        run("pr-skip-acceptation", values("@process", process, "acceptancePath", "fc.pr;fcm.pr", "costCenter", "CC-1", "userName", "dm.pr",
                "processId", process, "activityId", "3_cargotec_pr_po_purchase_request", "departmentManager", "dm.pr", "glAccount", "400",
                "glDescr", "Travel", "totalValue", "100", "currency", "PLN", "typeOfPurchase", "Cost", "totalInPln", "100", "budget", "budget",
                "action", "akcja"));

        assertEquals("In line with budget", context(process).get("budget"));
        assertEquals("skip4", context(process).get("akcja"));
    }

    @Test
    void aGlOverBudgetKeepsTheAcceptanceOfTheFcm() throws Exception {
        String process = request("purchase_request", Map.of());
        // GL 402 has only 50 against a line of 100, while 403 has 5000; the reservations of 0
        // belong to no real process.
        budget("CC-2", "402", "Software", "cost", "50", "0", "none");
        budget("CC-2", "403", "Hardware", "cost", "5000", "0", "none");
        // Several GL lines are passed comma-separated, paired by position with glDescr and
        // totalValue.
        Map<String, String> values = values("@process", process, "acceptancePath", "fc.pr", "costCenter", "CC-2", "userName", "dm2.pr",
                "processId", process, "activityId", "3_cargotec_pr_po_purchase_request", "departmentManager", "dm2.pr", "glAccount",
                "402,403", "glDescr", "Software,Hardware", "totalValue", "100,100", "currency", "PLN", "typeOfPurchase", "Cost", "totalInPln",
                "200", "budget", "budget", "action", "akcja");

        run("pr-skip-acceptation", values);
        // One line over budget makes the whole request Over budget, and the answer is skip2, which
        // keeps the FCM acceptance.
        assertEquals("Over budget", context(process).get("budget"));
        assertEquals("skip2", context(process).get("akcja"));

        // With only the 403 line left, the request fits and is answered skip4, as in the
        // department manager's in-budget case.
        values.put("glAccount", "403");
        values.put("glDescr", "Hardware");
        values.put("totalValue", "100");
        run("pr-skip-acceptation", values);
        assertEquals("In line with budget", context(process).get("budget"));
        assertEquals("skip4", context(process).get("akcja"));
    }

    /** The budget of the month for the cost center's GL, and a reservation of another process. */
    static void budget(String cc, String gl, String description, String type, String amount, String reserved, String process) throws Exception {
        // The month has no zero padding, for example 3 for March, in both tables.
        String month = String.valueOf(LocalDate.now().getMonthValue());
        // The table name carries the year. amount and reserved go in unquoted as numbers, while
        // the other values are quoted text.
        sql("INSERT INTO pm_cust_budgets_" + YEAR + " VALUES ('" + cc + "', '" + gl + "', '" + description + "', '" + type + "', '" + month
                + "', '" + YEAR + "', " + amount + ")",
                "INSERT INTO reservations VALUES ('" + cc + "', '" + gl + "', '" + description + "', " + reserved + ", '" + type + "', '" + month
                        + "', '" + YEAR + "', '" + process + "')");
    }

    @Test
    void purchaseOrderNumberIsSetInTheBusinessTripWhichGoesOnWhenNoLineWaits() throws Exception {
        // A trip with two cost lines, both waiting for a PO, whose PR numbers PR/1 and PR/2 sit in
        // generated_prpo_no; the approved values start empty.
        String trip = at(businessTrip, "waiting_for_pr_approval", Map.of("lp_etc", "1;2", "generate_po", "yes;yes", "generated_prpo_no",
                "PR/1;PR/2", "cost_value", "100;50", "cost_in_pln", "100;50", "approved_costs_value", ";", "approved_cost_in_pln", ";"));
        // Each request holds the PR number that ties it to one line of the trip.
        String first = request("waiting_for_bt", Map.of("pr_no", "PR/1"));
        String second = request("waiting_for_bt", Map.of("pr_no", "PR/2"));

        run("setPoInBt", values("@process", first, "poNo", "PO/71", "bpProcessId", trip, "processDefId", "business_trip", "activityDefId",
                "waiting_for_pr_approval"));
        assertEquals("PO/71;PR/2", context(trip).get("generated_prpo_no"));
        assertEquals("NO;yes", context(trip).get("generate_po"));
        assertEquals("100;", context(trip).get("approved_costs_value"));
        assertTrue(activityOf(trip, "waiting_for_pr_approval").isOpen());

        run("setPoInBt", values("@process", second, "poNo", "PO/72", "bpProcessId", trip, "processDefId", "business_trip", "activityDefId",
                "waiting_for_pr_approval"));
        assertEquals("PO/71;PO/72", context(trip).get("generated_prpo_no"));
        assertEquals("approve", ((ActivityEntity) activityOf(trip, "waiting_for_pr_approval")).getActionName());
    }

    static Map<String, Object> invoice(String number, String currency) {
        // Built in two putAll steps because Map.of accepts at most ten key-value pairs. The three
        // semicolon-separated lines are CC-1, GL 400, Hotel, 100 with product P-1; CC-1, GL 401,
        // Taxi, 50.5 with no product; and CC-2, GL 400, Hotel, 20 on project PRJ-9. net_value
        // 170.5 is their sum.
        Map<String, Object> variables = new HashMap<>();
        variables.putAll(Map.of("workflow_id", "", "otm_invoice_id", number, "otm_voucher_id", "VO-" + number, "otm_domain_name", "CGT",
                "correcting_invoice", "No", "business_partner_no", "V-2001", "currency", currency, "cost_center", "CC-1;CC-1;CC-2",
                "gl_account", "400;401;400", "description", "Hotel;Taxi;Hotel"));
        variables.putAll(Map.of("cost_type", "Travel;Transport;Travel", "product_code", "P-1;;P-1", "project_number", ";;PRJ-9",
                "net_price", "100;50.5;20", "quantity", "1;1;1", "total_value", "100;50.5;20", "net_value", "170.5", "invoice_no",
                "FV/" + number));
        return variables;
    }

    @Test
    void anOtmInvoiceGetsAPurchaseRequestForEachCostCenterAndIsAnsweredOk() throws Exception {
        String number = unique("OTM-");
        String invoice = at(invoices, "create_pr", invoice(number, "PLN"));
        // The scan attached at the invoice's open activity must reappear on the purchase request.
        WfDocument scan = document(documentClass(unique("OTM scans ")), invoice, CargotecFixtures.open(invoice).getActivityId(), "fv.pdf",
                "admin", Map.of());

        run("prCreatePrFromOtm", values("@process", invoice));

        // Requests are found by origin_number, which holds the invoice number.
        List<Map<String, Object>> requests = processes(purchaseRequest, "origin_number", number).stream().map(ValdadorFixtures::context)
                .collect(Collectors.toList());
        // Lines are grouped by cost centre: the two CC-1 lines give one request and the CC-2 line
        // gives another.
        assertEquals(2, requests.size());
        Map<String, Object> cranes = requests.stream().filter(request -> "CC-1".equals(request.get("cost_center_no"))).findFirst().orElseThrow();
        assertEquals("Cranes workshop", cranes.get("cost_center"));
        assertEquals("dm.pr", cranes.get("department_manager"));
        assertEquals("Hotel Krakow", cranes.get("business_partner_name"));
        assertEquals("Rynek 1\n31-001 Kraków (PL)", cranes.get("address"));
        // CC-1's total is 100 + 50.5 = 150.5, at the PLN rate of 1.
        assertEquals(150.5, cranes.get("total_in_pln"));
        // The descriptions follow GL accounts 400 and 401. The Taxi line has no product code, so
        // its product name is empty after the semicolon.
        assertEquals("Travel;Taxi", cranes.get("gl_descr"));
        assertEquals("Hotel night;", cranes.get("product_name"));
        // distinct() collapses repeated links, so the check is that the scan, and nothing else, is
        // attached to the first request found.
        assertEquals(List.of(scan.getId()), FinderFactory.getDocumentFinder().getDocumentsFromProcess(
                processes(purchaseRequest, "origin_number", number).get(0)).stream().map(WfDocument::getId).distinct().collect(Collectors.toList()));
        // The invoice is answered OK, together with the workflow process id of the invoice.
        String response = CargotecImportJobsTest.response(number);
        assertTrue(response.contains("<WorkflowInvoiceId>" + invoice + "</WorkflowInvoiceId>"), response);
        assertTrue(response.contains("<ImportStatus>OK</ImportStatus>"), response);
    }

    @Test
    void aForeignCurrencyInvoiceIsTotalledInPlnAtTheNationalBanksRate() throws Exception {
        String number = unique("OTM-");
        String invoice = at(invoices, "create_pr", invoice(number, "EUR"));

        run("prCreatePrFromOtm", values("@process", invoice));

        Map<String, Object> hiab = processes(purchaseRequest, "origin_number", number).stream().map(ValdadorFixtures::context)
                .filter(request -> "CC-2".equals(request.get("cost_center_no"))).findFirst().orElseThrow();
        // The CC-2 line keeps its 20 EUR as total, while total_in_pln is 20 × 4.25 = 85.0 from the
        // bank rate, not from the monthly table's 0.25.
        assertEquals(20.0, hiab.get("total"));
        assertEquals(85.0, hiab.get("total_in_pln"));
    }

    @Test
    void approvedBusinessTripCostsGetPurchaseRequests() throws Exception {
        String number = unique("BT/");
        // A trip at generate_po with two costs; only the first, a Hotel cost of 300 PLN, asks for
        // a PO.
        String trip = at(businessTrip, "generate_po", Map.ofEntries(Map.entry("type_of_cost", "Hotel;Taxi"),
                Map.entry("cost_currency_booking", "PLN;PLN"), Map.entry("cost_value", "300;40"), Map.entry("cc_no_cost", "CC-1;CC-1"),
                Map.entry("cc_holder_cost", "dm.pr;dm.pr"), Map.entry("gl_account", "400;401"), Map.entry("bp_name", "Hotel Krakow;Taxi"),
                Map.entry("bp_no", "V-2001;"), Map.entry("generate_po", "yes;no"), Map.entry("generated_prpo_no", ";"), Map.entry("lp_etc", "1;2"),
                Map.entry("approval_required", "Approved;"), Map.entry("comment_tab", "late checkout;"), Map.entry("product_code_cost", ";"),
                Map.entry("product_name_cost", ";"), Map.entry("approved_costs_value", ";"), Map.entry("cc_no_accepted_cost", ";"),
                Map.entry("business_travel_no", number), Map.entry("Initiator", "trav.pr"), Map.entry("requestor", "Trav Pr"),
                Map.entry("company", "Kalmar")));

        // The job finds trips itself by process definition and by the task they wait at, so no
        // process id is passed.
        run("generatePoForBusinessTrip", values("processDefId", "business_trip", "checkTaskId", "generate_po"));

        List<String> requests = processes(purchaseRequest, "origin_number", number);
        // The Taxi cost has generate_po set to no, so only one request is made.
        assertEquals(1, requests.size());
        Map<String, Object> request = context(requests.get(0));
        assertEquals("Hotel Krakow", request.get("business_partner_name"));
        assertEquals(300.0, request.get("total_in_pln"));
        assertEquals("Travel", request.get("gl_descr"));
        // The description is the trip number followed by the cost type.
        assertEquals(number + " Hotel", request.get("descrip"));
        assertEquals("Skip to waiting", request.get("prpo_status"));
        assertEquals(trip, request.get("bt_process_id"));
        Map<String, Object> tripContext = context(trip);
        assertEquals(request.get("pr_no") + ";", tripContext.get("generated_prpo_no"));
        assertEquals(";no", tripContext.get("generate_po"));
        assertEquals("300;", tripContext.get("approved_costs_value"));
        assertEquals("approve", ((ActivityEntity) activityOf(trip, "generate_po")).getActionName());
    }

    @Test
    void aHigherCostOfTheReturnedTripUpdatesItsPurchaseRequest() throws Exception {
        String number = unique("BT/");
        String prNo = unique("PR/");
        // The trip's cost is now 350 EUR and is marked as higher than approved, while its request
        // at waiting_for_bt still holds 300 PLN; pr_no and bt_process_id tie the two together.
        String trip = at(businessTrip, "waiting_for_pr_approval", Map.ofEntries(Map.entry("business_travel_no", number),
                Map.entry("type_of_cost", "Hotel"), Map.entry("cost_currency_booking", "EUR"), Map.entry("cost_value", "350"),
                Map.entry("generate_po", "yes"), Map.entry("generated_prpo_no", prNo), Map.entry("approval_required", "Yes, value higher"),
                Map.entry("cc_no_cost", "CC-1"), Map.entry("cc_holder_cost", "dm.pr"), Map.entry("product_code_cost", "P-1"),
                Map.entry("product_name_cost", "Hotel night"), Map.entry("gl_account", "400"), Map.entry("gl_description", "Travel"),
                Map.entry("comment_tab", "")));
        String request = request("waiting_for_bt", Map.of("pr_no", prNo, "bt_process_id", trip, "total_value", "300", "currency", "PLN"));

        // Scans the requests that wait at waiting_for_bt.
        run("VerifyBusinessTripPoAfterReturn", values("processDefId", "pr_po", "checkTaskId", "waiting_for_bt"));

        Map<String, Object> context = context(request);
        // The request takes the trip's value and currency, CC-1's name as cost centre, and 350 ×
        // 4.25 = 1487.5 as total_in_pln.
        assertEquals("350", context.get("total_value"));
        assertEquals("EUR", context.get("currency"));
        assertEquals("Cranes workshop", context.get("cost_center"));
        assertEquals(1487.5, context.get("total_in_pln"));
        assertEquals(number + " Hotel", context.get("descrip"));
        // The trip's approval flag is reset to No, and the request leaves its waiting task with
        // value_higher.
        assertEquals("No", context(trip).get("approval_required"));
        assertEquals("value_higher", ((ActivityEntity) activityOf(request, "waiting_for_bt")).getActionName());
    }

    @Test
    void aFinishedSubprocessWritesItsLineToTheMainProcessAndTheLastOneMovesItOn() throws Exception {
        String order = unique("ORD-");
        String main = at(orders, "waiting", Map.of("order_no", order, "line_id", "1;2", "price", "10;20"));
        String line = at(orderLines, "line", Map.of("order_no", order, "line_id", "2", "sub_price", 25.0));
        String other = at(orderLines, "line", Map.of("order_no", order, "line_id", "1", "sub_price", 12.0));
        // subVars and mainVars pair up by position, with sub_price feeding price. keyVar line_id
        // picks which semicolon-separated entry of the main lists is replaced.
        Map<String, String> values = values("subProcessId", line, "subProcessDefId", "order_line", "processDefId", "order", "buforTaskId",
                "waiting", "idVarId", "order_no", "idVarValue", order, "subVars", "line_id,sub_price", "mainVars", "line_id,price", "keyVar",
                "line_id", "copyComments", "false", "actionName", "lines_done");

        run("updateMasterProcess", values);
        assertEquals("10;25.0", context(main).get("price"));
        assertTrue(activityOf(main, "waiting").isOpen());

        WorkflowEngine.close(HostStore.get().processes().get(line), ProcessState.TERMINATED, ActivityState.TERMINATED);
        values.put("subProcessId", other);
        run("updateMasterProcess", values);
        assertEquals("12.0;25.0", context(main).get("price"));
        // The last line completes the main task with the action named by actionName.
        assertEquals("lines_done", ((ActivityEntity) activityOf(main, "waiting")).getActionName());
    }
}
