/*
 * Checks that the class named by HANDLER is the one ExternalClassRegistry returns, and that
 * running it through InterfaceExecutor adds a company index to the index set of a mail attachment.
 * The fixture ensures the class "Dokumenty" exists with a number index and a "Spółka" index. It
 * then fills two tables: the handled mailboxes, and company names by email address. Each test
 * builds a MimeMessage from recipient strings, passes "indexId;value" entries in, and compares the
 * returned set, whose id prefixes were read in the fixture.
 */
package com.valdador.plugin.util.extension.procesFaktur.plusefaktura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valdador.plugin.efaktura.module.ExternalClassRegistry;
import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.InterfaceExecutor;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The invoice process's handler, registered by its plugin's efaktura module and called by the
 * e-invoice plugin's mail processing: it tags an invoice of class "Dokumenty" with the company of
 * the mailbox the mail was sent to.
 */
class InvoiceDocumentAddingHandlerTest {

    /**
     * The fully qualified name is both the registry key and the class name set on
     * AdditionalOptions, so both point at the same handler.
     */
    static final String HANDLER = DocumentAddingHandler.class.getName();
    static long number;
    static long company;

    @BeforeAll
    static void fixture() throws Exception {
        StandIn.server();
        // An existing class from an earlier run is reused, so no duplicate class is created.
        DocumentClass documents = ServiceFactory.getDocumentClassService().getDocumentClass("Dokumenty");
        if (documents == null) {
            documents = new DocumentClass();
            documents.setName("Dokumenty");
            documents.addIndex(new DocumentClassIndex(null, "Numer faktury", IndexType.STRING));
            documents.addIndex(new DocumentClassIndex(null, "Spółka", IndexType.STRING));
            ServiceFactory.getDocumentClassService().createDocumentClass(documents);
        }
        // Ids are read from the class after it exists, since the indexes are built with null ids;
        // number is the first index not named "Spółka".
        number = documents.getIndexes().stream().filter(index -> !index.getName().equals("Spółka")).findFirst().get().getId();
        company = documents.getIndexes().stream().filter(index -> index.getName().equals("Spółka")).findFirst().get().getId();
        JdbcTemplate jdbc = new JdbcTemplate(HostDatabase.dataSource());
        // Both tables are emptied first, so rows left by earlier runs cannot change which company
        // a mailbox maps to.
        jdbc.update("DELETE FROM pm_cust_tim_konf_skrzynki_efaktury");
        jdbc.update("DELETE FROM pm_cust_spolki_email");
        // Two handled mailboxes, but only the company-b address gets a company row; the company-a
        // mailbox is the case without a company.
        jdbc.update("INSERT INTO pm_cust_tim_konf_skrzynki_efaktury (adres_skrzynki_email) VALUES (?)", "faktury@company-b.example");
        jdbc.update("INSERT INTO pm_cust_tim_konf_skrzynki_efaktury (adres_skrzynki_email) VALUES (?)", "fv@company-a.example");
        jdbc.update("INSERT INTO pm_cust_spolki_email (nazwa, email) VALUES (?, ?)", "CompanyB", "faktury@company-b.example");
    }

    static Set<String> indexes(String to, String cc, String... given) throws Exception {
        // The message is only built and read, never sent, so it has no Session.
        MimeMessage message = new MimeMessage((Session) null);
        message.setRecipients(Message.RecipientType.TO, to);
        if (cc != null) {
            message.setRecipients(Message.RecipientType.CC, cc);
        }
        AdditionalOptions options = new AdditionalOptions();
        options.setClassNameWithPackage(HANDLER);
        // Set.of is immutable, so the given entries are copied into a HashSet before the call.
        return new InterfaceExecutor().executeSetMoreIndexesForFile(message, new HashSet<>(Set.of(given)), new File("fv.pdf"), options);
    }

    @Test
    void companyOfTheHandledMailboxIsAddedToTheInvoice() throws Exception {
        assertSame(DocumentAddingHandler.class, ExternalClassRegistry.get(HANDLER));
        // The CC address differs in case and carries a display name, yet it still matches the
        // stored faktury@company-b.example row and gives CompanyB.
        assertEquals(Set.of(number + ";FV 1/2024", company + ";CompanyB"),
                indexes("jan@klient.example", "Księgowość <Faktury@COMPANY-B.example>", number + ";FV 1/2024"));
    }

    /**
     * Each case reuses the fixture rows: fv@company-a.example is handled but named by no company,
     * while faktury@company-b.example maps to CompanyB.
     */
    @Test
    void mailboxWithoutACompanyGivesTheDefaultAndForeignIndexesStayUntouched() throws Exception {
        // a handled mailbox that no company row names
        assertEquals(Set.of(number + ";FV 2", company + ";TIM"), indexes("fv@company-a.example", null, number + ";FV 2"));
        // the first index belongs to no index of "Dokumenty"
        assertEquals(Set.of("999999;x"), indexes("faktury@company-b.example", null, "999999;x"));
        // a recipient group without an address does not hide the handled mailbox
        assertEquals(Set.of(number + ";FV 3", company + ";CompanyB"),
                indexes("undisclosed-recipients:;, faktury@company-b.example", null, number + ";FV 3"));
    }
}
