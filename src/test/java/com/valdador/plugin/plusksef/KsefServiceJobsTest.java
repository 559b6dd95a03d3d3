/*
 * Drives the plugin's KSeF automatic and scheduled tasks by name through run against a local KSeF
 * server, then checks the outcome in the invocation result, the process variables, the plugin's
 * tables and the server's own records. Most tests fetch the server with Ksef.ksef() and build
 * their own configuration, files and processes. The send tests compare the server's count of KSeF
 * numbers with a value taken before the call, so numbers the server already holds do not affect
 * them. The helper last reads the newest system message, which the verification and outage tests
 * use to see what a task displayed.
 */
package com.valdador.plugin.plusksef;

import static com.valdador.plugin.plusksef.Ksef.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.systemMessage.SystemMessage;
import com.valdador.pwfl.administration.systemMessage.SystemMessageService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.ksef.KsefServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The plugin's jobs against the local KSeF: sending invoices (API v1 and v2, batch queue),
 * payment identifiers (API v1), importing and verifying the import (API v2) and the outage
 * notices of the status service.
 */
class KsefServiceJobsTest {

    @Test
    void sendInvoiceToKsefSendsTheInvoiceInAnOnlineSessionOfApiV2() throws Exception {
        // The test expects this server's list of KSeF numbers to grow by one when it accepts the
        // invoice.
        KsefServer ksef = Ksef.ksef();
        String configId = Ksef.configV2(null);
        long fileId = Ksef.file("FV-10.xml", Ksef.invoice("FV/10/2026", Ksef.NIP, Ksef.CUSTOMER, "100.00", "23.00", "123.00"));
        // The process starts with ref empty; referenceNumber names this variable, and the task
        // writes the session reference into it, which is why Ksef.variable can read it back
        // afterwards.
        String processId = Ksef.process(Map.of("ref", ""));
        // Taking the count before the call turns the check below into a delta of exactly one.
        int before = ksef.getKsefNumbers().size();

        // Arguments are alternating names and values; "@process" binds the task to the process
        // whose variables it reads and writes.
        InvocationResult result = run("plusksef.autotask.SendInvoiceToKSeF", "@process", processId, "configId", configId,
                "fileId", String.valueOf(fileId), "referenceNumber", "ref");

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(before + 1, ksef.getKsefNumbers().size());
        String reference = (String) Ksef.variable(processId, "ref");
        // The query uses lower-case columns but the row maps are read with upper-case keys, as the
        // assertions below show.
        List<Map<String, Object>> rows = Ksef.rows("SELECT status, session_reference_number FROM plus_ksef_exported_documents WHERE exported_file_id = ?", fileId);
        // Exactly one exported row for the file, and it is marked as sent but still waiting for a
        // KSeF status.
        assertEquals(1, rows.size());
        assertEquals("Exported. Waiting for KSeF status.", rows.get(0).get("STATUS"));
        // The "-SE-" part is how the test tells that the reference came from an online session.
        assertTrue(reference.contains("-SE-"), reference);
    }

