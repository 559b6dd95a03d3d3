package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.outsideDatabase;
import static com.valdador.plugin.ValdadorFixtures.outsideSql;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.rows;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of 018 (legal department orders, registers of the central database): through the start's run command. */
class RekeepJobsTest {

    /**
     * Set once in world() and read by the process-based tests, so world() must run before any of
     * them.
     */
    static ProcessDefinition orders;
    static ProcessDefinition legal;

    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        orders = definition("zlecenia", "zlecenie", "przygotowanie", "odpowiedz");
        legal = definition("dzial_prawny", "zlecenie_dp", "analiza", "odpowiedz_prawna");
        // the central database the administrator names ZBD
        outsideDatabase("ZBD", "CREATE SCHEMA VALDADOR",
                "CREATE TABLE VALDADOR.SCV_SADY (NAZWA VARCHAR(100), SKROT VARCHAR(20), KOD VARCHAR(20), NIP VARCHAR(20), REGON VARCHAR(20), ADRES VARCHAR(200))",
                "CREATE TABLE VALDADOR.SCV_KONTRAHENCI (NAZWA VARCHAR(100), SKROT VARCHAR(20), KOD VARCHAR(20), NIP VARCHAR(20), REGON VARCHAR(20), "
                        + "ADRES VARCHAR(200))",
                "CREATE TABLE VALDADOR.SCV_SPOLKI (NAZWA VARCHAR(100))");
    }

    @Test
    void messageBoxActionIsRegisteredWithItsScript() throws Exception {
        assertEquals("scripts/actions/rekeep-message-box-callback.js",
                StandIn.component(ComponentKind.ACTION, "rekeep-message-box-action").getDefinition().getAttribute("ActionsScript"));
    }

    @Test
    void courtsContractorsAndCompaniesAreCopiedAfresh() throws Exception {
        outsideSql("outside_ZBD", "INSERT INTO VALDADOR.SCV_SADY VALUES ('Sąd Rejonowy', 'SR', 'S01', NULL, NULL, 'Poznań')",
                "INSERT INTO VALDADOR.SCV_KONTRAHENCI VALUES ('Alfa', 'ALF', 'K01', '111', '222', 'Łódź'), ('Beta', 'BET', 'K02', NULL, NULL, NULL)",
                "INSERT INTO VALDADOR.SCV_SPOLKI VALUES ('Rekeep SA')");
        // This row is already in the local copy before the import, so the single row asserted
        // below shows that the import replaces the table rather than appending to it.
        sql("INSERT INTO pm_cust_scv_sady (nazwa) VALUES ('stary sąd')");

        run("import-sady-scheduled-task", values());
        run("import-contractor-scheduled-task", values());
        run("import-company-scheduled-task", values());

        List<Map<String, Object>> courts = rows("SELECT id, nazwa, nip FROM pm_cust_scv_sady");
        assertEquals(1, courts.size());
        assertEquals("Sąd Rejonowy", courts.get(0).get("nazwa"));
        // The source row has NULL for NIP, and the copy holds an empty string in its place.
        assertEquals("", courts.get(0).get("nip"));
        // the serial starts again
        assertEquals(1, courts.get(0).get("id"));
        // Ordering by id checks that the contractors keep the order they were inserted in.
        assertEquals(List.of("Alfa", "Beta"), rows("SELECT nazwa FROM pm_cust_scv_kontrahenci ORDER BY id").stream().map(row -> row.get("nazwa"))
                .collect(Collectors.toList()));
        assertEquals(List.of("Rekeep SA"), rows("SELECT nazwa FROM pm_cust_scv_spolki").stream().map(row -> row.get("nazwa"))
                .collect(Collectors.toList()));

        // an empty register in the central database leaves the copy as it is
        outsideSql("outside_ZBD", "DELETE FROM VALDADOR.SCV_SPOLKI");
        run("import-company-scheduled-task", values());
        // The row count stays at 1 after the rerun against an empty source table.
        assertEquals(1, rows("SELECT nazwa FROM pm_cust_scv_spolki").size());
    }

    @Test
    void answerOfTheLegalDepartmentIsAttachedToTheOrder() throws Exception {
        // Reuses the document class of that name if the service already knows it, and creates it
        // otherwise, so reruns on the same database do not depend on a fresh setup.
        DocumentClass answers = ServiceFactory.getDocumentClassService().getDocumentClass("Odpowiedź - Zlecenie do Działu Prawnego") != null
                ? ServiceFactory.getDocumentClassService().getDocumentClass("Odpowiedź - Zlecenie do Działu Prawnego")
                : documentClass("Odpowiedź - Zlecenie do Działu Prawnego");
        String number = unique("ZL");
        String legalProcess = process(legal, Map.of("nr_zlecenia", number));
        // The answer document belongs to the legal process, not to the order, so attaching it to
        // the order must come from the application run below.
        WfDocument answer = document(answers, legalProcess, activity(legalProcess), "opinia.pdf", "prawnik", Map.of());
        String order = process(orders, Map.of("nr_zlecenia", number));

        // The assertions expect the document of class answers, found on the zlecenie_dp process
        // whose nr_zlecenia equals number, to be attached to order.
        run("attach-document-to-process-app", values("@process", order, "processdefid", "zlecenie_dp", "docclassname", answers.getName(),
                "variableid", "nr_zlecenia", "variablevalue", number));

        // distinct collapses repeated entries, so this checks that the answer is the only document
        // on the order.
        assertEquals(List.of(answer.getId()), FinderFactory.getDocumentFinder().getDocumentsFromProcess(order).stream().map(WfDocument::getId)
                .distinct().collect(Collectors.toList()));
        // The attached file's description is expected to equal the document class name.
        assertEquals("Odpowiedź - Zlecenie do Działu Prawnego", HostStore.get().files().get(answer.getFile().getId()).getDescription());
    }

    @Test
    void lastCommentIsCopiedToTheWaitingTasksOfTheMatchingProcesses() throws Exception {
        String number = unique("ZL");
        String order = process(orders, Map.of("nr_zlecenia", number));
        // The timestamps 1000 and 2000 make "ostatni" the later of the two comments, the one that
        // must be copied.
        comment(order, "pierwszy", "ala", 1000L);
        comment(order, "ostatni", "ola", 2000L);
        String legalProcess = process(legal, Map.of("nr_zlecenia", number));
        // This legal process has a different nr_zlecenia, so the filter must leave it without
        // comments.
        String otherLegal = process(legal, Map.of("nr_zlecenia", unique("ZL")));

        run("add-last-comment-to-another-process-app", values("@process", order, "process_def_id", "zlecenie_dp", "task_id", "analiza",
                "variables_to_filter", "nr_zlecenia", "values_to_filter", number));

        List<Comment> copied = ServiceFactory.getCommentService().getCommentsForProcess(legalProcess);
        // Exactly one comment proves that only the last comment was copied, not every one.
        assertEquals(1, copied.size());
        assertEquals("ostatni", copied.get(0).getComment());
        assertEquals("ola", copied.get(0).getUserId());
        assertTrue(ServiceFactory.getCommentService().getCommentsForProcess(otherLegal).isEmpty());
    }

    /**
     * Creates a comment on the current activity of the given process with an explicit timestamp,
     * so tests control which comment counts as the last one.
     */
    static void comment(String process, String text, String user, long time) {
        Comment comment = new Comment();
        comment.setProcessId(process);
        comment.setActivityId(activity(process));
        comment.setComment(text);
        comment.setUserId(user);
        comment.setTimestamp(time);
        ServiceFactory.getCommentService().createComment(comment);
    }
}
