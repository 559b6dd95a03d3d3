/*
 * Runs each balance-application and sales-invoice job by its id through run(...) and checks the
 * effect the job leaves: process variables read back with context(...), rows in the database,
 * documents attached to a process, mails recorded by MailSender, comments, or ValidationErrors.
 * world() builds shared state once for the whole class: the server, two process definitions, rows
 * in the company configuration tables, a temporary template directory and the invoice mail
 * template. All tests use that state and the same mail log and database, so they separate their
 * data by unique(...) keys and by recipient address. The static helpers template, mailsTo,
 * attached, classNamed and parameter create or read that shared state, and classNamed and
 * parameter reuse what an earlier test already created.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.rows;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.cuf.mail.MailSender;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of 015 (balance applications, sales invoice distribution): through the start's run command. */
class BudmatJobsTest {

    /**
     * Balance-application definition that most tests start their process from; the dealer
     * definition made in world() is looked up again by its id where needed.
     */
    static ProcessDefinition applications;
    /**
     * Temporary directory that template(...) writes each template file into; the rows in
     * documenttemplates store paths inside it.
     */
    static Path templates;

    @BeforeAll
    static void world() throws Exception {
        // Called before any definition or SQL fixture, since those work against this server.
        StandIn.server();
        // The definition arguments set its id and its activities; the tests here use only the id
        // and the processes started from it.
        applications = definition("wnioski_o_saldo", "wnio_o_s_bu", "wniosek", "akceptacja");
        definition("wnioski_dealera", "wniosek_o_s", "wniosek", "akceptacja");
        // Company BM gets the threshold '10000,50' and the number 30. The threshold test treats
        // 10000.50 as not exceeding, so the comma is read as the decimal separator, and the export
        // test expects a validity date 30 days ahead. The second row ties BM and PH7 to DR3, which
        // the applicant validator and the director choice both depend on.
        sql("INSERT INTO pm_cust_wos_tabela_konfiguracyjna VALUES ('BM', '10000,50', '30')",
                "INSERT INTO pm_cust_pr_ph_biezace VALUES ('BM', 'PH7', 'DR3')");
        templates = Files.createTempDirectory("templates");
        // The invoice mail body: @nr_faktury@ is filled from the process variable nr_faktury and
        // @nazwa_spolki@ from the company name in pf_spolki, giving the body asserted in the
        // invoice test.
        template("Faktura sprzedaży - email", "Szanowni Państwo, w załączeniu faktura @nr_faktury@ od @nazwa_spolki@.");
    }

    /** A document template of the server, its file holding the text. */
    static void template(String name, String text) throws Exception {
        // A unique file name keeps two templates from overwriting each other's file, even when
        // they are created under the same template name.
        Path file = templates.resolve(unique("t") + ".txt");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        // The row links the name the jobs look a template up by to the path of the file holding
        // its text.
        sql("INSERT INTO documenttemplates (name, templatepath) VALUES ('" + name + "', '" + file + "')");
    }

    static List<MailSender.SentMail> mailsTo(String recipient) {
        // getSentMails holds every mail sent during the run, across tests, so each test picks its
        // own mails by recipient; that is why every mail test sends to a different address.
        return MailSender.getSentMails().stream().filter(mail -> mail.getRecipient().equals(recipient)).collect(Collectors.toList());
    }

    // variable setters

    @Test
    void proposedBalanceIsComparedWithTheCompanyThreshold() throws Exception {
        // 10000.51 exceeds the threshold of BM and 10000.50 equals it. The comparison is strict,
        // so the equal value counts as within. przekracza is started empty so the variable exists
        // for the setter to overwrite.
        String over = process(applications, Map.of("id_spolki", "BM", "proponow_nowe_saldo_ii", 10000.51, "przekracza", ""));
        String within = process(applications, Map.of("id_spolki", "BM", "proponow_nowe_saldo_ii", 10000.50, "przekracza", ""));

        // The variable parameter names the process variable that receives the result, Tak or Nie.
        run("set-if-proposed-value-exceeds-the-threshold-setter", values("@process", over, "variable", "przekracza"));
        run("set-if-proposed-value-exceeds-the-threshold-setter", values("@process", within, "variable", "przekracza"));

        assertEquals("Tak", context(over).get("przekracza"));
        assertEquals("Nie", context(within).get("przekracza"));
    }

