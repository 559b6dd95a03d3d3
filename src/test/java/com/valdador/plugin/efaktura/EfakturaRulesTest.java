/*
 * Exercises the e-invoice module's rules against a fixture started once for the class: a licence
 * archive the module did not make, permission checks by user and group, template and
 * attachment-handling validation over HTTP, the template validator task and the
 * template-application task. Tests reach the module in three ways: beans fetched from the fixture,
 * HTTP requests to its API, and named tasks run with a map of form values. A GreenMail IMAP server
 * gives the licence test a real mailbox, and its unread count shows whether the scheduled task
 * read that mailbox. The helpers read that unread count, pull the three outcome variables of a
 * process, collect the validator's messages and copy a form with one value changed.
 */
package com.valdador.plugin.efaktura;

import static com.valdador.plugin.efaktura.Efaktura.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.service.permission.PermissionService;
import com.valdador.plugin.efaktura.service.seenmail.SeenMailService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import jakarta.mail.Folder;
import jakarta.mail.Session;
import jakarta.mail.Store;

import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules the e-invoice jobs rest on: the module's own licence, who may configure it, and the
 * checks of its templates, template applications and attachment handlings.
 */
class EfakturaRulesTest {

	/**
	 * Being static, this is one directory for the whole class; the licence test writes its XML,
	 * zip and ini files here.
	 */
	@TempDir
	static Path files;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before all tests; the beans, HTTP endpoints and tasks used below depend on it.
		Efaktura.fixture();
	}

	@Test
	void aLicenceArchiveNotMadeWithTheModulesKeyIsRefusedAndNoMailboxIsRead() throws Exception {
		// A dynamic port avoids clashing with a fixed one; the port is read back below for the ini
		// file and for the unread check.
		GreenMail mailServer = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
		mailServer.start();
		LicenseService licenses = Efaktura.bean(LicenseService.class);
		License license = new License();
		try {
			// One unread message waits in the mailbox: if the task read the box despite the bad
			// licence, the unread count would drop and a seen-mail record would exist.
			mailServer.setUser("inbox@buyer.pl", "inbox@buyer.pl", "secret")
					.deliver(GreenMailUtil.createTextEmail("inbox@buyer.pl", "supplier@supplier.pl", "FV/1", "Invoice", mailServer.getImap().getServerSetup()));
			Path xml = files.resolve("plusefaktura_license.xml");
			// A licence XML with a self-made control code, encrypted below with a password chosen
			// by the test, so the module cannot have produced it.
			Files.writeString(xml, "<PlusEFakturaLicense><ControlCode>SELF-MADE</ControlCode><Limit>0</Limit>"
					+ "<NoOfInvoices>0</NoOfInvoices><StartDate>2026-01-01</StartDate></PlusEFakturaLicense>");
			Path zip = files.resolve("license.zip");
			// Zips the XML and AES-encrypts it with the BouncyCastle encrypter.
			AesZipFileEncrypter.zipAndEncrypt(xml.toFile(), zip.toFile(), "self-made", new AESEncrypterBC());
			license.setPath(zip.toString());
			license.setDateOfAddition(new Date());
			try (InputStream in = Files.newInputStream(zip)) {
				// The SHA-1 hex of the archive is stored with the licence; hashing the file again
				// at the end shows the task left it unchanged.
				license.setChecksum(DigestUtils.sha1Hex(in));
			}
			licenses.add(license);
			Path ini = files.resolve("efaktura.ini");
			int port = mailServer.getImap().getPort();
			// The ini points one IMAP mailbox at the local server on the dynamic port, with SSL
			// and STARTTLS off.
			Files.writeString(ini, "[PlusEFakturaConfiguration]\nActivateLicenseNotification=FALSE\nAddAttachmentsToArchive=TRUE\n"
					+ "[MailboxesParams]\nEmails=inbox@buyer.pl\nEmailsLogins=inbox@buyer.pl\nEmailsPasswords=secret\n"
					+ "IncomingEmailsPorts=" + port + "\nOutgoingEmailsPorts=25\nEmailsServers=127.0.0.1\nAuthentications=TRUE\nSSLs=FALSE\n"
					+ "StartTLSs=FALSE\nProtocols=imap\n");

			// The task still reports success, so the licence refusal shows only through the
			// mailbox being left untouched.
			assertTrue(StandIn.run("efaktura-run-module-scheduled-task", values("configFilePath", ini.toString())).isSuccessful());

			assertEquals(1, unread(port));
			// Message number 1 of the mailbox must not be recorded as seen.
			assertFalse(Efaktura.bean(SeenMailService.class).wasSeen("inbox@buyer.pl", "1"));
			try (InputStream in = Files.newInputStream(zip)) {
				assertEquals(license.getChecksum(), DigestUtils.sha1Hex(in));
			}
		} finally {
			// Runs even when an assertion failed, so later tests do not start with this refused
			// licence in the service.
			licenses.get().ifPresent(licenses::remove);
			mailServer.stop();
		}
	}

	@Test
	void onlyUsersWithAPermissionOfTheirOwnOrOfOneOfTheirGroupsMayConfigureTheModule() throws Exception {
		// Rows go straight into the host tables: a user, a group, and a usergroups link built from
		// their object ids.
		JdbcTemplate jdbc = new JdbcTemplate(HostDatabase.dataSource());
		jdbc.update("INSERT INTO usertable (userid, firstname, lastname) VALUES ('efaktura.clerk', 'Clerk', 'Efaktura')");
		jdbc.update("INSERT INTO grouptable (groupid, description) VALUES ('EfakturaClerks', 'E-invoice clerks')");
		jdbc.update("INSERT INTO usergroups (userid, groupid) SELECT u.objectid, g.objectid FROM usertable u, grouptable g"
				+ " WHERE u.userid = 'efaktura.clerk' AND g.groupid = 'EfakturaClerks'");
		PermissionService permissions = Efaktura.bean(PermissionService.class);

		// Before any permission exists, the clerk is refused.
		assertFalse(permissions.isAuthorized("efaktura.clerk"));
		// The permission is granted to the group only, so the next check passes through membership
		// alone.
		assertTrue(Efaktura.post("api/permission/add", "scope", "GROUP", "value", "EfakturaClerks").body().contains("\"executed\":true"));
		assertTrue(permissions.isAuthorized("efaktura.clerk"));
		// admin, an empty id and an unknown id are all refused, so the group permission lets in no
		// one else.
		assertFalse(permissions.isAuthorized("admin"));
		assertFalse(permissions.isAuthorized(""));
		assertFalse(permissions.isAuthorized("nobody"));
		// Adding the same group a second time is not executed and returns the message that the
		// permission already exists.
		assertTrue(Efaktura.post("api/permission/add", "scope", "GROUP", "value", "EfakturaClerks").body()
				.contains("\"executed\":false,\"executionError\":\"Uprawnienie już istnieje.\""));
	}

	@Test
	void templatesAreRefusedWithTheReasonForBadOrDuplicateValues() throws Exception {
		// The first template for this address pair is accepted; the identical request below must
		// then be refused as a duplicate that names the supplier address.
		assertEquals(200, Efaktura.post("api/template/simple", "emailsFrom", "dup@supplier.pl", "emailTo", "dup@buyer.pl").statusCode());

		HttpResponse<String> duplicate = Efaktura.post("api/template/simple", "emailsFrom", "dup@supplier.pl", "emailTo", "dup@buyer.pl");
		assertEquals(400, duplicate.statusCode());
		assertEquals("Such a template exists already: dup@supplier.pl", duplicate.body());
		// An address without an @ is refused, and the message carries the offending value.
		HttpResponse<String> badAddress = Efaktura.post("api/template/simple", "emailsFrom", "supplier.pl", "emailTo", "");
		assertEquals(400, badAddress.statusCode());
		assertEquals("Wrong e-mail address format: supplier.pl", badAddress.body());
		// Repeating the emailsFrom parameter sends the same supplier address twice in one request.
		HttpResponse<String> twice = Efaktura.post("api/template/simple", "emailsFrom", "a@supplier.pl", "emailsFrom", "a@supplier.pl", "emailTo", "");
		assertEquals("A supplier e-mail address is given more than once", twice.body());
	}

	@Test
	void addTemplateValidatorReportsTheFirstWrongValue() throws Exception {
		// A form the validator accepts; each assertion below changes one field and expects exactly
		// that one message.
		Map<String, String> form = values("emailsFrom", "check@supplier.pl", "emailTo", "", "phrase", "FV",
				"phraseLocation", "Temat wiadomości - Subject", "priority", "1");

		assertTrue(errors(form).isEmpty());
		assertEquals(List.of("Give the supplier e-mail addresses"), errors(with(form, "emailsFrom", "")));
		assertEquals(List.of("A supplier e-mail address is given more than once"), errors(with(form, "emailsFrom", "x@s.pl,x@s.pl")));
		assertEquals(List.of("Unknown phrase location"), errors(with(form, "phraseLocation", "Top of the page")));
		assertEquals(List.of("The priority must be a number"), errors(with(form, "priority", "first")));
		// Bad supplier and buyer addresses each give a message; only the first two messages are
		// compared, so any later ones do not matter.
		assertEquals(List.of("Wrong e-mail address format: check", "Wrong e-mail address format: buyer"),
				errors(with(with(form, "emailsFrom", "check"), "emailTo", "buyer")).subList(0, 2));
	}

	@Test
	void manageTemplateApplicationSendsTheUserBackForAMissingOrWrongTemplateFile() throws Exception {
		// A process whose action is add; the status, result and action entries name the process
		// variables the task fills in.
		String processId = Efaktura.process("action", "add");
		Map<String, String> form = values("@process", processId, "processId", processId, "templateId", "templateId",
				"emailsFrom", "back@supplier.pl", "emailTo", "", "phrase", "", "phraseLocation", "", "priority", "",
				"status", "status", "result", "result", "action", "action");

		// With no template document attached, the task still succeeds but sets status ERROR and
		// action back.
		assertTrue(StandIn.run("efaktura-manage-template-application", form).isSuccessful());
		assertEquals(Map.of("status", "ERROR", "result", "No template file is attached.", "action", "back"), outcome(processId));

		// A non-XML document gives its own message; action is reset to add because the previous
		// run left it at back.
		Efaktura.document(Efaktura.TEMPLATES, processId, "template.txt", "not xml".getBytes(StandardCharsets.UTF_8));
		Efaktura.set(processId, "action", "add");
		assertTrue(StandIn.run("efaktura-manage-template-application", form).isSuccessful());
		assertEquals(Map.of("status", "ERROR", "result", "The attached template is not an XML file.", "action", "back"), outcome(processId));

		// A second process with action copy and a valid XML template: the operation is reported as
		// unknown and the action becomes result, not back.
		String other = Efaktura.process("action", "copy");
		Efaktura.document(Efaktura.TEMPLATES, other, "template.xml", "<PlusEFakturaTemplate/>".getBytes(StandardCharsets.UTF_8));
		// Both the @process and processId entries are replaced, so the task acts on the new
		// process.
		assertTrue(StandIn.run("efaktura-manage-template-application", with(with(form, "@process", other), "processId", other)).isSuccessful());
		assertEquals(Map.of("status", "ERROR", "result", "Unknown operation.", "action", "result"), outcome(other));
	}

	@Test
	void anAttachmentHandlingNeedsAValidSenderAndThePhraseItsDetectionLooksFor() throws Exception {
		// A sender without an @ is refused, with its value in the message, and nothing is
		// performed.
		assertTrue(Efaktura.post("api/attachment/create", "fromEmail", "supplier.pl", "detectionTypeValue", "TEMPLATEMISMATCH",
				"actionTypeValue", "IGNORE").body().contains("\"message\":\"Niepoprawny format adresu email: supplier.pl\",\"actionPerformed\":false"));
		// Phrase-in-content detection with no phrase given is refused with the message asking for
		// a phrase.
		assertTrue(Efaktura.post("api/attachment/create", "fromEmail", "rule@supplier.pl", "detectionTypeValue", "PHRASEINCONTENT",
				"actionTypeValue", "IGNORE").body().contains("\"message\":\"Dla wybranej detekcji załącznika określ frazę.\",\"actionPerformed\":false"));
		// This pairing of detection and action is not performed either.
		assertTrue(Efaktura.post("api/attachment/create", "fromEmail", "rule@supplier.pl", "detectionTypeValue", "TEMPLATEMISMATCH",
				"actionTypeValue", "ADDTODOCCLASS").body().contains("\"actionPerformed\":false"));
		// Reading back this sender's handlings gives an empty list, so none of the refused
		// creations stored anything.
		assertTrue(Efaktura.get("api/attachment/read", "fromEmails", "rule@supplier.pl").body().contains("\"children\":[]"));
	}

	/**
	 * Opens the inbox read-only so counting does not mark messages seen, and closes the store even
	 * when counting fails.
	 */
	private static int unread(int port) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", port, "inbox@buyer.pl", "secret");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			return inbox.getUnreadMessageCount();
		} finally {
			store.close();
		}
	}

	/**
	 * Map.of throws on a null value, so a process missing any of the three variables fails the
	 * test here.
	 */
	private static Map<String, Object> outcome(String processId) {
		Map<String, Object> variables = Efaktura.variables(processId);
		return Map.of("status", variables.get("status"), "result", variables.get("result"), "action", variables.get("action"));
	}

	private static List<String> errors(Map<String, String> form) throws Exception {
		InvocationResult result = StandIn.run("efaktura-add-template-validator", form);
		// A failed task run fails the test, showing the result's text.
		assertTrue(result.isSuccessful(), result::toString);
		// Reduces the errors to their messages, kept in the order the validator reported them.
		return result.get(ValidationErrors.class).getErrors().stream().map(error -> error.getMessage()).toList();
	}

	private static Map<String, String> with(Map<String, String> values, String name, String value) {
		// Copies into a LinkedHashMap so the shared base form is never changed and entry order is
		// kept.
		Map<String, String> changed = new java.util.LinkedHashMap<>(values);
		changed.put(name, value);
		return changed;
	}
}
