/*
 * Checks that the complaint handler is registered under its class name, and what it does when the
 * e-invoice mail processing runs it through InterfaceExecutor. In that run it should add the
 * receiving mailbox's address to the mailbox index of two complaint document classes. mailboxIndex
 * makes sure each class exists with its two string indexes and returns the id of the mailbox
 * index. The test uses that id as the prefix of the expected "id;value" entries. It builds a mail
 * with recipients in To and Cc, runs the index step, then runs the content analysis step on the
 * resulting set.
 */
package com.valdador.plugin.client.procesreklamacji.plusefaktura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valdador.plugin.efaktura.module.ExternalClassRegistry;
import com.valdador.plugin.efaktura.util.AdditionalOptions;
import com.valdador.plugin.efaktura.util.InterfaceExecutor;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The complaint process's handler, registered by its plugin's efaktura module and called by the
 * e-invoice plugin's mail processing when its configuration names it.
 */
class DocumentAddingHandlerTest {

    static final String HANDLER = DocumentAddingHandler.class.getName();

    /**
     * Looks up the class by name and creates it only when it is absent, so a class made by an
     * earlier run is reused; in either case the id is read from the same object, after any
     * creation.
     */
    static long mailboxIndex(String documentClass) {
        DocumentClass existing = ServiceFactory.getDocumentClassService().getDocumentClass(documentClass);
        if (existing == null) {
            existing = new DocumentClass();
            existing.setName(documentClass);
            existing.addIndex(new DocumentClassIndex(null, "Numer reklamacji", IndexType.STRING));
            existing.addIndex(new DocumentClassIndex(null, "Adres e-mail skrzynki", IndexType.STRING));
            ServiceFactory.getDocumentClassService().createDocumentClass(existing);
        }
        // findFirst().get() throws when the class lacks an index named "Adres e-mail skrzynki", so
        // an existing class under this name with other indexes fails the test here.
        return existing.getIndexes().stream().filter(index -> index.getName().equals("Adres e-mail skrzynki")).findFirst().get().getId();
    }

    @Test
    void mailboxOfTheMailIsSetInTheIndexOfBothComplaintClasses() throws Exception {
        // The server is started before the registry lookup, since the handler is found there by
        // its class name.
        StandIn.server();
        assertSame(DocumentAddingHandler.class, ExternalClassRegistry.get(HANDLER));
        long documents = mailboxIndex("Dokumenty reklamacji");
        long mails = mailboxIndex("Dokumenty reklamacji EML");
        // A null session is enough because the message is only built and read, never sent.
        MimeMessage message = new MimeMessage((Session) null);
        message.setRecipients(Message.RecipientType.TO, "Dział reklamacji <Skrzynka2@firma-stal.example>, jan@klient.example");
        message.setRecipients(Message.RecipientType.CC, "skrzynka1@firma.example");
        AdditionalOptions options = new AdditionalOptions();
        options.setClassNameWithPackage(HANDLER);
        InterfaceExecutor executor = new InterfaceExecutor();

        // Set.of is immutable, so the starting entry "1;FV 1/2024" is copied into a HashSet that
        // the call may add to.
        Set<String> indexes = executor.executeSetMoreIndexesForFile(message, new HashSet<>(Set.of("1;FV 1/2024")), new File("fv.pdf"), options);
        // of two handled mailboxes among the recipients the first handled one wins
        assertEquals(Set.of("1;FV 1/2024", documents + ";skrzynka1@firma.example", mails + ";skrzynka1@firma.example"), indexes);
        // the handler leaves adding the document to the mail processing
        assertEquals("true", executor.executeAnalyzeMailContent(message, indexes, new File("fv.pdf"), options));
    }
}