    @Test
    void variablesGetTheValuesInTheirTypes() throws Exception {
        // The starting values give each variable its type (String, Long, Boolean), and the setter
        // converts the texts it is given to those types.
        String process = process(applications, Map.of("uwagi", "", "ilosc", 0L, "pilne", false));

        // Variables and values are paired by position: uwagi gets "Bez uwag", ilosc gets 12 as a
        // Long, and pilne gets true as a Boolean.
        run("custom-variable-setter", values("@process", process, "variables", "uwagi,ilosc,pilne", "values", "Bez uwag,12,true"));

        assertEquals("Bez uwag", context(process).get("uwagi"));
        assertEquals(12L, context(process).get("ilosc"));
        assertEquals(true, context(process).get("pilne"));
    }

    @Test
    void applicationNumbersCountPerCompanyAndMonth() throws Exception {
        // Both applications are for BM and are numbered in the same month, so they draw from one
        // counter.
        String first = process(applications, Map.of("id_spolki", "BM", "numer", ""));
        String second = process(applications, Map.of("id_spolki", "BM", "numer", ""));

        // The numbers are set in call order, so the first process gets the lower number.
        run("set-application-number-setter", values("@process", first, "variable", "numer"));
        run("set-application-number-setter", values("@process", second, "variable", "numer"));

        // Numbers take the form company/yyyy/MM/sequence. The sequence itself is not fixed,
        // because other tests and earlier runs may have used the counter; only the step of one is
        // checked. For example, if the first number is BM/yyyy/MM/7, the second must be
        // BM/yyyy/MM/8.
        String month = new SimpleDateFormat("yyyy/MM").format(new Date());
        String number = (String) context(first).get("numer");
        assertTrue(number.startsWith("BM/" + month + "/"), number);
        // The sequence is the part after the last slash, so the slashes inside the month format do
        // not interfere.
        long sequence = Long.parseLong(number.substring(number.lastIndexOf('/') + 1));
        assertEquals("BM/" + month + "/" + (sequence + 1), context(second).get("numer"));
    }

    // scheduled tasks

    @Test
    void balanceApplicationScansAreAttachedToTheirApplication() throws Exception {
        // The index names listed must cover every index the job reads and writes; classNamed
        // returns the existing class when another test already made it.
        DocumentClass scans = classNamed("Wnioski o saldo - Budmat", "Dokument podłączony", "Id kontrahenta", "Id spółki", "Numer wniosku",
                "Dyrektor produktowy", "Nazwa kontrahenta", "Status akceptacji dyrektora", "Status akceptacji księgowości", "Wnioskujący",
                "Wnioskujący - login");
        // A unique application number means the job's match can only pick this application,
        // whatever other processes the shared database holds.
        String number = unique("W/");
        String application = process(applications, Map.of("id_spolki", "BM", "id_kontrahenta", "K1", "numer_wniosku", number,
                "nazwa_kontrahenta", "Hurtownia", "wnioskujacy", "Jan Kowalski"));
        // The scan has no process yet. Its three key indexes carry the same values as the
        // application variables id_kontrahenta, id_spolki and numer_wniosku.
        WfDocument scan = document(scans, null, null, "wniosek.pdf", "admin", Map.of("Id kontrahenta", "K1", "Id spółki", "BM", "Numer wniosku", number));

        // The scheduled task takes no parameters; it finds the documents of the class and the
        // applications they match on its own.
        run("attach-document-to-process-wos-budmat", values());

        assertEquals(List.of(scan.getId()), attached(application));
        // Index values are looked up by file id, then by the id of the index within the class.
        Map<Long, Object> indexes = HostStore.get().indexValues().get(scan.getFile().getId());
        // After attaching, the job marks the scan as connected and copies nazwa_kontrahenta from
        // the process into the scan's index.
        assertEquals("Tak", indexes.get(ValdadorFixtures.index(scans, "Dokument podłączony")));
        assertEquals("Hurtownia", indexes.get(ValdadorFixtures.index(scans, "Nazwa kontrahenta")));
    }