    @Test
    void sendInvoiceToKsefSendsWithApiV1AndQueuesForABatchOnlyWithApiV2() throws Exception {
        KsefServer ksef = Ksef.ksef();
        long fileId = Ksef.file("FV-11.xml", Ksef.invoice("FV/11/2026", Ksef.NIP, Ksef.CUSTOMER, "10.00", "2.30", "12.30"));
        String processId = Ksef.process(Map.of("ref", ""));
        int before = ksef.getKsefNumbers().size();

        // The same file is first sent online with an API v1 configuration, which succeeds and adds
        // one number.
        InvocationResult v1 = run("plusksef.autotask.SendInvoiceToKSeF", "@process", processId, "configId", Ksef.configV1(),
                "fileId", String.valueOf(fileId), "referenceNumber", "ref");
        assertTrue(v1.isSuccessful(), v1::toString);
        assertEquals(before + 1, ksef.getKsefNumbers().size());

        // A batch session with an API v1 configuration fails with a named error; the final count
        // shows it added no number.
        InvocationResult batchV1 = run("plusksef.autotask.SendInvoiceToKSeF", "@process", processId, "configId", Ksef.configV1(),
                "fileId", String.valueOf(fileId), "referenceNumber", "ref", "invoiceSendMethod", "batchSession");
        assertFalse(batchV1.isSuccessful());
        assertTrue(batchV1.getError().getMessage().contains("Batch session is not supported for KSeF API v1"));

        // The batch uses a separate file so its exported row can be looked up on its own.
        long queued = Ksef.file("FV-12.xml", Ksef.invoice("FV/12/2026", Ksef.NIP, Ksef.CUSTOMER, "1", "0.23", "1.23"));
        // With API v2 and a planned send date the task only queues the file: the row gets the
        // pending batch status.
        InvocationResult batch = run("plusksef.autotask.SendInvoiceToKSeF", "@process", processId, "configId", Ksef.configV2(null),
                "fileId", String.valueOf(queued), "referenceNumber", "ref", "invoiceSendMethod", "batchSession",
                "plannedSendDate", "2026-12-24T08:00:00");
        assertTrue(batch.isSuccessful(), batch::toString);
        assertEquals("Pending KSeF Batch Submission.",
                Ksef.rows("SELECT status FROM plus_ksef_exported_documents WHERE exported_file_id = ?", queued).get(0).get("STATUS"));
        // Still before + 1, the number from the v1 send, so queuing sent nothing to the server.
        assertEquals(before + 1, ksef.getKsefNumbers().size());
    }

    @Test
    void sendInvoiceToKsefFailsForAnUnknownConfiguration() throws Exception {
        long fileId = Ksef.file("FV-13.xml", Ksef.invoice("FV/13/2026", Ksef.NIP, Ksef.CUSTOMER, "1", "0.23", "1.23"));
        // An unknown configId fails the task, and the error message quotes the id in double
        // quotes.
        InvocationResult result = run("plusksef.autotask.SendInvoiceToKSeF", "@process", Ksef.process(Map.of("ref", "")),
                "configId", "no-such-config", "fileId", String.valueOf(fileId), "referenceNumber", "ref");

        assertFalse(result.isSuccessful());
        assertTrue(result.getError().getMessage().contains("Config \"no-such-config\" does not exist"), result::toString);
    }

    @Test
    void paymentIdentifierIsRequestedAndListedBothWays() throws Exception {
        KsefServer ksef = Ksef.ksef();
        // Two invoices from Ksef.SUPPLIER to Ksef.NIP are received by the server first;
        // receiveInvoice returns their KSeF numbers, used below as invoice numbers.
        String first = ksef.receiveInvoice(Ksef.invoice("Z/1/2026", Ksef.SUPPLIER, Ksef.NIP, "100", "23", "123"));
        String second = ksef.receiveInvoice(Ksef.invoice("Z/2/2026", Ksef.SUPPLIER, Ksef.NIP, "50", "11.5", "61.5"));
        String configId = Ksef.configV1();
        // A HashMap is used because createdAt starts as null, which Map.of rejects; the three
        // array variables start empty.
        Map<String, Object> variables = new HashMap<>();
        variables.put("payment", "");
        variables.put("createdAt", null);
        variables.put("identifiers", new String[0]);
        variables.put("dates", new String[0]);
        variables.put("invoices", new String[0]);
        String processId = Ksef.process(variables);

        // A single invoice number is refused: the task needs at least two.
        InvocationResult single = run("plusksef.autotask.RequestPaymentIdentifier", "@process", processId, "configId", configId,
                "invoiceNumbers", first, "paymentIdentifier", "payment");
        assertFalse(single.isSuccessful());
        assertTrue(single.getError().getMessage().contains("at least 2 invoice numbers"), single::toString);

        // The numbers go comma-separated; the identifier is written into payment and its creation
        // time into createdAt.
        InvocationResult requested = run("plusksef.autotask.RequestPaymentIdentifier", "@process", processId, "configId", configId,
                "invoiceNumbers", first + "," + second, "paymentIdentifier", "payment", "paymentIdentifierCreateAt", "createdAt");
        assertTrue(requested.isSuccessful(), requested::toString);
        String payment = (String) Ksef.variable(processId, "payment");
        // The identifier begins with Ksef.NIP followed by a dash.
        assertTrue(payment.startsWith(Ksef.NIP + "-"), payment);
        assertNotNull(Ksef.variable(processId, "createdAt"));

        // Looking up by the second invoice's number returns the one identifier just requested, in
        // identifiers.
        InvocationResult identifiers = run("plusksef.autotask.getPaymentIdentifiersForInvoice", "@process", processId, "configId", configId,
                "ksefReferenceNumber", second, "pageSize", "10", "pageOffset", "0", "paymentIdentifiersList", "identifiers",
                "paymentIdentifiersDates", "dates");
        assertTrue(identifiers.isSuccessful(), identifiers::toString);
        assertArrayEquals(new String[] { payment }, (String[]) Ksef.variable(processId, "identifiers"));

        // Looking up by the identifier returns both invoice numbers, in the order first, second.
        InvocationResult invoices = run("plusksef.autotask.GetInvoicesForPaymentIdentifier", "@process", processId, "configId", configId,
                "paymentIdentifier", payment, "pageSize", "10", "pageOffset", "0", "invoicesList", "invoices");
        assertTrue(invoices.isSuccessful(), invoices::toString);
        assertArrayEquals(new String[] { first, second }, (String[]) Ksef.variable(processId, "invoices"));
    }

