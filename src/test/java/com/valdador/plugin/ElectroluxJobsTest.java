/*
 * Drives the plugin's scheduled task, actions, data chooser, HTTP mappings, automatic tasks and
 * validators through ValdadorFixtures.run and Http.plugin. Each test then checks what changed in
 * the host store, the process context, the document finder or the JSON returned. A single
 * @BeforeAll builds the server, two process definitions and three users, and every test shares
 * them. Because nothing is cleaned up, tests make their own document classes and processes and use
 * unique table keys. approvalAt and step put a process at chosen open activities and read them
 * back, and autoRejected asserts how a branch was closed.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The jobs of 010 (document circulation, approvals, substances): through the start's run command and the plugin's HTTP mappings. */
class ElectroluxJobsTest {

    /**
     * The plugin key sent with every Http.plugin call. It is taken from DrgerardJobsTest, so both
     * classes address the plugin the same way.
     */
    static final String KEY = DrgerardJobsTest.KEY;

    /**
     * Holds the activities rejestracja and weryfikacja. Most tests use it as a host process for
     * documents and variables.
     */
    static ProcessDefinition documents;
    /**
     * Holds every activity id that the parallel-accepting tasks inspect, so approvalAt can open
     * any combination of them.
     */
    static ProcessDefinition approvals;

    @BeforeAll
    static void world() throws Exception {
        // The server must be up before definitions and users are registered. All tests share this
        // state, so it is built once per class.
        StandIn.server();
        documents = definition("obieg_dokumentow", "obieg", "rejestracja", "weryfikacja");
        approvals = definition("zatwierdzanie", "zatw", "sprawdzenie_akceptacji_specyfikacji_pakowania", "akceptacja_jakosc",
                "akceptacja_logistyka", "weryfikacja_akceptacji_kierownika_obszaru", "akceptacja_bhp", "automatyczne_zamkniecie_otwartych_zadan",
                "akceptacja_i_stopnia", "sprawdzenie_zatwierdzenia_dokumentu", "akceptacja_kierownika");
        // jkowalski and anowak are both in Jakość, so that group yields two addresses; anowak is
        // the only member of Logistyka.
        user("jkowalski", "jan.kowalski@example.com", "Jakość");
        user("anowak", "anna.nowak@example.com", "Jakość", "Logistyka");
        // bezmaila has an empty address and is the only member of Magazyn, which lets tests reach
        // the branch where a group has no e-mail addresses.
        user("bezmaila", "", "Magazyn");
    }

    /**
     * Encodes query values as UTF-8 form data, which class and group names with Polish letters or
     * spaces need. For example, "Jakość;Logistyka" is sent with the semicolon as %3B and the
     * letter ść as percent-encoded UTF-8 bytes.
     */
    static String url(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A process of the approval definition whose open activities are those of the given definitions (the first runs the task). */
    static String approvalAt(Map<String, Object> variables, String... activityDefIds) {
        // The new process starts with whatever activity the definition opens first. Terminating
        // them all and reopening only the listed ids gives the task a known set of open branches.
        String process = process(approvals, variables);
        com.valdador.pwfl.workflow.process.ProcessEntity entity = HostStore.get().processes().get(process);
        WorkflowEngine.close(entity, entity.getState(), ActivityState.TERMINATED);
        // The process is set back to RUNNING so the reopened activities belong to a running
        // process.
        entity.setState(com.valdador.pwfl.workflow.process.ProcessState.RUNNING);
        // Order matters: the first id is the activity the parallel task runs from, and any further
        // ids are sibling branches that the task may close.
        for (String activity : activityDefIds) {
            WorkflowEngine.openActivity(entity, activity);
        }
        return process;
    }

    /** The first activity of the definition in the process. */
    static com.valdador.pwfl.workflow.activity.ActivityEntity step(String process, String activityDefId) {
        // TERMINATED activities are skipped so the ones closed by approvalAt are not picked.
        // orElseThrow fails the test when no live activity of that definition exists.
        return WorkflowEngine.activities(HostStore.get().processes().get(process)).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && activity.getState() != ActivityState.TERMINATED)
                .findFirst().orElseThrow();
    }