    @Test
    void dealerStatusScansAreAttachedToTheirApplication() throws Exception {
        DocumentClass scans = classNamed("Status dealera", "Dokument podłączony", "Id kontrahenta", "Id spółki", "Numer wniosku", "Nazwa kontrahenta",
                "Wnioskujący", "Wnioskujący - login");
        String number = unique("D/");
        // The dealer definition is not kept in a field, so it is fetched by its id from the host
        // store.
        String application = process(HostStore.get().processDefinitions().get("wniosek_o_s"), Map.of("id_spolki", "BM", "id_kontrahenta", "K2",
                "numer_wniosku", number));
        WfDocument scan = document(scans, null, null, "status.pdf", "admin", Map.of("Id kontrahenta", "K2", "Id spółki", "BM", "Numer wniosku", number));
        // This scan has no Numer wniosku, so it cannot be matched to an application.
        WfDocument incomplete = document(scans, null, null, "bez_numeru.pdf", "admin", Map.of("Id kontrahenta", "K2", "Id spółki", "BM"));

        run("attach-document-to-process-wosd", values());

        assertEquals(List.of(scan.getId()), attached(application));
        // A null flag shows that the job never wrote Dokument podłączony for the scan it could not
        // match.
        assertEquals(null, HostStore.get().indexValues().get(incomplete.getFile().getId()).get(ValdadorFixtures.index(scans, "Dokument podłączony")));
    }