    @Test
    void importArchivesNewPurchaseInvoicesOnceAndVerificationReportsTheOnesMissing() throws Exception {
        KsefServer ksef = Ksef.ksef();
        // The archive class has three index fields; the configuration maps ksefReferenceNumber,
        // subjectByNip and gross onto them as name and field pairs.
        DocumentClass invoices = Ksef.documentClass("KSeF number", "Seller NIP", "Gross");
        String configId = Ksef.configV2(invoices.getName(), "ksefReferenceNumber", "KSeF number", "subjectByNip", "Seller NIP", "gross", "Gross");
        String number = ksef.receiveInvoice(Ksef.invoice("P/1/2026", Ksef.SUPPLIER, Ksef.NIP, "300", "69", "369"));

        // readFromDate is a date expression one day back, which takes in the invoice received just
        // above; the summary must report no errors.
        InvocationResult imported = run("plusksef.scheduledTask.ImportDocumentsFromKSeFBatch", "configIds", configId, "readFromDate", "CURRENT_DATE-1");
        assertTrue(imported.isSuccessful(), imported::toString);
        assertTrue(String.valueOf(imported.getReturned()).contains("Errors: 0"), String.valueOf(imported.getReturned()));
        List<Map<String, Object>> rows = Ksef.rows("SELECT file_id, subject_type FROM plus_ksef_imported_documents WHERE ksef_reference_number = ?", number);
        assertEquals(1, rows.size());
        // The invoice was issued to Ksef.NIP, and the imported row records it with subject type
        // SUBJECT2.
        assertEquals("SUBJECT2", rows.get(0).get("SUBJECT_TYPE"));
        Long fileId = ((Number) rows.get(0).get("FILE_ID")).longValue();
        // The archived document's index fields carry the KSeF number and the seller's NIP through
        // the mapping set up in the configuration.
        assertEquals(number, FinderFactory.getDocumentFinder().findByFileId(fileId, invoices.getId()).getIndexValue("KSeF number"));
        assertEquals(Ksef.SUPPLIER, FinderFactory.getDocumentFinder().findByFileId(fileId, invoices.getId()).getIndexValue("Seller NIP"));
        // The server's consumption log gains a line ending in invoicesImportedFromKsef 1, the
        // count of this run.
        assertTrue(ksef.getConsumption().stream().anyMatch(line -> line.endsWith("invoicesImportedFromKsef 1")), ksef.getConsumption()::toString);

        // A second run over the same range loads nothing and leaves one row, so an invoice is
        // archived once however often the import repeats.
        InvocationResult again = run("plusksef.scheduledTask.ImportDocumentsFromKSeFBatch", "configIds", configId, "readFromDate", "CURRENT_DATE-1");
        assertTrue(String.valueOf(again.getReturned()).contains("Load: 0"), String.valueOf(again.getReturned()));
        assertEquals(1, Ksef.rows("SELECT id FROM plus_ksef_imported_documents WHERE ksef_reference_number = ?", number).size());

        // This invoice is received but never imported, so the verification below must count
        // exactly one missing.
        String missing = ksef.receiveInvoice(Ksef.invoice("P/2/2026", Ksef.SUPPLIER, Ksef.NIP, "10", "2.3", "12.3"));
        // The report goes to a new group whose one member has an e-mail address.
        String group = Ksef.unique("ksef-accounting-");
        ServiceFactory.getUserService().createGroup(new UserGroup(group));
        User accountant = new User(Ksef.unique("ksef.accountant"), "pw");
        accountant.setEmail("accountant@example.com");
        ServiceFactory.getUserService().createUser(accountant, group);

        // With the PWFL channel the report becomes a system message in English; the summary counts
        // one missing invoice.
        InvocationResult verified = run("plusksef.scheduledTask.VerifyKSeFImportCompleteness", "configIds", configId, "timeRange", "1",
                "recipientGroupNames", group, "notificationChannel", "PWFL", "notificationLanguage", "EN");
        assertTrue(verified.isSuccessful(), verified::toString);
        assertTrue(String.valueOf(verified.getReturned()).contains("Missing: 1"), String.valueOf(verified.getReturned()));
        // last() takes the newest system message, so nothing else may be displayed between the
        // task and this read.
        SystemMessage report = last();
        // The report names the configuration and the number of invoices not imported, and it is
        // addressed to the group given in recipientGroupNames.
        assertTrue(report.getMessage().contains(configId) && report.getMessage().contains("1 invoices not imported"), report.getMessage());
        assertEquals(group, report.getGroups().get(0).getName());
        assertTrue(missing.startsWith(Ksef.SUPPLIER));
    }