    /** The branch was closed by the task's automatic rejection. */
    static void autoRejected(String process, String activityDefId) {
        // Both the COMPLETED state and the action name odrzucenie_automatyczne are required. A
        // branch completed with any other action fails this check.
        assertEquals(ActivityState.COMPLETED, step(process, activityDefId).getState());
        assertEquals("odrzucenie_automatyczne", step(process, activityDefId).getActionName());
    }

    // scheduled task

    @Test
    void everyFileOfTheClassGetsTheDescription() throws Exception {
        // Both documents have no process or activity, so the assertions show the task reaches
        // archive files by class name alone.
        DocumentClass reports = documentClass("Raporty");
        WfDocument first = document(reports, null, null, "r1.pdf", "admin", Map.of());
        WfDocument second = document(reports, null, null, "r2.pdf", "admin", Map.of());

        run("change_desc-scheduled-task", values("docclass", reports.getName(), "desc", "Zarchiwizowane"));

        // The file is read back from HostStore rather than from first, so the check sees the
        // stored description and not the object built before the run.
        assertEquals("Zarchiwizowane", HostStore.get().files().get(first.getFile().getId()).getDescription());
        assertEquals("Zarchiwizowane", HostStore.get().files().get(second.getFile().getId()).getDescription());
    }

    // actions

    @ParameterizedTest
    @ValueSource(strings = { "get-file-ids", "get-emails-for-group-electrolux-action", "array-value-to-string-without-blank-values",
            "set-approvers-for-system", "attach-file-to-process", "set-approvers-for-section", "attach-file-from-archive-to-process",
            "detach-file-from-process" })
    void actionIsRegisteredWithItsScript(String id) throws Exception {
        // Each id must resolve to an ACTION component whose ActionsScript attribute lies under
        // scripts/actions/. A missing component or attribute fails that case.
        assertTrue(StandIn.component(ComponentKind.ACTION, id).getDefinition().getAttribute("ActionsScript").toString().startsWith("scripts/actions/"));
    }

    // data chooser

    @Test
    void subAreasOfTheChosenAreas() throws Exception {
        // unique keeps the area key apart from rows that other tests insert into the shared table.
        String area = unique("Hala");
        // Biuro and its sub-area are inserted too, so the second entry of the filter has a row to
        // match.
        sql("INSERT INTO pm_cust_sub_area_of_use VALUES ('" + area + "', 'Linia 1'), ('" + area + "', 'Linia 2'), ('Biuro', 'Pokój 5')");

        // filter_key1 holds comma-separated areas. Both entries of "<area>,Biuro" must be matched,
        // which gives three sub-areas in total.
        DataChooserResult result = run("datachooser-sub-areas", values("filter_key1", area + ",Biuro")).get(DataChooserResult.class);

        // Compared as a set, so the row order the chooser returns does not matter.
        assertEquals(Set.of("Linia 1", "Linia 2", "Pokój 5"), result.getData().stream().map(row -> row.get("value")).collect(Collectors.toSet()));
    }

    // web controllers

