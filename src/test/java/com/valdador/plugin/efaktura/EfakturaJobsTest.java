/*
 * Runs the e-invoice plugin's components by name through StandIn.run with a map of inputs, and
 * calls its controllers over HTTP through Efaktura, each test then checking workflow variables,
 * the plugin's service beans, archive index values, files on disk or response bodies. In the
 * component maps, "@process" names the process and values such as "status" or "templateId" name
 * process variables, as the tests show: a run writes its outcome into them, and changing the
 * variable with Efaktura.set changes what a validator reports. The server, its data and the
 * temporary directory are shared by all tests, so each test uses its own supplier addresses and
 * file names, which keeps counts such as a total of 1 free of rows added by other tests.
 */
package com.valdador.plugin.efaktura;

import static com.valdador.plugin.efaktura.Efaktura.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.efaktura.model.seenmail.SeenMail;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.service.seenmail.SeenMailService;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * One test a job of the e-invoice plugin, through the running start: its components run with the
 * start's run command, its controllers answer over HTTP.
 */
class EfakturaJobsTest {

	/**
	 * Static, so one directory serves the whole class; each test writes under its own file names.
	 */
	@TempDir
	static Path files;

	@BeforeAll
	static void start() throws Exception {
		// Must run before any test, since they create processes of "pefaktur" and documents in the
		// classes fixture adds.
		Efaktura.fixture();
	}

