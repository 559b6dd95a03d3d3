/*
 * Drives the invoice plugin's jobs through the server that StandIn provides. A one-time setup
 * builds two process definitions in the same package and sets two host parameters. Each test then
 * does the same steps: it creates processes, puts them at chosen steps with invoiceAt, runs a
 * component by id or calls an HTTP mapping, and checks context variables, activity states and
 * process comments. step finds an activity again after a job has changed it, and accept replays a
 * form acceptance with values the task has not saved. All tests share the static definitions and
 * the host store.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.open;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of 017 (import invoices and customs declarations, SAD), the Client plugin. */
class ClientJobsTest {

    /**
     * Plugin key passed to Http.plugin, which reaches the plugin's controller mappings.
     */
    static final String KEY = "com.valdador.plugin-client";

    /**
     * Definition faktura_importowa; its first activity is rejestracja_faktury, which invoiceAt
     * completes before opening the steps a test asks for.
     */
    static ProcessDefinition invoices;
    /**
     * Second definition in the same package, with its own oczekiwanie_na_sad step; jobs filtered
     * to faktura_importowa must leave its processes alone.
     */
    static ProcessDefinition other;

    /**
     * StandIn.server() is called before any definition or parameter is created.
     */
    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        invoices = definition("faktury_importowe", "faktura_importowa", "rejestracja_faktury", "oczekiwanie_na_sad", "akceptacja_a",
                "akceptacja_b");
        other = definition("faktury_importowe", "inny_proces", "oczekiwanie_na_sad", "archiwizacja");
        // The buffer user admin shows up later in the automatic acceptance comment and as the
        // resource of a cancelled task.
        BudmatJobsTest.parameter("Bufor.username", "admin");
        // The link is the prefix that the archive preview URL in pdszf_podglad is checked against.
        BudmatJobsTest.parameter("HTTPLink", "http://localhost:8080/PlusWorkflow");
    }

    /** A process of the invoice definition whose open activities are those of the given definitions. */
    static String invoiceAt(Map<String, Object> variables, String... activityDefIds) {
        String process = process(invoices, variables);
        ProcessEntity entity = HostStore.get().processes().get(process);
        // Completes the initial activity as admin with action dalej, then terminates whatever is
        // still open while keeping the process state. The state is then set back to RUNNING before
        // the requested steps are opened.
        WorkflowEngine.complete(HostStore.get().activities().get(activity(process)), "admin", "dalej");
        WorkflowEngine.close(entity, entity.getState(), ActivityState.TERMINATED);
        entity.setState(com.valdador.pwfl.workflow.process.ProcessState.RUNNING);
        // Each id opens one more activity. With no ids the process is left running with nothing
        // open.
        for (String activity : activityDefIds) {
            WorkflowEngine.openActivity(entity, activity);
        }
        return process;
    }

    /**
     * reduce keeps the last matching activity in the engine's order, so the newest activity of
     * that definition wins. orElseThrow throws NoSuchElementException when the process has none.
     */
    static ActivityEntity step(String process, String activityDefId) {
        return WorkflowEngine.activities(HostStore.get().processes().get(process)).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId)).reduce((first, second) -> second).orElseThrow();
    }

    @Test
    void paymentTermsActionIsRegisteredWithItsVariables() throws Exception {
        // The list is compared in order, so the registered parameters must keep exactly this
        // sequence.
        assertEquals(List.of("companyCode", "vendorCode", "blindDate", "issueDate", "basicPaymentTerm"), StandIn
                .component(ComponentKind.ACTION, "payment-terms-calculations-action").getDefinition().getParameters().stream()
                .map(ParameterDefinition::getId).collect(Collectors.toList()));
    }

    @Test
    void tasksWaitingForTheSadAreAcceptedByTheBufferUser() throws Exception {
        String waiting = invoiceAt(Map.of(), "oczekiwanie_na_sad");
        // Its open step has the same activity id but a different process definition id, so a run
        // filtered by processDefId must leave it open.
        String elsewhere = process(other, Map.of());

        // The values are passed with keys exactly as spelled here, acitivityDefId included.
        ProgressHolder progress = run("waiting-for-sad-scheduled-task-id", values("processDefId", "faktura_importowa", "acitivityDefId",
                "oczekiwanie_na_sad", "actionId", "akceptuj")).get(ProgressHolder.class);

        assertEquals(1.0, progress.getProgress());
        assertEquals(ActivityState.COMPLETED, step(waiting, "oczekiwanie_na_sad").getState());
        assertEquals("akceptuj", step(waiting, "oczekiwanie_na_sad").getActionName());
        List<Comment> comments = ServiceFactory.getCommentService().getCommentsForProcess(waiting);
        // The first comment of the waiting process must name the buffer user from the
        // Bufor.username parameter.
        assertEquals("Zadanie zostało zaakceptowane automatycznie przez użytkownika admin", comments.get(0).getComment());
        assertEquals("oczekiwanie_na_sad", open(elsewhere).get(0).getActivityDefinitionId());
    }

    @Test
    void parallelTaskIsCancelledAndTheCurrentOneStays() throws Exception {
        String process = invoiceAt(Map.of(), "akceptacja_a", "akceptacja_b");

        // The calling activity is akceptacja_a, and only akceptacja_b is named for cancelling. The
        // cancelled task ends COMPLETED with action anuluj and resource admin.
        run("cancel-parallel-tasks-setter", values("@process", process, "@activity", step(process, "akceptacja_a").getActivityId(),
                "taskDefIdsToCancel", "akceptacja_b"));

        assertEquals(ActivityState.COMPLETED, step(process, "akceptacja_b").getState());
        assertEquals("anuluj", step(process, "akceptacja_b").getActionName());
        assertEquals("admin", step(process, "akceptacja_b").getResourceId());
        assertTrue(step(process, "akceptacja_a").isOpen());
    }

    @Test
    void formValuesReachTheOpenTasksOfTheListedDefinitionsOnly() throws Exception {
        String process = invoiceAt(new HashMap<>(Map.of("kwota", 100.0)), "akceptacja_a", "akceptacja_b");
        String current = step(process, "akceptacja_a").getActivityId();

        // oczekiwanie_na_sad has no open activity here, so the form value 80.0 is dropped and
        // kwota stays 100.0. In the next call akceptacja_b is open, so 250.0 reaches the process
        // context.
        accept("update-task-variables-setter", process, current, Map.of("kwota", 80.0), values("variableToUpdate", "kwota", "taskDefId",
                "oczekiwanie_na_sad"));
        assertEquals(100.0, context(process).get("kwota"));

        accept("update-task-variables-setter", process, current, Map.of("kwota", 250.0), values("variableToUpdate", "kwota", "taskDefId",
                "akceptacja_b"));
        assertEquals(250.0, context(process).get("kwota"));
    }

    /** Runs the setter as the form's acceptance does: with the form's values, which the task itself has not saved. */
    static void accept(String setter, String process, String activity, Map<String, Object> form, Map<String, String> values) throws Exception {
        // Stored context first, then the form values over it, so a form key replaces the saved
        // value of the same name.
        Map<String, Object> variables = new HashMap<>(context(process));
        variables.putAll(form);
        ActivityContextMap formValues = new ActivityContextMap(process, activity, ServiceFactory.lookup(VariableFactory.class)
                .createVariables(process, activity, variables, true));
        // The invoker looks up its inputs by class: the form values as ActivityContextMap and the
        // acceptor as AcceptanceContext. Anything but a successful result fails the call.
        assertTrue(StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(setter, values, new HashMap<>(Map.of(
                ActivityContextMap.class, formValues, AcceptanceContext.class, new AcceptanceContext(process, activity, "admin", null))))
                .isSuccessful());
    }

    @Test
    void partialClearanceIsAddedToTheInvoiceAndCommented() throws Exception {
        // The pdszf_ variables start empty so that the setter has them to overwrite.
        String invoice = process(invoices, Map.of("pdszf_numer_sad", "", "pdszf_kwota_odprawy_cze", "", "pdszf_procent_z_calosci", "",
                "pdszf_assignment", "", "pdszf_podglad", ""));
        ProcessEntity entity = HostStore.get().processes().get(invoice);
        // The invoice is closed as COMPLETED before the setter runs, so the update must reach a
        // finished process.
        WorkflowEngine.close(entity, com.valdador.pwfl.workflow.process.ProcessState.COMPLETED, ActivityState.COMPLETED);
        String sad = process(other, Map.of());

        // Traced: amount 1500.5 is stored as text unchanged, percentOfInv 25 comes back as 25.0,
        // and referenceNo DZ/9 ends the preview URL after the indexName Numer%20dziennika.
        run("add-sad-data-to-existing-invoice-setter", values("@process", sad, "sadNo", "SAD/7", "amount", "1500.5", "percentOfInv", "25",
                "processIdToUpdate", invoice, "referenceNo", "DZ/9"));

        Map<String, Object> context = context(invoice);
        assertEquals("SAD/7", context.get("pdszf_numer_sad"));
        assertEquals("1500.5", context.get("pdszf_kwota_odprawy_cze"));
        assertEquals("25.0", context.get("pdszf_procent_z_calosci"));
        assertTrue(context.get("pdszf_podglad").toString().startsWith("http://localhost:8080/PlusWorkflow/ShowDocumentFromArchive.do?"));
        assertTrue(context.get("pdszf_podglad").toString().endsWith("&indexName=Numer%20dziennika&value=DZ/9"));
        assertEquals("Dodano odprawę częściową przypisaną do tej faktury. Kwota odprawy = 1500.5, Numer SAD = SAD/7",
                ServiceFactory.getCommentService().getCommentsForProcess(invoice).get(0).getComment());
    }

    @Test
    void invoiceWithoutAProcessInvoiceIsReplacedByTheInvoicesToAssign() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // Worked case: xml X1;X2 against process FV/1; leaves X2 without a process invoice. X2 is
        // repeated once per replacement (X1;X2;X2), the process list becomes FV/1;FV/5;FV/6, the
        // journal list ;D5;D6 keeps an empty first slot, and the two new entries are marked TAK.
        variables.put("pfi_nr_faktury_xml", "X1;X2");
        variables.put("pfi_kod_faktury_xml", "K1;K2");
        variables.put("pfi_nr_faktury_proces", "FV/1;");
        variables.put("pfi_powiazano", "NIE;NIE");
        variables.put("fdp_nr_faktury_do_przyp", "FV/5;FV/6");
        variables.put("fdp_nr_dziennika_do_prz", "D5;D6");
        String process = process(invoices, variables);

        run("replace-invoice-by-others-app", values("@process", process));

        Map<String, Object> context = context(process);
        assertEquals("X1;X2;X2", context.get("pfi_nr_faktury_xml"));
        assertEquals("FV/1;FV/5;FV/6", context.get("pfi_nr_faktury_proces"));
        assertEquals(";D5;D6", context.get("pfi_nr_dziennika_proces"));
        assertEquals("NIE;TAK;TAK", context.get("pfi_powiazano"));
        assertEquals("Podmioniono fakturę o numerze X2 na FV/5, FV/6",
                ServiceFactory.getCommentService().getCommentsForProcess(process).get(0).getComment());
    }

    @Test
    void statutoryPaymentTermShortensTheBasicOneForSmallCompanies() throws Exception {
        // A fresh vendor code keeps these rows apart from any other data in
        // pm_cust_warunki_platnosci_bd.
        String vendor = unique("V");
        sql("INSERT INTO pm_cust_warunki_platnosci_bd VALUES ('C1', '" + vendor + "', '60 dni', 'X', 'LARGE', DATE '2023-01-01'), "
                + "('C1', '" + vendor + "', '30 dni', 'X', 'SMALL', DATE '2024-01-01'), ('C1', '" + vendor + "', '10 dni', 'X', 'SMALL', DATE '2025-01-01')");

        // For issue date 2024-06-10 the SMALL row valid from 2024-01-01 applies (30 dni). Blind
        // date 2024-03-01 plus 30 days gives 2024-03-31, which is earlier than the basic
        // 2024-04-15.
        JSONObject small = terms("C1", vendor, "2024-06-10");
        assertEquals("SMALL", small.getString("status_przedsiebiorstwa"));
        assertEquals("30 dni", small.getString("warunek_platnosci_bd"));
        assertEquals("2024-03-31", small.getString("termin_platnosci_bd"));
        // on an issue date the large company row is still valid, the basic term stays
        assertEquals("2024-04-15", terms("C1", vendor, "2023-06-10").getString("termin_platnosci_bd"));
        // A vendor with no rows gives an empty termin_platnosci_bd rather than an error.
        JSONObject unknown = terms("C1", unique("V"), "2024-06-10");
        assertEquals("", unknown.getString("termin_platnosci_bd"));
    }

    static JSONObject terms(String company, String vendor, String issueDate) throws Exception {
        // blindDate 2024-03-01 and basicPaymentTerm 2024-04-15 are fixed, so only company, vendor
        // and issue date vary. The response body is parsed as a single JSON object.
        return new JSONObject(Http.plugin("GET", KEY, "controller/getPaymentTermsDBData?companyCode=" + company + "&vendorCode=" + vendor
                + "&blindDate=2024-03-01&issueDate=" + issueDate + "&basicPaymentTerm=2024-04-15", null).body());
    }
}