    @Test
    void outageNoticeIsShownToTheGroupsOnce() throws Exception {
        KsefServer ksef = Ksef.ksef();
        String group = Ksef.unique("ksef-outage-");
        ServiceFactory.getUserService().createGroup(new UserGroup(group));
        // The status service reports FAILURE with one outage whose end lies far ahead, so it is
        // still current when the task runs.
        ksef.setLatarniaStatus("FAILURE", List.of(Map.of("id", Ksef.unique("outage-"), "title", "Awaria", "text", "KSeF nie odpowiada",
                "start", "2026-12-01T08:00:00Z", "end", "2099-12-01T12:00:00Z")));

        // another name of this machine than the functions' setting uses: the plugin keeps a status it read for 15 minutes
        String latarnia = ksef.getLatarniaUrl().replace("localhost", "127.0.0.1");
        // The first run displays the outage once as a system message built from a fixed Polish
        // prefix, the title and the text.
        InvocationResult first = run("plusksef.scheduledTask.NotifyKSeFOutageFromLatarnia", "userGroupNames", group,
                "latarniaBaseUrl", latarnia);
        assertTrue(first.isSuccessful(), first::toString);
        assertTrue(String.valueOf(first.getReturned()).contains("Messages displayed (saved): 1"), String.valueOf(first.getReturned()));
        assertEquals("Awaria systemu KSeF! Tytuł: Awaria. Komunikat: KSeF nie odpowiada", last().getMessage());

        // A second run with the same outage id skips it as already displayed.
        InvocationResult second = run("plusksef.scheduledTask.NotifyKSeFOutageFromLatarnia", "userGroupNames", group,
                "latarniaBaseUrl", latarnia);
        assertTrue(String.valueOf(second.getReturned()).contains("Already displayed (skipped): 1"), String.valueOf(second.getReturned()));
    }

    /**
     * Returns the last entry of getAll, taken as the newest message; an empty list throws
     * IndexOutOfBoundsException.
     */
    private static SystemMessage last() {
        List<SystemMessage> messages = ServiceFactory.lookup(SystemMessageService.class).getAll();
        return messages.get(messages.size() - 1);
    }
}