    @Test
    void documentsOfAClassAreDetachedFromTheProcess() throws Exception {
        DocumentClass protocols = documentClass("Protokoły");
        String process = process(documents, Map.of());
        document(protocols, process, activity(process), "p.pdf", "admin", Map.of());
        // doc_class_name comes last so the encoded class name can simply be appended.
        String path = "detach_file_from_process/detach?process_id=" + process + "&activity_id=" + activity(process) + "&doc_class_name=";

        // The first call removes the protocol and replies "document detached", after which the
        // finder returns nothing for the process.
        assertEquals("document detached", Http.plugin("GET", KEY, path + url(protocols.getName()), null).body());
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).isEmpty());
        // Repeating the call finds nothing of the class left and must reply "document not
        // detached". The reply therefore tells whether anything was removed.
        assertEquals("document not detached", Http.plugin("GET", KEY, path + url(protocols.getName()), null).body());
    }

    @Test
    void emailsOfTheGroupsOrWhyThereAreNone() throws Exception {
        // The process and activity ids sent here are arbitrary; the reply being checked depends on
        // groups_data.
        String path = "groups_info/emails_from_groups?process_id=p&activity_id=a&groups_data=";
        // Groups are separated by ";" and the reply joins addresses with ",". The set ignores
        // order and would also absorb a repeated address for anowak, who is in both groups.
        Set<String> emails = new HashSet<>(Arrays.asList(Http.plugin("GET", KEY, path + url("Jakość;Logistyka"), null).body().split(",")));
        assertEquals(Set.of("jan.kowalski@example.com", "anna.nowak@example.com"), emails);

        // the message is the error of a group without e-mail addresses (Polish letters aside: the reply is ISO-8859-1)
        String error = Http.plugin("GET", KEY, path + "Magazyn", null).body();
        // The received text is passed as the message, so a failure prints what the mapping
        // actually sent.
        assertTrue(error.startsWith("B") && error.endsWith("do wskazanej grupy."), error);
    }

    @Test
    void approversOfSystemsAndOfDepartments() throws Exception {
        // The full name asserted below depends on what user() stores for a login given without
        // groups.
        user("approver1", "a1@example.com");
        String symbol = unique("IT-");
        // The position links approver1 to the unique symbol. SAP maps to that symbol, while CRM
        // maps to "nobody", which no position holds. Finanse maps to the symbol as a department.
        sql("INSERT INTO pm_positions (positionname, positionsymbol, userid) SELECT 'Kierownik IT', '" + symbol + "', objectid FROM usertable "
                + "WHERE userid = 'approver1'",
                "INSERT INTO pm_cust_system_symbol_stanowiska VALUES ('SAP', '" + symbol + "'), ('CRM', 'nobody')",
                "INSERT INTO pm_cust_dzial_symbol_stanowiska VALUES ('Finanse', '" + symbol + "')");

        // new_value lists systems separated by commas. CRM's symbol has no position, so exactly
        // one approver comes back.
        JSONArray system = new JSONArray(Http.plugin("GET", KEY, "get_approvers/get?old_value=&new_value=SAP,CRM", null).body());
        assertEquals(1, system.length());
        JSONObject approver = system.getJSONObject(0);
        assertEquals("approver1", approver.getString("login_osoby_zatwierdzaj"));
        assertEquals("Approver1 Nowak", approver.getString("imie_i_nazwisko_osoby_z"));
        // zrodlo records where the approver came from: System for the system mapping, Dzial for
        // the department mapping below.
        assertEquals("System", approver.getString("zrodlo"));

        JSONArray section = new JSONArray(Http.plugin("GET", KEY, "get_approvers_for_section/get?old_value=&new_value=Finanse", null).body());
        assertEquals(symbol, section.getJSONObject(0).getString("symbol_stanowiska_osoby"));
        assertEquals("Dzial", section.getJSONObject(0).getString("zrodlo"));
    }

    @Test
    void idsOfTheActivityFilesOfAcceptedClassesAndExtensions() throws Exception {
        DocumentClass drawings = documentClass("Rysunki");
        DocumentClass others = documentClass("Inne");
        String process = process(documents, Map.of());
        // Three files cover the cases: class and extension both match; the class matches but the
        // extension does not; the extension matches but the class does not.
        WfDocument pdf = document(drawings, process, activity(process), "plan.pdf", "admin", Map.of());
        document(drawings, process, activity(process), "plan.dwg", "admin", Map.of());
        document(others, process, activity(process), "notatka.pdf", "admin", Map.of());

        // accepted_extensions is upper case while the file ends in .pdf, so the expected match
        // ignores case. The reply is the single file id as plain text.
        String body = Http.plugin("GET", KEY, "file_info/files_ids?process_id=" + process + "&activity_id=" + activity(process) + "&doc_class_ids="
                + drawings.getId() + "&accepted_extensions=PDF", null).body();

        assertEquals(String.valueOf(pdf.getFile().getId()), body);
    }

    @Test
    void documentsOfAClassAreReplacedOnTheProcess() throws Exception {
        DocumentClass scans = documentClass("Skany");
        String process = process(documents, Map.of());
        // The process starts with old.pdf of the class, while archived.pdf belongs to no process.
        document(scans, process, activity(process), "old.pdf", "admin", Map.of());
        WfDocument archived = document(scans, null, null, "archived.pdf", "admin", Map.of());

        // the plugin's attach mapping copies the file as a new document of the process
        Http.plugin("GET", KEY, "attach_file/attach?old_value=&new_value=" + archived.getFile().getId() + "&process_id=" + process
                + "&doc_class_name=" + url(scans.getName()), null);
        // Only archived.pdf remains, so old.pdf of the same class was removed before the copy was
        // added.
        assertEquals(List.of("archived.pdf"), fileNames(process));

        // the archive mapping attaches the archived document itself
        String other = process(documents, Map.of());
        document(scans, other, activity(other), "old.pdf", "admin", Map.of());
        Http.plugin("GET", KEY, "attach_file_from_archive_to_process/attach?new_file_id=" + archived.getFile().getId() + "&process_id=" + other
                + "&activity_id=" + activity(other) + "&doc_class_name=" + url(scans.getName()), null);
        List<WfDocument> attached = FinderFactory.getDocumentFinder().getDocumentsFromProcess(other);
        // Ids are compared rather than names: old.pdf must be gone and the only id left must be
        // archived's own.
        assertEquals(List.of(archived.getId()), attached.stream().map(WfDocument::getId).collect(Collectors.toList()));
    }

    /**
     * Names of the process documents in finder order. Both callers compare against a one-element
     * list, so the order never matters there.
     */
    static List<String> fileNames(String process) {
        return FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).stream().map(document -> document.getFile().getFileName())
                .collect(Collectors.toList());
    }

    @Test
    void documentClassesPageByPage() throws Exception {
        // At least two classes must exist so that start=1 can land on a second entry.
        documentClass("Klasa A");
        documentClass("Klasa B");

        // start acts as a zero-based offset: with limit=1 the page holds the class at index 1 of
        // getAll().
        JSONObject page = new JSONObject(Http.plugin("GET", KEY, "documents/docClassList?query=&start=1&limit=1", null).body());

        // total counts every class, not just the page, and includes classes that other tests
        // created.
        assertEquals(ServiceFactory.getDocumentClassService().getAll().size(), page.getInt("total"));
        assertEquals(1, page.getJSONArray("data").length());
        assertEquals(ServiceFactory.getDocumentClassService().getAll().get(1).getName(), page.getJSONArray("data").getJSONObject(0).getString("name"));
    }

    // automatic tasks

    @Test
    void activityFilesOfTheClassGetTheDescription() throws Exception {
        DocumentClass contracts = documentClass("Umowy");
        String process = process(documents, Map.of());
        WfDocument contract = document(contracts, process, activity(process), "u.pdf", "admin", Map.of());
        // A file of another class on the same activity must keep its description.
        WfDocument other = document(documentClass("Faktury zakupowe"), process, activity(process), "f.pdf", "admin", Map.of());

        run("change-document-description-app", values("@process", process, "docclass", contracts.getName(), "desc", "Podpisana"));

        assertEquals("Podpisana", HostStore.get().files().get(contract.getFile().getId()).getDescription());
        assertFalse("Podpisana".equals(HostStore.get().files().get(other.getFile().getId()).getDescription()));
    }

    @Test
    void numbersAreGeneratedOnlyForAnEmptyVariable() throws Exception {
        // An empty numer gets a new number, while a filled one must stay unchanged.
        String empty = process(documents, Map.of("numer", ""));
        String numbered = process(documents, Map.of("numer", "PLY/01/2020/00001"));

        run("generate-number-app", values("@process", empty, "number", "numer"));
        run("generate-number-app", values("@process", numbered, "number", "numer"));

        // The expected form is PLY/, then the current month and four-digit year, then a five-digit
        // counter whose value is not checked. The actual text is passed as the failure message.
        assertTrue(((String) context(empty).get("numer")).matches("PLY/" + new SimpleDateFormat("MM/yyyy").format(new Date()) + "/\\d{5}"),
                (String) context(empty).get("numer"));
        assertEquals("PLY/01/2020/00001", context(numbered).get("numer"));
    }

    @Test
    void fileIdOfTheProcessDocumentOfTheClass() throws Exception {
        DocumentClass orders = documentClass("Zamówienia");
        // plik_id starts as 0L so the variable already holds a long.
        String process = process(documents, Map.of("plik", "", "plik_id", 0L));
        WfDocument order = document(orders, process, activity(process), "z.pdf", "admin", Map.of());

        // The expected value is the Base64 of the file id written in decimal. For example, id 42
        // gives "NDI=".
        run("get-base64-file_name-from-process-from-doc-class-app", values("@process", process, "docclassname", orders.getName(),
                "variabletoset", "plik"));
        run("get-file-id-from-process-from-doc-class-app", values("@process", process, "docclassname", orders.getName(), "variabletoset", "plik_id"));

        String id = String.valueOf(order.getFile().getId());
        assertEquals(Base64.getEncoder().encodeToString(id.getBytes()), context(process).get("plik"));
        // plik_id must receive the id as a number equal to getId(), not as text.
        assertEquals(order.getFile().getId(), context(process).get("plik_id"));
    }

    @Test
    void emailsOfTheGroupsGoIntoTextOrArrayVariables() throws Exception {
        // One text variable and one array variable are used. The assertions expect each to be
        // filled in the form it already has.
        String process = process(documents, Map.of("adresy", "", "adresy_tab", new String[0]));

        run("get-emails-for-group-electrolux-automatictask-app", values("@process", process, "groups", "Logistyka", "emails", "adresy"));
        run("get-emails-for-group-electrolux-automatictask-app", values("@process", process, "groups", "Jakość", "emails", "adresy_tab"));
        // Magazyn's only member has an empty address. adresy keeps the Logistyka result, and a
        // comment is added to the process instead.
        run("get-emails-for-group-electrolux-automatictask-app", values("@process", process, "groups", "Magazyn", "emails", "adresy"));

        assertEquals("anna.nowak@example.com", context(process).get("adresy"));
        assertEquals(Set.of("anna.nowak@example.com", "jan.kowalski@example.com"),
                new HashSet<>(Arrays.asList((Object[]) context(process).get("adresy_tab"))));
        // get(0) expects the Magazyn run to have left the first comment on this process.
        assertEquals("Pobranie adresów e-mail z wskazanych grup - brak użytkowników należących do wskazanej grupy.",
                ServiceFactory.getCommentService().getCommentsForProcess(process).get(0).getComment());
    }

    @Test
    void loginsForGroupFillOneVariableAnEmail() throws Exception {
        String process = process(documents, Map.of("email1", "", "email2", ""));

        // "email1,email2" names two variables. The two Jakość addresses go one per variable, in an
        // order the set comparison ignores.
        run("get-logins-for-group-app", values("@process", process, "groups", "Jakość", "emails", "email1,email2"));

        assertEquals(Set.of("anna.nowak@example.com", "jan.kowalski@example.com"), Set.of(context(process).get("email1"), context(process).get("email2")));
    }

    @Test
    void packingSpecificationIsAcceptedByTheLastBranchOrSentBackOnRejection() throws Exception {
        // Only the check activity is open, so with akceptuj no other branch is pending and the
        // specification counts as accepted.
        String last = approvalAt(Map.of("Action", "akceptuj"), "sprawdzenie_akceptacji_specyfikacji_pakowania");
        run("parallel-accepting-app", values("@process", last));
        assertEquals("Specyfikacja zaakceptowana", context(last).get("status_procesu"));

        // With odrzuc, both open acceptance branches must be closed automatically. The check
        // activity must still be open afterwards.
        String rejected = approvalAt(Map.of("Action", "odrzuc"), "sprawdzenie_akceptacji_specyfikacji_pakowania", "akceptacja_jakosc",
                "akceptacja_logistyka");
        run("parallel-accepting-app", values("@process", rejected));
        assertEquals("Modyfikacja specyfikacji", context(rejected).get("status_procesu"));
        autoRejected(rejected, "akceptacja_jakosc");
        autoRejected(rejected, "akceptacja_logistyka");
        assertTrue(step(rejected, "sprawdzenie_akceptacji_specyfikacji_pakowania").isOpen());
    }

    @Test
    void substanceRegistrationAcceptedOrSentBack() throws Exception {
        // typ_substancji is set on both processes, and only this one value is exercised.
        String accepted = approvalAt(Map.of("Action", "akceptuj", "typ_substancji", "Substancja niezwiązana"),
                "weryfikacja_akceptacji_kierownika_obszaru");
        run("parallel-check-accepting-posch-app", values("@process", accepted));
        assertEquals("W trakcie akceptacji działu BHP", context(accepted).get("status"));
        // Action is rewritten as well: akceptuj becomes pelna_akceptacja here, and odrzuc becomes
        // cofniecie below.
        assertEquals("pelna_akceptacja", context(accepted).get("Action"));

        String rejected = approvalAt(Map.of("Action", "odrzuc", "typ_substancji", "Substancja niezwiązana"),
                "weryfikacja_akceptacji_kierownika_obszaru", "akceptacja_bhp");
        run("parallel-check-accepting-posch-app", values("@process", rejected));
        assertEquals("cofniecie", context(rejected).get("Action"));
        autoRejected(rejected, "akceptacja_bhp");
        assertTrue(step(rejected, "weryfikacja_akceptacji_kierownika_obszaru").isOpen());
    }

    @Test
    void firstDegreeApprovalOfProceduresAndOfPositionInstructions() throws Exception {
        // zatwierdz with no other branch open sets the first-degree status.
        String approved = approvalAt(Map.of("Action", "zatwierdz"), "automatyczne_zamkniecie_otwartych_zadan");
        run("parallel-check-accepting-app", values("@process", approved));
        assertEquals("Po zatwierdzeniu I stopnia", context(approved).get("status"));

        // odrzuc_i_stopien must close the open akceptacja_i_stopnia branch automatically and leave
        // the closing activity open.
        String rejected = approvalAt(Map.of("Action", "odrzuc_i_stopien"), "automatyczne_zamkniecie_otwartych_zadan", "akceptacja_i_stopnia");
        run("parallel-check-accepting-app", values("@process", rejected));
        assertEquals("W trakcie tworzenia/modyfikacji dokumentu", context(rejected).get("status"));
        autoRejected(rejected, "akceptacja_i_stopnia");
        assertTrue(step(rejected, "automatyczne_zamkniecie_otwartych_zadan").isOpen());

        // The position-instruction task uses its own pair of activities and status text but has
        // the same shape: reject, close the sibling branch automatically, and keep the checker
        // open.
        String instruction = approvalAt(Map.of("Action", "odrzuc"), "sprawdzenie_zatwierdzenia_dokumentu", "akceptacja_kierownika");
        run("parallel-check-accepting-position-instructions-app", values("@process", instruction));
        assertEquals("W trakcie tworzenia/modyfikacji/wycofywania instrukcji stanowiskowej", context(instruction).get("status"));
        autoRejected(instruction, "akceptacja_kierownika");
        assertTrue(step(instruction, "sprawdzenie_zatwierdzenia_dokumentu").isOpen());
    }

    @Test
    void approversAreDeduplicatedAndTakenOneByOne() throws Exception {
        // jan appears twice, so deduplication leaves two approvers and licznik_petli becomes 2.
        String process = process(documents, Map.of("login_osoby_zatwierdzaj", "jan;ewa;jan"));

        run("identifying-approvers-app", values("@process", process));
        assertEquals(2L, context(process).get("licznik_petli"));
        // Compared as sets because the order in which jan and ewa are kept is not asserted.
        assertEquals(Set.of("jan", "ewa"), Set.of(((String) context(process).get("zatwierdzajacy_i_stopni")).split(";")));

        // With licznik_petli set to 1, the controller is expected to pick index 1 of the
        // semicolon-separated zatwierdzajacy_i_stopni list. For example, it picks ewa if the list
        // is jan;ewa.
        ServiceFactory.getProcessService().setProcessContext(process, Map.of("licznik_petli", 1L));
        run("parallel-controller-app", values("@process", process));
        assertEquals(((String) context(process).get("zatwierdzajacy_i_stopni")).split(";")[1], context(process).get("zatwierdzajacy_i_st_log"));
    }

    @Test
    void approversOfTheCurrentGroupAndTheAreaManagers() throws Exception {
        // The group and login lists are parallel: ala/G1, max/manager group of Montaż, ola/G2,
        // ela/G2. licznik_petli 1 selects G2, index 1 of kolejne_grupy_osob_zatw, which gives
        // ola;ela. The manager group named after dzial Montaż gives max.
        String process = process(documents, Map.of("dzial", "Montaż", "licznik_petli", 1L, "kolejne_grupy_osob_zatw", "G1;G2",
                "grupa_osoby_zatwierdzaj", "G1;[PLY] POIS - Manager obszaru - Montaż;G2;G2", "login_osoby_zatwierdzaj", "ala;max;ola;ela"));

        run("parallel-controller-position-instructions-app", values("@process", process));

        assertEquals("ola;ela", context(process).get("osoby_zatwierdzajace"));
        assertEquals("max", context(process).get("osoby_zatwierdzajace_ma"));
    }

    @Test
    void archivedFileReplacesTheClassDocumentsAndArchivesItsOtherProcesses() throws Exception {
        DocumentClass instructions = documentClass("Instrukcje");
        // previous holds the instruction under status Aktywny. Attaching its file to another
        // process must change that status.
        String previous = process(documents, Map.of("status", "Aktywny"));
        WfDocument instruction = document(instructions, previous, activity(previous), "i.pdf", "admin", Map.of());
        String process = process(documents, Map.of());
        document(instructions, process, activity(process), "old.pdf", "admin", Map.of());

        // fileid is passed as the decimal text of the file id.
        run("attach-file-from-archive-to-process-app", values("@process", process, "docclassname", instructions.getName(),
                "fileid", String.valueOf(instruction.getFile().getId())));

        assertEquals("Proces zarchiwizowany", context(previous).get("status"));
        // old.pdf is replaced, so the process ends up with only the archived instruction document
        // itself.
        assertEquals(List.of(instruction.getId()),
                FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).stream().map(WfDocument::getId).collect(Collectors.toList()));
    }

    @Test
    void documentsOfTheClassAreRenamedKeepingTheirExtension() throws Exception {
        DocumentClass instructions = documentClass("Instrukcje");
        String process = process(documents, Map.of());
        // Two documents of the class with different extensions, so both the renaming and the
        // collision handling show.
        WfDocument first = document(instructions, process, activity(process), "a.pdf", "admin", Map.of());
        WfDocument second = document(instructions, process, activity(process), "b.docx", "admin", Map.of());

        run("change-document-name-app", values("@process", process, "docclassname", instructions.getName(), "filename", "IS-12"));

        assertEquals("IS-12.pdf", HostStore.get().files().get(first.getFile().getId()).getFileName());
        // The first document takes the plain new name, and the next gets _1 before its own
        // extension. So a.pdf becomes IS-12.pdf and b.docx becomes IS-12_1.docx.
        assertEquals("IS-12_1.docx", HostStore.get().files().get(second.getFile().getId()).getFileName());
    }

    @Test
    void documentsOfTheClassAreDeleted() throws Exception {
        DocumentClass drafts = documentClass("Wersje robocze");
        DocumentClass kept = documentClass("Zatwierdzone");
        String process = process(documents, Map.of());
        // The process has one document of the class to delete and one of another class to keep.
        document(drafts, process, activity(process), "draft.pdf", "admin", Map.of());
        document(kept, process, activity(process), "final.pdf", "admin", Map.of());

        run("delete-all-documents-attached-to-the-process-from-class-app", values("@process", process, "docclassname", drafts.getName()));

        // Only the file of the kept class remains.
        assertEquals(List.of("final.pdf"), fileNames(process));
    }

    @Test
    void registryNumbersCountPerPeriodAndStopWhenTheDigitsRunOut() throws Exception {
        // A unique prefix keeps this test's counter apart from every other sequence.
        String prefix = unique("REJ");
        String month = new SimpleDateFormat("MM").format(new Date());
        String first = process(documents, Map.of("nr", ""));
        String second = process(documents, Map.of("nr", ""));
        // input_values is a JSON array of parts joined by "/", with [CURRENT_MONTH] replaced by
        // the two-digit month. number_of_digits 3 pads the counter, giving prefix/month/001.
        Map<String, String> values = values("input_values", "[\"" + prefix + "\",\"[CURRENT_MONTH]\"]", "number_of_digits", "3", "output_variable", "nr");

        // The same map is reused with only @process changed. Both runs share the prefix, so the
        // counter goes 001, then 002.
        values.put("@process", first);
        run("create-sequence-app", values);
        values.put("@process", second);
        run("create-sequence-app", values);

        assertEquals(prefix + "/" + month + "/001", context(first).get("nr"));
        assertEquals(prefix + "/" + month + "/002", context(second).get("nr"));

        // no digits leave no room for any number: the process gets a comment instead
        String none = process(documents, Map.of("nr", ""));
        // A fresh unique prefix gives a new counter, so the failure comes from number_of_digits 0
        // alone. nr stays empty.
        run("create-sequence-app", values("@process", none, "input_values", unique("X"), "number_of_digits", "0", "output_variable", "nr"));
        assertEquals("", context(none).get("nr"));
        assertTrue(ServiceFactory.getCommentService().getCommentsForProcess(none).get(0).getComment().contains("wyczerpana"));
    }

    // validators

    @Test
    void everyAreaNeedsOneOfItsPlacesOfUse() throws Exception {
        // Each area has one allowed place of use.
        sql("INSERT INTO pm_cust_sub_area_of_use VALUES ('Magazyn A', 'Regał 1'), ('Magazyn B', 'Regał 9')");
        // Magazyn A appears twice, and the run is expected to pass with one place per distinct
        // area.
        String complete = process(documents, Map.of("obszar", new String[] { "Magazyn A", "Magazyn B", "Magazyn A" },
                "miejsce", new String[] { "Regał 1", "Regał 9" }));
        // Magazyn B has no place chosen, which should give exactly one error with the message
        // below.
        String missing = process(documents, Map.of("obszar", new String[] { "Magazyn A", "Magazyn B" }, "miejsce", new String[] { "Regał 1" }));

        // The validator is given the variable names obszar and miejsce and reads their arrays from
        // the process.
        assertFalse(run("place-of-use-in-area.id", values("@process", complete, "obszar", "obszar", "miejscestosowania", "miejsce"))
                .get(ValidationErrors.class).hasErrors());
        ValidationErrors errors = run("place-of-use-in-area.id", values("@process", missing, "obszar", "obszar", "miejscestosowania", "miejsce"))
                .get(ValidationErrors.class);
        assertEquals(1, errors.getErrors().size());
        assertEquals("Proszę uzupełnić miejsce stosowania dla każdego z wskazanych obszarów.", errors.getErrors().get(0).getMessage());
    }

    @Test
    void positionInstructionMustNotExistYet() throws Exception {
        // The class has a fixed name and the store is shared, so an existing class is reused
        // rather than created a second time.
        DocumentClass instructions = ServiceFactory.getDocumentClassService().getDocumentClass("[PLY] Instrukcje stanowiskowe") != null
                ? ServiceFactory.getDocumentClassService().getDocumentClass("[PLY] Instrukcje stanowiskowe")
                : documentClass("[PLY] Instrukcje stanowiskowe", "Dział", "Obszar", "Stanowisko");
        document(instructions, null, null, "is.pdf", "admin", Map.of("Dział", "Produkcja", "Obszar", "Linia 1", "Stanowisko", "Spawacz"));

        // The same Dział, Obszar and Stanowisko as the stored document gives an error. Changing
        // only Obszar to Linia 2 must clear it.
        ValidationErrors taken = run("document-exist-in-docclass.id", values("dzial", "Produkcja", "obszar", "Linia 1", "stanowisko", "Spawacz"))
                .get(ValidationErrors.class);
        ValidationErrors free = run("document-exist-in-docclass.id", values("dzial", "Produkcja", "obszar", "Linia 2", "stanowisko", "Spawacz"))
                .get(ValidationErrors.class);

        assertTrue(taken.hasErrors());
        assertFalse(free.hasErrors());
    }
}