	@Test
	void thePluginIsActiveItsHookMigratedTheOldTablesAndItsComponentsAreRegistered() throws Exception {
		assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin(Efaktura.KEY).getState());
		// Reads the migration table straight from the host database rather than through the
		// plugin.
		List<String> migrated = new JdbcTemplate(HostDatabase.dataSource())
				.queryForList("SELECT migration_type FROM pm_efaktura_migration ORDER BY migration_type", String.class);
		// ORDER BY puts the types in alphabetical order, which the expected list follows.
		assertEquals(List.of("ATTACHMENT", "EDI_TO_PDF", "LICENSE", "REPORT", "SEEN_MAIL", "TEMPLATE"), migrated);
		assertEquals("efaktura-templates-datachooser", StandIn.component(ComponentKind.DATA_CHOOSER, "efaktura-templates-datachooser").getId());
	}

	@Test
	void addEmailApplicationSavesATemplateOfTheSuppliers() throws Exception {
		String processId = Efaktura.process();
		// emailsFrom holds two addresses separated by a comma; "status", "result" and "action"
		// name the variables the application writes.
		InvocationResult result = StandIn.run("efaktura-add-email-application", values("@process", processId,
				"emailsFrom", "app1@supplier.pl,app2@supplier.pl", "emailTo", "invoices@buyer.pl",
				"status", "status", "result", "result", "action", "action"));

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = Efaktura.variables(processId);
		assertEquals("OK", variables.get("status"));
		assertEquals("The supplier e-mails have been added.", variables.get("result"));
		// The application writes "result" into the action variable, not the text of the message.
		assertEquals("result", variables.get("action"));
		// Found by the second address alone, so each address of the comma list is stored; get()
		// throws if no template matches.
		Template template = Efaktura.bean(TemplateService.class).findByEmailsWithoutFile("app2@supplier.pl", "invoices@buyer.pl").get();
		// A template without a file carries -1 as its file id, the same value the detach endpoint
		// leaves.
		assertEquals(-1L, template.getTemplateDefinition().getFileId());
	}

	@Test
	void manageTemplateApplicationAddsModifiesAndDeletesTheAttachedTemplate() throws Exception {
		// The action variable picks what the application does: add here, then modify and delete
		// below.
		String processId = Efaktura.process("action", "add");
		// The template file is attached to the process, and the added template is expected to
		// point at this document's file id.
		WfDocument document = Efaktura.document(Efaktura.TEMPLATES, processId, "template.xml", "<PlusEFakturaTemplate/>".getBytes(StandardCharsets.UTF_8));
		Long fileId = document.getFile().getId();
		// emailTo is left empty, and phraseLocation is given as its bilingual label.
		Map<String, String> form = values("@process", processId, "processId", processId, "templateId", "templateId",
				"emailsFrom", "manage@supplier.pl", "emailTo", "", "phrase", "FV", "phraseLocation", "Temat wiadomości - Subject",
				"priority", "2", "status", "status", "result", "result", "action", "action");

		assertTrue(StandIn.run("efaktura-manage-template-application", form).isSuccessful());
		assertEquals("OK", Efaktura.variables(processId).get("status"));
		// The application writes the new template's id into the document's long index, which is
		// how the test finds it.
		Long templateId = (Long) index(fileId, "Identyfikator szablonu");
		Template added = Efaktura.bean(TemplateService.class).getById(templateId);
		assertEquals(fileId, added.getTemplateDefinition().getFileId());
		assertEquals("FV", added.getTemplateDefinition().getPhrase());
		assertEquals("manage@supplier.pl", index(fileId, "Email dostawcy"));

		// Both variables change before the second run so that it modifies the template added
		// above; the form map still only names the variables.
		Efaktura.set(processId, "action", "modify");
		Efaktura.set(processId, "templateId", String.valueOf(templateId));
		// with() copies the form, so the later delete run still sends priority "2".
		assertTrue(StandIn.run("efaktura-manage-template-application", with(form, "priority", "3")).isSuccessful());
		assertEquals(3, Efaktura.bean(TemplateService.class).getById(templateId).getTemplateDefinition().getPriority());
		// The document's Priorytet index follows the template, read back as a Long.
		assertEquals(3L, index(fileId, "Priorytet"));

		// templateId still holds the id set for the modify step, so the delete targets the same
		// template.
		Efaktura.set(processId, "action", "delete");
		assertTrue(StandIn.run("efaktura-manage-template-application", form).isSuccessful());
		assertEquals("The template has been deleted.", Efaktura.variables(processId).get("result"));
		assertNull(Efaktura.bean(TemplateService.class).getById(templateId));
		// Deleting the template also removes its document from the templates class.
		assertNull(FinderFactory.getDocumentFinder().findByFileId(fileId, document.getDocumentClassId()));
	}

	@Test
	void templateDataChooserListsTheMatchingTemplates() throws Exception {
		// Adds a template without a file for this supplier; the response isn't checked.
		Efaktura.post("api/template/simple", "emailsFrom", "chooser@supplier.pl", "emailTo", "chooser@buyer.pl");

		// Empty strings leave the other filters open, so only the supplier address narrows the
		// list.
		InvocationResult result = StandIn.run("efaktura-templates-datachooser", values("emailsFrom", "chooser@supplier.pl",
				"emailTo", "", "phrase", "", "phraseLocation", "", "priority", "", "systemUrl", "http://pwfl"));

		assertTrue(result.isSuccessful(), result::toString);
		DataChooserResult rows = result.get(DataChooserResult.class);
		assertEquals(1, rows.getTotal());
		// Rows use snake_case column keys, unlike the controllers' JSON.
		assertEquals("chooser@supplier.pl", rows.getData().get(0).get("emails_from"));
		assertEquals("chooser@buyer.pl", rows.getData().get(0).get("email_to"));
	}

	@Test
	void addEmailValidatorRejectsASupplierAddedAlready() throws Exception {
		Efaktura.post("api/template/simple", "emailsFrom", "known@supplier.pl", "emailTo", "known@buyer.pl");

		// Same buyer but a new supplier passes; errors() first asserts the run itself succeeded,
		// so a failed run fails the test instead of giving an empty list.
		assertTrue(errors(StandIn.run("efaktura-add-email-validator", values("emailsFrom", "new@supplier.pl", "emailTo", "known@buyer.pl"))).isEmpty());
		assertEquals(List.of("E-mail address: known@supplier.pl. The supplier has been added already"),
				errors(StandIn.run("efaktura-add-email-validator", values("emailsFrom", "known@supplier.pl", "emailTo", "known@buyer.pl"))));
	}

	@Test
	void addTemplateValidatorRejectsAPriorityTakenAlready() throws Exception {
		// A first template for this supplier with priority 1, added through the manage
		// application; that run's result isn't checked.
		String processId = Efaktura.process("action", "add");
		Efaktura.document(Efaktura.TEMPLATES, processId, "priority.xml", "<PlusEFakturaTemplate/>".getBytes(StandardCharsets.UTF_8));
		StandIn.run("efaktura-manage-template-application", values("@process", processId, "processId", processId, "templateId", "templateId",
				"emailsFrom", "priority@supplier.pl", "emailTo", "", "phrase", "", "phraseLocation", "", "priority", "1",
				"status", "status", "result", "result", "action", "action"));

		// No "@process" here: the validator is checked against plain form values.
		Map<String, String> form = values("emailsFrom", "priority@supplier.pl", "emailTo", "", "phrase", "KOR",
				"phraseLocation", "Nazwa załącznika - Filename", "priority", "1");
		// Rejected on priority alone, although phrase and location differ from the existing
		// template.
		assertEquals(List.of("E-mail address: priority@supplier.pl. A template with this priority exists already"),
				errors(StandIn.run("efaktura-add-template-validator", form)));
		assertTrue(errors(StandIn.run("efaktura-add-template-validator", with(form, "priority", "2"))).isEmpty());
	}

	@Test
	void updateTemplateValidatorChecksTheSelectedTemplate() throws Exception {
		// An empty templateId is the case of no selection.
		String processId = Efaktura.process("templateId", "");
		Map<String, String> form = values("@process", processId, "templateId", "templateId", "emailsFrom", "update@supplier.pl",
				"emailTo", "", "phrase", "", "phraseLocation", "", "priority", "");

		assertEquals(List.of("Select a template"), errors(StandIn.run("efaktura-update-template-validator", form)));
		Efaktura.set(processId, "templateId", "999999");
		// 999999 is chosen as an id no template is expected to have in this run.
		assertEquals(List.of("The template does not exist"), errors(StandIn.run("efaktura-update-template-validator", form)));
	}

	@Test
	void deleteTemplateValidatorChecksTheSelectedTemplate() throws Exception {
		// Empty buyer address; the lookup below passes the same empty string to find it.
		Efaktura.post("api/template/simple", "emailsFrom", "delete@supplier.pl", "emailTo", "");
		long templateId = Efaktura.bean(TemplateService.class).findByEmailsWithoutFile("delete@supplier.pl", "").get().getId();
		String processId = Efaktura.process("templateId", String.valueOf(templateId));

		assertTrue(errors(StandIn.run("efaktura-delete-template-validator", values("@process", processId, "templateId", "templateId"))).isEmpty());
		// Clearing the variable turns a valid selection into "Select a template".
		Efaktura.set(processId, "templateId", "");
		assertEquals(List.of("Select a template"),
				errors(StandIn.run("efaktura-delete-template-validator", values("@process", processId, "templateId", "templateId"))));
	}

	@Test
	void convertInvoiceTaskWritesThePdfTextBesideIt() throws Exception {
		Path pdf = files.resolve("invoice.pdf");
		// Builds a one-page PDF with a standard Helvetica font, which needs no font file, and one
		// line of text.
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.beginText();
				content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				content.newLineAtOffset(50, 700);
				content.showText("Faktura VAT FV/7/2026");
				content.endText();
			}
			document.save(pdf.toFile());
		}

		// The task writes the text beside the PDF under the same base name: invoice.pdf gives
		// invoice.txt.
		assertTrue(StandIn.run("efaktura-convert-invoice-scheduled-task", values("pdfFilePath", pdf.toString())).isSuccessful());
		assertTrue(Files.readString(files.resolve("invoice.txt")).contains("Faktura VAT FV/7/2026"));
	}

	@Test
	void checkEmlTaskReadsTheMailFile() throws Exception {
		Path eml = files.resolve("mail.eml");
		// A multipart mail with a plain-text part and an attachment fv.pdf whose body is just
		// "%PDF"; only a successful run is checked.
		Files.writeString(eml, "From: supplier@supplier.pl\r\nSubject: FV\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"B\"\r\n\r\n--B\r\nContent-Type: text/plain\r\n\r\nInvoice\r\n"
				+ "--B\r\nContent-Type: application/pdf; name=\"fv.pdf\"\r\nContent-Disposition: attachment; filename=\"fv.pdf\"\r\n\r\n%PDF\r\n--B--\r\n");

		InvocationResult result = StandIn.run("efaktura-check-eml-scheduled-task", values("emlPath", eml.toString()));

		assertTrue(result.isSuccessful(), result::toString);
	}

	@Test
	void addLicenseTaskRefusesALicenceWithoutTheModulesControlCode() throws Exception {
		Path xml = files.resolve("license.xml");
		Files.writeString(xml, "<PlusEFakturaLicense><ControlCode>SELF-MADE</ControlCode><Limit>100</Limit>"
				+ "<NoOfInvoices>0</NoOfInvoices><StartDate>2026-01-01</StartDate></PlusEFakturaLicense>");
		Path zip = files.resolve("license.zip");

		// The task reports success even though it refuses the licence.
		assertTrue(StandIn.run("efaktura-add-license-scheduled-task", values("xmlFilePath", xml.toString(), "zipFilePath", zip.toString()))
				.isSuccessful());
		// No zip is produced and the XML stays in place, and no licence is stored.
		assertFalse(Files.exists(zip));
		assertTrue(Files.exists(xml));
		assertFalse(Efaktura.bean(LicenseService.class).get().isPresent());
	}

	@Test
	void deleteLicenseTaskFindsNoLicence() throws Exception {
		assertTrue(StandIn.run("efaktura-delete-license-scheduled-task", values()).isSuccessful());
		assertFalse(Efaktura.bean(LicenseService.class).get().isPresent());
	}

	@Test
	void renewLicenseTaskTellsItIsInactive() throws Exception {
		// The returned value is the task's Polish message that licence renewal is inactive.
		assertEquals("Zadanie zaplanowane odnawiania licencji modułu E-Faktura jest nieaktywne",
				StandIn.run("efaktura-renew-license-scheduled-task", values()).getReturned());
	}

	@Test
	void deleteSeenMailTaskForgetsTheMailsOfTheMailboxes() throws Exception {
		SeenMailService seenMails = Efaktura.bean(SeenMailService.class);
		// Two mailboxes with the same message uid, so the check below shows the task removes only
		// the named mailbox's record.
		for (String mailbox : new String[] { "forget@buyer.pl", "keep@buyer.pl" }) {
			SeenMail seenMail = new SeenMail();
			seenMail.setEmail(mailbox);
			seenMail.setMessageUid("1");
			seenMail.setDateOfRead(new Date());
			seenMails.add(seenMail);
		}

		// The emailsFrom input names the mailbox to forget.
		assertTrue(StandIn.run("efaktura-delete-seen-mail-scheduled-task", values("emailsFrom", "forget@buyer.pl")).isSuccessful());
		assertFalse(seenMails.wasSeen("forget@buyer.pl", "1"));
		assertTrue(seenMails.wasSeen("keep@buyer.pl", "1"));
	}

	@Test
	void saveTemplateDocumentClassTaskStoresTheClassName() throws Exception {
		assertTrue(StandIn.run("efaktura-save-template-document-class-scheduled-task", values("documentClassName", Efaktura.TEMPLATES)).isSuccessful());
		// The key joins the process id, the activity id and a setting name.
		assertEquals(Efaktura.TEMPLATES, HostStore.get().processData().get("pefaktur/templatesadministration/templatesdocclass"));
	}

	@Test
	void setAndLogTemplateVersionTasksWorkOnTheTemplateFiles() throws Exception {
		String processId = Efaktura.process("action", "add");
		// The template XML has an element inside, and the version task must add a version
		// attribute to the file stored on disk.
		WfDocument document = Efaktura.document(Efaktura.TEMPLATES, processId, "version.xml",
				"<PlusEFakturaTemplate><Index/></PlusEFakturaTemplate>".getBytes(StandardCharsets.UTF_8));
		// Registers the document as a template so the version task works on its file.
		StandIn.run("efaktura-manage-template-application", values("@process", processId, "processId", processId, "templateId", "templateId",
				"emailsFrom", "version@supplier.pl", "emailTo", "", "phrase", "", "phraseLocation", "", "priority", "1",
				"status", "status", "result", "result", "action", "action"));

		assertTrue(StandIn.run("efaktura-set-template-version-scheduled-task", values("version", "2.0")).isSuccessful());
		// Reads the stored file through the file service's full path, not through the plugin.
		String template = Files.readString(Path.of(ServiceFactory.getFileService().getFile(document.getFile().getId()).getFullPath()));
		assertTrue(template.contains("version=\"2.0\""), template);
		assertTrue(StandIn.run("efaktura-log-template-version-scheduled-task", values()).isSuccessful());
	}

	@Test
	void runModuleTaskReadsItsConfigurationAndStopsWithoutALicence() throws Exception {
		Path ini = files.resolve("efaktura.ini");
		// Licence notifications off and one mailbox; with no licence stored the task stops, and
		// still reports success.
		Files.writeString(ini, "[PlusEFakturaConfiguration]\nActivateLicenseNotification=FALSE\n[MailboxesParams]\nEmails=a@buyer.pl\n");

		assertTrue(StandIn.run("efaktura-run-module-scheduled-task", values("configFilePath", ini.toString())).isSuccessful());
		assertFalse(Efaktura.bean(LicenseService.class).get().isPresent());
	}

	@Test
	void viewControllerServesTheConfigurationAndAdministrationPages() throws Exception {
		HttpResponse<String> configuration = Efaktura.get("configuration");
		assertEquals(200, configuration.statusCode());
		assertTrue(configuration.body().contains("efaktura-configuration"));
		HttpResponse<String> administration = Efaktura.get("administration");
		assertEquals(200, administration.statusCode());
		// The page embeds the configuration as an escaped JSON string in a script, so the body
		// holds a literal backslash before each quote.
		assertTrue(administration.body().contains("EFAKTURA_ADMINISTRATION_CONFIGURATION = \"{\\\"language\\\""), administration.body());
	}

	@Test
	void userAndUserGroupControllersFindTheServersUsersAndGroups() throws Exception {
		// The query "adm" finds the admin user.
		assertTrue(Efaktura.get("api/user/get", "query", "adm", "start", "0", "limit", "10").body()
				.contains("{\"userName\":\"admin\",\"firstName\":\"Administrator\""));
		assertTrue(Efaktura.get("api/usergroup/get", "start", "0", "limit", "10").body().startsWith("{\"data\":["));
	}

	@Test
	void documentClassControllerListsTheDocumentClasses() throws Exception {
		assertTrue(Efaktura.get("api/documentclass/read").body().contains("{\"docClassName\":\"" + Efaktura.TEMPLATES + "\"}"));
	}

	@Test
	void permissionControllerAddsListsAndDeletesPermissions() throws Exception {
		// A group permission "Ksiegowosc"; the search below uses "ksieg" in lower case and still
		// finds it.
		assertTrue(Efaktura.post("api/permission/add", "scope", "GROUP", "value", "Ksiegowosc").body().contains("\"executed\":true"));
		String list = Efaktura.get("api/permission/get", "scope", "GROUP", "value", "ksieg", "start", "0", "limit", "10", "sort", "value", "dir", "ASC").body();
		assertTrue(list.contains("\"scope\":\"GROUP\",\"value\":\"Ksiegowosc\"}],\"total\":1"), list);
		// The greedy pattern keeps the last "id" in the body; with a total of 1 there is only one.
		String id = list.replaceAll(".*\"id\":(\\d+).*", "$1");
		assertTrue(Efaktura.send("DELETE", "api/permission/delete/" + id, null).body().contains("\"executed\":true"));
		assertTrue(Efaktura.get("api/permission/get", "scope", "GROUP", "value", "ksieg", "start", "0", "limit", "10", "sort", "value",
				"dir", "ASC").body().contains("\"total\":0"));
	}

	@Test
	void templateControllerManagesTemplatesWithTheirFiles() throws Exception {
		// Multipart upload: the XML under the "file" field plus the template's fields.
		HttpResponse<String> added = Efaktura.upload("api/template", HttpResponse.BodyHandlers.ofString(), "file", "supplier.xml",
				"<PlusEFakturaTemplate/>".getBytes(StandardCharsets.UTF_8), "emailsFrom", "web@supplier.pl", "emailTo", "web@buyer.pl",
				"phrase", "FV", "phraseLocation", "SUBJECT", "priority", "1");
		assertEquals(200, added.statusCode(), added.body());
		String listed = Efaktura.get("api/template", "emailsFrom", "web@supplier.pl").body();
		// The REST controller gives the phrase location as the enum name SUBJECT, not the
		// bilingual label the application takes.
		assertTrue(listed.contains("\"total\":1") && listed.contains("\"fileExists\":true") && listed.contains("\"phraseLocation\":\"SUBJECT\""), listed);
		// The pattern needs the quote before "id", so "fileId" doesn't match it; the next line
		// takes the file id with its own pattern.
		long id = Long.parseLong(listed.replaceAll(".*\"id\":(\\d+).*", "$1"));
		long fileId = Long.parseLong(listed.replaceAll(".*\"fileId\":(\\d+).*", "$1"));

		// The download returns the uploaded bytes unchanged.
		assertEquals("<PlusEFakturaTemplate/>", new String(Efaktura.getBytes("api/template/download/" + fileId).body(), StandardCharsets.UTF_8));
		assertEquals(200, Efaktura.post("api/template/" + id, "emailsFrom", "web@supplier.pl", "emailTo", "web@buyer.pl",
				"phrase", "FV", "phraseLocation", "SUBJECT", "priority", "4").statusCode());
		assertEquals(4, Efaktura.bean(TemplateService.class).getById(id).getTemplateDefinition().getPriority());
		assertTrue(Efaktura.get("api/template/phrase-locations").body().contains("{\"name\":\"SUBJECT\",\"translatedName\":\"Subject\"}"));
		assertTrue(Efaktura.get("api/template/known-emailsFrom", "query", "web", "emailFrom", "", "start", "0", "limit", "10",
				"sortBy", "emailFrom", "sortDirection", "ASC").body().contains("{\"emailFrom\":\"web@supplier.pl\"}"));

		// Detaching answers 204 with no body and leaves the template with the -1 file id.
		assertEquals(204, Efaktura.post("api/template/" + id + "/detach").statusCode());
		assertEquals(-1L, Efaktura.bean(TemplateService.class).getById(id).getTemplateDefinition().getFileId());
		// The simple update changes the supplier address of the same template.
		assertEquals(200, Efaktura.post("api/template/simple/" + id, "emailsFrom", "web2@supplier.pl", "emailTo", "web@buyer.pl").statusCode());
		assertEquals("web2@supplier.pl", Efaktura.bean(TemplateService.class).getById(id).getEmailsFrom().get(0).getEmailFrom());
		assertEquals(204, Efaktura.send("DELETE", "api/template/" + id, null).statusCode());
		assertNull(Efaktura.bean(TemplateService.class).getById(id));
	}

	@Test
	void attachmentControllerManagesTheAttachmentHandlings() throws Exception {
		// Translations come back in Polish.
		assertTrue(Efaktura.get("api/attachment/getTranslations").body().contains("\"ignore\":\"Ignoruj\""));
		// The form endpoints use type names without underscores, the JSON endpoints enum names
		// with them; the tree below reports the former and the paged list the latter.
		assertTrue(Efaktura.post("api/attachment/create", "fromEmail", "att@supplier.pl", "detectionTypeValue", "PHRASEINFILENAME",
				"detectionValueValue", "order", "actionTypeValue", "IGNORE").body().contains("\"actionPerformed\":true"));
		assertEquals(200, Efaktura.send("POST", "api/attachment", "{\"emailFrom\":\"att@supplier.pl\",\"detectionType\":\"TEMPLATE_MISMATCH\","
				+ "\"detectionValue\":\"\",\"actionType\":\"ADD_TO_DOCUMENT_CLASS\",\"actionValue\":\"Faktury\"}").statusCode());
		String tree = Efaktura.get("api/attachment/read", "fromEmails", "att@supplier.pl").body();
		assertTrue(tree.contains("\"detectionType\":\"TEMPLATEMISMATCH\"") && tree.contains("\"detectionValue\":\"order\""), tree);
		String page = Efaktura.get("api/attachment", "start", "0", "limit", "10").body();
		// The lazy prefix takes the earliest match and the greedy one on the next line the last;
		// both need id, emailFrom and detectionType in that order, and a miss leaves the whole
		// page, so parseLong throws.
		long first = Long.parseLong(page.replaceAll(".*?\"id\":(\\d+),\"emailFrom\":\"att@supplier.pl\",\"detectionType\":\"PHRASE_IN_FILE_NAME\".*", "$1"));
		long second = Long.parseLong(page.replaceAll(".*\"id\":(\\d+),\"emailFrom\":\"att@supplier.pl\",\"detectionType\":\"TEMPLATE_MISMATCH\".*", "$1"));

		// Changes the detection phrase of the first handling from "order" to "invoice".
		assertTrue(Efaktura.post("api/attachment/update", "actionId", String.valueOf(first), "fromEmail", "att@supplier.pl",
				"detectionTypeValue", "PHRASEINFILENAME", "detectionValueValue", "invoice", "actionTypeValue", "IGNORE").body()
				.contains("\"actionPerformed\":true"));
		// Changes the second handling's action to IGNORE, so ADDTODOCCLASS drops out of the tree.
		assertEquals(200, Efaktura.send("PUT", "api/attachment/" + second, "{\"emailFrom\":\"att@supplier.pl\",\"detectionType\":"
				+ "\"TEMPLATE_MISMATCH\",\"detectionValue\":\"\",\"actionType\":\"IGNORE\",\"actionValue\":\"\"}").statusCode());
		tree = Efaktura.get("api/attachment/read", "fromEmails", "att@supplier.pl").body();
		assertTrue(tree.contains("\"detectionValue\":\"invoice\"") && !tree.contains("ADDTODOCCLASS"), tree);
		assertTrue(Efaktura.post("api/attachment/delete", "actionId", String.valueOf(first)).body().contains("\"actionPerformed\":true"));
		assertEquals(200, Efaktura.send("DELETE", "api/attachment/" + second, null).statusCode());
		// After both deletes the supplier's node has no children.
		assertTrue(Efaktura.get("api/attachment/read", "fromEmails", "att@supplier.pl").body().contains("\"children\":[]"));
	}

	@Test
	void ediToPdfControllerConvertsEdiInvoicesWithTheSuppliersTemplate() throws Exception {
		// The DOCX template with three placeholders from EdiSamples.
		byte[] template = EdiSamples.template();
		// The REST create takes the EDI type and converter as enum names.
		assertEquals(200, Efaktura.upload("api/editopdf", HttpResponse.BodyHandlers.ofString(), "templateFile", "invoice.docx", template,
				"emailFrom", "edi@supplier.pl", "ediType", "UN_EDIFACT_D96A", "docxToPdfConverterType", "DOCX4J",
				"documentClassName", "Efaktura EDI templates").statusCode());
		String listed = Efaktura.get("api/editopdf").body();
		assertTrue(listed.contains("\"emailFrom\":\"edi@supplier.pl\",\"ediType\":\"UN_EDIFACT_D96A\",\"docxToPdfConverterType\":\"DOCX4J\""), listed);
		String id = listed.replaceAll(".*\"id\":(\\d+),\"emailFrom\":\"edi@supplier.pl\".*", "$1");
		assertTrue(Efaktura.get("api/editopdf/read", "fromEmails", "edi@supplier.pl").body().contains("\"conversionId\":" + id));
		assertTrue(Efaktura.get("api/editopdf/getTranslations").body().contains("\"supplier_email\":\"Email dostawcy\""));
		// The downloaded template has the length of the uploaded one.
		assertEquals(template.length, Efaktura.getBytes("api/editopdf/downloadTemplate/" + id).body().length);

		// Converts the sample invoice with the conversion just created.
		HttpResponse<byte[]> pdf = Efaktura.upload("api/editopdf/convertInvoice", HttpResponse.BodyHandlers.ofByteArray(), "invoice", "fv_7.edi",
				EdiSamples.INVOICE.getBytes(StandardCharsets.UTF_8), "conversionId", id);
		// The PDF keeps the EDI file's base name: fv_7.edi becomes fv_7.pdf.
		assertEquals("form-data; name=\"attachment\"; filename=\"fv_7.pdf\"", pdf.headers().firstValue("Content-Disposition").get());
		String text = EdiSamples.text(pdf.body());
		// BGM element 2 gives FV/7/2026, DTM qualifier 137 gives 20260115, which the template's
		// format turns into 15.01.2026, and NAD BY gives 5412345000013.
		assertTrue(text.contains("Invoice FV/7/2026") && text.contains("Issued 15.01.2026") && text.contains("Buyer 5412345000013"), text);

		// Updates the same conversion to a new supplier; the read below finds the same id under
		// that address.
		assertEquals(200, Efaktura.upload("api/editopdf/" + id, HttpResponse.BodyHandlers.ofString(), "templateFile", "invoice2.docx", template,
				"emailFrom", "edi2@supplier.pl", "ediType", "UN_EDIFACT_D96A", "docxToPdfConverterType", "DOCX4J",
				"documentClassName", "Efaktura EDI templates").statusCode());
		assertTrue(Efaktura.get("api/editopdf/read", "fromEmails", "edi2@supplier.pl").body().contains("\"conversionId\":" + id));
		// This delete endpoint is called with GET.
		assertTrue(Efaktura.get("api/editopdf/delete/" + id).body().contains("\"actionPerformed\":true"));
		assertTrue(Efaktura.get("api/editopdf/read", "fromEmails", "edi2@supplier.pl").body().contains("\"children\":[]"));

		// The form endpoints take display labels such as "UN/EDIFACT D96A" and "Docx4J", and the
		// file under "template"; they answer JSON with a text/html content type and a Polish
		// message.
		HttpResponse<String> created = Efaktura.upload("api/editopdf/create", HttpResponse.BodyHandlers.ofString(), "template", "form.docx", template,
				"fromEmail", "edi3@supplier.pl", "ediType", "UN/EDIFACT D96A", "docxToPdfConverterType", "Docx4J",
				"documentClassName", "Efaktura EDI templates");
		assertTrue(created.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertTrue(created.body().contains("\"message\":\"Poprawnie dodano konwersję.\",\"actionPerformed\":true"), created.body());
		// The form create returns no id, so it is read from the supplier's tree.
		String formId = Efaktura.get("api/editopdf/read", "fromEmails", "edi3@supplier.pl").body().replaceAll(".*\"conversionId\":(\\d+).*", "$1");
		assertTrue(Efaktura.upload("api/editopdf/update", HttpResponse.BodyHandlers.ofString(), "template", "form.docx", template,
				"conversionId", formId, "fromEmail", "edi4@supplier.pl", "ediType", "UN/EDIFACT D96A", "docxToPdfConverterType", "Docx4J",
				"documentClassName", "Efaktura EDI templates").body().contains("\"actionPerformed\":true"));
		// The REST delete removes the conversion that was moved to edi4.
		assertEquals(200, Efaktura.send("DELETE", "api/editopdf/" + formId, null).statusCode());
		assertTrue(Efaktura.get("api/editopdf/read", "fromEmails", "edi4@supplier.pl").body().contains("\"children\":[]"));
	}

	/**
	 * Finds the document by its file id in the templates class and returns one index value, a Long
	 * for the class's LONG indexes.
	 */
	private static Object index(Long fileId, String name) {
		Long classId = ServiceFactory.getDocumentClassService().getDocumentClass(Efaktura.TEMPLATES).getId();
		return FinderFactory.getDocumentFinder().findByFileId(fileId, classId).getIndexValue(name);
	}

	private static List<String> errors(InvocationResult result) {
		assertTrue(result.isSuccessful(), result::toString);
		// Collects only the messages, in the order the validator gives them.
		return result.get(ValidationErrors.class).getErrors().stream().map(error -> error.getMessage()).toList();
	}

	/**
	 * A changed copy, so the map passed in stays as it was; the replaced name keeps its position.
	 */
	private static Map<String, String> with(Map<String, String> values, String name, String value) {
		Map<String, String> changed = new java.util.LinkedHashMap<>(values);
		changed.put(name, value);
		return changed;
	}
}