    static List<Long> attached(String process) {
        // distinct keeps the first occurrence of each id, so the assertions compare which
        // documents are attached, not how many times a document is listed.
        return FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).stream().map(WfDocument::getId).distinct().collect(Collectors.toList());
    }

    /**
     * Check-then-create under synchronized creates a class only once when several tests name it. A
     * later call with another index list gets the class with the indexes it was first created
     * with.
     */
    static synchronized DocumentClass classNamed(String name, String... indexes) {
        DocumentClass existing = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        return existing != null ? existing : documentClass(name, indexes);
    }

    // validators

    @Test
    void applicantAndThresholdMustBeConfiguredForTheCompany() throws Exception {
        // The known case, applicant budmat/ph7 and company BM, matches the row in
        // pm_cust_pr_ph_biezace despite the domain prefix and the case difference. The unknown
        // case, ph8 and XX, matches no row at all.
        String known = process(applications, Map.of("wnioskujacy", "budmat/ph7", "spolka", "BM"));
        String unknown = process(applications, Map.of("wnioskujacy", "budmat/ph8", "spolka", "XX"));

        // applicant_param and company_param give the names of the process variables to read, not
        // the values themselves.
        assertFalse(run("check-if-applicant-exist-in-conf-table-validator", values("@process", known, "applicant_param", "wnioskujacy",
                "company_param", "spolka")).get(ValidationErrors.class).hasErrors());
        // The expected message is compared exactly, including its trailing space.
        assertEquals("Proszę dodać osobę wnioskującą do tabeli konfiguracyjnej: \"pm_cust_pr_ph_biezace\" ",
                run("check-if-applicant-exist-in-conf-table-validator", values("@process", unknown, "applicant_param", "wnioskujacy",
                        "company_param", "spolka")).get(ValidationErrors.class).getErrors().get(0).getMessage());

        // The threshold validator needs only the company; XX has no row in
        // pm_cust_wos_tabela_konfiguracyjna, so that case reports an error.
        assertFalse(run("check-if-threshold-exist-in-conf-table-validator", values("@process", known, "company_param", "spolka"))
                .get(ValidationErrors.class).hasErrors());
        assertTrue(run("check-if-threshold-exist-in-conf-table-validator", values("@process", unknown, "company_param", "spolka"))
                .get(ValidationErrors.class).hasErrors());
    }

    @Test
    void messageValidatorAlwaysShowsItsMessage() throws Exception {
        // No process is given; the parameter text itself becomes the error message, so the
        // validator fails each time it runs.
        ValidationErrors errors = run("show-message-validator", values("show-message-validator_param", "Uzupełnij dane")).get(ValidationErrors.class);

        assertEquals("Uzupełnij dane", errors.getErrors().get(0).getMessage());
    }

    // automatic tasks

    @Test
    void salesInvoiceIsMailedWithItsFilesFromTheCompanyMailbox() throws Exception {
        // Mailbox S1 supplies the SMTP settings and the sender address, and pf_spolki links the
        // company name to S1. The job builds the subject from that name and nr_faktury.
        sql("INSERT INTO pdfs_konfiguracja_skrzynek_mailowych VALUES ('S1', 'smtp.local', '25', 'true', 'faktury@budmat.example', 'faktury', "
                + "'haslo', 'BRAK', 'true')",
                "INSERT INTO pf_spolki VALUES ('Budmat Sp. z o.o.', 'S1', '123')");
        DocumentClass invoices = classNamed("Faktury sprzedaży");
        // The attachments class is created but receives no document, so the mail carries only the
        // invoice file.
        classNamed("Załączniki do faktur sprzedaży");
        String process = process(applications, Map.of("e_mail_odbiorcy_", "klient@example.com", "spolka", "S1", "nr_faktury", "FS/1"));
        // The invoice is bound to the process and its current activity, which is how the job finds
        // it among the process files.
        WfDocument invoice = document(invoices, process, activity(process), "FS1.pdf", "admin", Map.of());

        run("send-email-with-invoice-app", values("@process", process));

        // The job reports the outcome in wiadomosc_zostala_wyslana: Tak here, and Nie when no
        // mailbox is configured (see the next test).
        assertEquals("Tak", context(process).get("wiadomosc_zostala_wyslana"));
        MailSender.SentMail mail = mailsTo("klient@example.com").get(0);
        assertEquals("Budmat Sp. z o.o. - [Faktura sprzedaży FS/1]", mail.getSubject());
        assertEquals("Szanowni Państwo, w załączeniu faktura FS/1 od Budmat Sp. z o.o..", mail.getBody());
        assertEquals("faktury@budmat.example", mail.getConfiguration().getSourceMail());
        // The attachments are the full paths of the process files, here only FS1.pdf.
        assertEquals(List.of(invoice.getFile().getFullPath()), mail.getAttachments());
    }

    @Test
    void withoutAMailboxOfTheCompanyTheProcessGetsTheError() throws Exception {
        // Company BRAK has no row in pdfs_konfiguracja_skrzynek_mailowych, so the job cannot pick
        // a mailbox.
        String process = process(applications, Map.of("e_mail_odbiorcy_", "inny@example.com", "spolka", "BRAK", "nr_faktury", "FS/2"));
        document(classNamed("Faktury sprzedaży"), process, activity(process), "FS2.pdf", "admin", Map.of());

        run("send-email-with-invoice-app", values("@process", process));

        assertEquals("Nie", context(process).get("wiadomosc_zostala_wyslana"));
        // Only the end of the comment is compared, so any prefix the job puts before the message
        // is left open.
        assertTrue(ServiceFactory.getCommentService().getCommentsForProcess(process).get(0).getComment()
                .endsWith("Brak konfiguracji skrzynki pocztowej dla spółki o id: BRAK w zewnętrznej bazie danych pdfs_konfiguracja_skrzynek_mailowych."));
        assertTrue(mailsTo("inny@example.com").isEmpty());
    }

    @Test
    void templatedMailGoesToTheUserThroughTheServerMailbox() throws Exception {
        // Without a company mailbox, send-email-app takes its server and sender from these system
        // parameters. parameter(...) keeps an existing value, so the first value set in the run is
        // the one used.
        parameter("mail.smtp.host", "smtp.local");
        parameter("mail.source", "workflow@budmat.example");
        template("Powiadomienie o saldzie", "Saldo dla @nazwa_kontrahenta@ zostało zmienione.");
        user("ksiegowa", "ksiegowa@budmat.example");
        String process = process(applications, Map.of("nazwa_kontrahenta", "Hurtownia"));

        // The job takes the template by name, the recipient's address from the user id, and the
        // subject from title.
        run("send-email-app", values("@process", process, "template", "Powiadomienie o saldzie", "userid", "ksiegowa", "title", "Saldo"));

        MailSender.SentMail mail = mailsTo("ksiegowa@budmat.example").get(0);
        assertEquals("Saldo dla Hurtownia zostało zmienione.", mail.getBody());
        assertEquals("workflow@budmat.example", mail.getConfiguration().getSourceMail());
    }

    static void parameter(String key, String value) throws Exception {
        // A parameter is created only when it is missing; an existing parameter keeps its value
        // even if it differs from the one passed in.
        SystemParameter parameter = ServiceFactory.getSystemParameterService().getParameter(key);
        if (parameter == null) {
            // New parameters go into the mail category as text parameters.
            parameter = new SystemParameter(new Category("mail"), ParameterType.TEXT, key);
            parameter.setValue(value);
            ServiceFactory.getSystemParameterService().create(parameter);
        }
    }

    @Test
    void approvedBalanceIsExportedAndReplacesTheCurrentOne() throws Exception {
        // A unique company id means the final query sees only the two rows this test creates.
        String company = unique("F");
        sql("INSERT INTO wos_data (id_spolki, id_firmy, nr_wniosku, powiadomienie_wyslane) VALUES ('BM', '" + company + "', 'W/OLD', 'Nie')");
        // Map.of accepts at most ten key-value pairs, so the three remaining variables are added
        // with put on a mutable copy.
        Map<String, Object> variables = new HashMap<>(Map.of("id_spolki", "BM", "id_firmy", company, "nr_wniosku", "W/NEW", "wnioskujacy_login", "ph7",
                "uwagi_krd", "", "uwagi_windykacji", "", "atradius", "A", "atradius_windykacja", "", "hermes", "", "krd", ""));
        variables.put("status_akceptacji_iii_s", "");
        variables.put("propon_forma_platn_ii", "Przelew 30 dni");
        variables.put("proponow_nowe_saldo_ii", "25000.00");
        String process = process(applications, variables);

        // The export adds a row for W/NEW with notification flag Nie and marks the earlier row of
        // the same company as Aktual.
        run("send-data-app", values("@process", process));

        // toMap throws on a duplicate key, so the collection also checks that there is exactly one
        // row per application number.
        Map<Object, Object> notified = rows("SELECT nr_wniosku, powiadomienie_wyslane FROM wos_data WHERE id_firmy = '" + company + "'").stream()
                .collect(Collectors.toMap(row -> row.get("nr_wniosku"), row -> row.get("powiadomienie_wyslane")));
        assertEquals(Map.of("W/OLD", "Aktual", "W/NEW", "Nie"), notified);
        // The expected validity date is today plus 30 days, formatted yyyy-MM-dd as the job writes
        // data_do_kiedy_obowiazuj.
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DATE, 30);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), context(process).get("data_do_kiedy_obowiazuj"));
    }

    @Test
    void regionalDirectorOfTheApplicantIsChosen() throws Exception {
        user("budmat/dr3", "dr3@budmat.example");
        // The applicant login has an upper-case prefix and a lower-case name, yet it still
        // resolves through the PH7 row of BM to director DR3.
        String process = process(applications, Map.of("id_spolki", "BM", "wnioskujacy_login", "BUDMAT/ph7"));

        run("choosing-accepting-person-app", values("@process", process));

        // The chosen director is stored as the lower-case login with its prefix, the same login as
        // the user created above.
        assertEquals("budmat/dr3", context(process).get("id_dyrektor_regionalny"));
    }
}
