/*
 * Tests the plugin's e-mail applications by running each one by its id with a map of parameter
 * values, then reading back what the mail layers recorded. Sends through a saved e-mail
 * configuration are checked in EmailService's list of sent e-mails. Sends through a host server
 * given as parameters, or through the system mail parameters, are checked in MailSender's list.
 * Both lists are searched by exact subject, and each subject is built with unique(...) so that
 * mails from other tests never match. configuration() has to be called before a run that needs
 * email-config-id, because it saves the configuration whose id that parameter takes.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.document;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.unique;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static com.valdador.plugin.tools.ToolsFixtures.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.cuf.mail.MailSender;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.process.Comment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EmailToolsTest {

    /**
     * Host name given as host_server, or stored as the mail.smtp.host system parameter, for the
     * sends that don't use a saved configuration.
     */
    private static final String SMTP = "mail.example.com";

    /**
     * Returns the latest e-mail with exactly this subject. The reduce keeps the second element of
     * each pair, so it ends on the last match. If nothing matched, orElseThrow fails the test with
     * NoSuchElementException.
     */
    private static EmailService.SentEmail lastSent(String subject) {
        List<EmailService.SentEmail> sent = ServiceFactory.lookup(EmailService.class).getSentEmails();
        return sent.stream().filter(email -> subject.equals(email.getMessage().getSubject())).reduce((first, second) -> second).orElseThrow();
    }

    /**
     * Collects every MailSender record with this exact subject in recorded order. An empty list
     * means nothing was sent, and callers that then call get(0) fail with
     * IndexOutOfBoundsException.
     */
    private static List<MailSender.SentMail> sentMails(String subject) {
        return MailSender.getSentMails().stream().filter(mail -> subject.equals(mail.getSubject())).toList();
    }

    /**
     * StandIn.server() is called before EmailConfigurationService is looked up. The configuration
     * gets a unique name and the sender account, and its generated id is returned as the string
     * the email-config-id parameter expects.
     */
    private static String configuration() throws Exception {
        StandIn.server();
        EmailConfiguration configuration = new EmailConfiguration();
        configuration.setName(unique("office"));
        configuration.setMailUser("office@example.com");
        return ServiceFactory.lookup(EmailConfigurationService.class).save(configuration).getId().toString();
    }

    @Test
    void sampleEmailIsSentWithItsAttachmentAndCommented() throws Exception {
        // The sample e-mail gets one valid and one malformed direct address. It must go only to
        // the valid one, carry the file chosen through document-source fileId, write the
        // recipients into the variable named by info-success-send and, because comment-report is
        // true, add a comment reporting the skipped address.
        DocumentClass invoices = documentClass("Mailed invoices");
        String processId = process(Map.of("sent", "", "failed", ""));
        // The document is attached to this process, and only the id of its file is passed on to
        // the application.
        long fileId = document(invoices, "invoice.txt", "invoice".getBytes(StandardCharsets.UTF_8), processId).getFile().getId();
        String subject = unique("Invoice ");

        run("send-sample-email-app", values("@process", processId, "@user", "admin", "email-config-id", configuration(),
                "subject", subject, "email-content", "Please pay", "direct-addresses", "buyer@example.com,not an address",
                "copy-addresses", "", "hidden-copy-addresses", "", "info-success-send", "sent", "comment-report", "true",
                "add-attachments", "true", "document-source", "fileId", "file-id", String.valueOf(fileId)));

        EmailService.SentEmail email = lastSent(subject);
        // List.copyOf turns whatever collection getRecipients returns into a List, so it can be
        // compared with List.of; the malformed address must be gone.
        assertEquals(List.of("buyer@example.com"), List.copyOf(email.getMessage().getRecipients()));
        assertEquals(1, email.getMessage().getAttachments().size());
        assertTrue(((String) variable(processId, "sent")).contains("buyer@example.com"));
        List<Comment> comments = ServiceFactory.getCommentService().getCommentsForProcess(processId);
        // The message supplier prints every comment when none matches, so a failing run shows what
        // was written instead.
        assertTrue(comments.stream().anyMatch(comment -> comment.getComment().startsWith("Invalid e-mail addresses were skipped.")), comments::toString);
    }

    @Test
    void advanceEmailFillsTheTemplateAndSavesTheContent() throws Exception {
        // With is-tempalte-name false, template-path is read as a file path. The @key@ markers are
        // filled from the variables-key/variables-value pair and from process variables, and
        // save-content stores the sent HTML as a document of the given class.
        DocumentClass copies = documentClass("Mail copies");
        String processId = process(Map.of("customer", "Acme"));
        Path template = Files.writeString(Files.createTempFile("template", ".html"), "<p>Dear @name@, order for @customer@</p>");
        String subject = unique("Order ");

        run("send-advance-email-app", values("@process", processId, "@user", "admin", "email-config-id", configuration(),
                "subject", subject, "direct-addresses", "buyer@example.com", "copy-addresses", "", "hidden-copy-addresses", "",
                "is-tempalte-name", "false", "template-path", template.toString(), "variables-key", "name", "variables-value", "Jan",
                "save-content", "true", "save-doc-class-name", copies.getName(), "save-filename", "mail", "save-add-header", "true"));

        // @name@ takes the value given for key name and @customer@ takes the process variable,
        // which gives the asserted paragraph.
        assertEquals("<p>Dear Jan, order for Acme</p>", lastSent(subject).getContent());
        // The process had no documents before this run, so its single document must be the saved
        // copy.
        List<WfDocument> saved = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId);
        assertEquals(1, saved.size());
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(saved.get(0).getFile().getId())) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // the saved copy carries the header of the default template
            assertTrue(html.contains("office@example.com") && html.contains(subject) && html.contains("buyer@example.com"), html);
        }
    }

    @Test
    void emailsThroughAGivenMailServerAreSent() throws Exception {
        String processId = process(Map.of());
        String subject = unique("Server ");
        Path template = Files.writeString(Files.createTempFile("template", ".html"), "<p>Hello @name@</p>");

        run("send-sample-email-cfg-app", values("@process", processId, "@user", "admin", "subject", subject, "email-content", "Hi",
                "direct-addresses", "a@example.com", "copy-addresses", "c@example.com", "hidden-copy-addresses", "",
                "host_server", SMTP, "source-mail", "office@example.com", "send-as-one", "true"));
        // One direct address plus one copy address, with send-as-one true, must leave two records
        // with this subject.
        assertEquals(2, sentMails(subject).size());

        // The template run gets a subject of its own, so its mail can't be confused with the two
        // above.
        run("send-advance-email-cfg-app", values("@process", processId, "@user", "admin", "subject", subject + " template",
                "direct-addresses", "b@example.com", "copy-addresses", "", "hidden-copy-addresses", "", "is-tempalte-name", "false",
                "template-path", template.toString(), "variables-key", "name", "variables-value", "Anna",
                "host_server", SMTP, "source-mail", "office@example.com"));
        assertTrue(sentMails(subject + " template").get(0).getBody().contains("Hello Anna"));
    }

    @Test
    void customTemplateEmailGoesThroughTheSystemMailAccount() throws Exception {
        // The host and sender come from the Mail system parameters rather than from run
        // parameters. The expected body shows @amount@ filled from the process variable,
        // @processname@ from the definition's name and @usernumber@ from the running user's
        // number.
        StandIn.server();
        String definitionId = unique("tools_reminder");
        // The definition is built here, rather than through process(...), so that its name is
        // known to the assertion below.
        ProcessDefinition definition = new ProcessDefinition("tools", definitionId, "Reminders").addActivity("remind", "Remind", "admin");
        definition.setDescription("Payment reminders");
        definition.getActivityType("remind").setDescription("Send the reminder");
        HostStore.get().define(definition);
        String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definitionId, "admin", null, "tools",
                new HashMap<>(Map.of("amount", "12.50"))));
        // the application runs in the started activity, for a user with a staff number
        ServiceFactory.getActivityService().openActivity("admin", processId, ToolsFixtures.activity(processId));
        // The clerk's number is set and saved before the run, because the body is expected to show
        // it in place of @usernumber@.
        ToolsFixtures.user("tools.clerk", "clerk@example.com");
        User clerk = ServiceFactory.getUserService().getUser("tools.clerk");
        clerk.setNumber("007");
        ServiceFactory.getUserService().updateUser(clerk);
        // Both system parameters sit under the Mail group; without them the application has no
        // server or sender.
        StandIn.parameter("Mail", "mail.smtp.host", SMTP);
        StandIn.parameter("Mail", "mail.source", "office@example.com");
        String subject = unique("Reminder ");

        run("send-custom-template-email-app", values("@process", processId, "@user", "tools.clerk", "subject", subject,
                "email-content", "Amount due: @amount@ for @processname@ (@usernumber@)", "direct-addresses", "payer@example.com"));

        MailSender.SentMail mail = sentMails(subject).get(0);
        assertEquals("payer@example.com", mail.getRecipient());
        assertEquals("Amount due: 12.50 for Reminders (007)", mail.getBody());
    }

    @Test
    void unknownTemplateNameEndsTheStepBeforeSending() throws Exception {
        // With is-tempalte-name true, template-path is taken as a template name of the process
        // definition. StandIn.run is used instead of run so that the failure for an unknown name
        // comes back in the InvocationResult and can be inspected.
        String processId = process(Map.of());

        InvocationResult result = StandIn.run("send-advance-email-app", values("@process", processId, "@user", "admin",
                "email-config-id", configuration(), "subject", "x", "direct-addresses", "buyer@example.com", "copy-addresses", "",
                "hidden-copy-addresses", "", "is-tempalte-name", "true", "template-path", "no such template"));

        assertTrue(result.getError().getMessage().startsWith("Template name : no such template not found in processDefId:"),
                result::toString);
    }
}
