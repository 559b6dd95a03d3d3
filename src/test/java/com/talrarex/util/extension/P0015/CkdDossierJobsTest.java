package com.talrarex.util.extension.P0015;

import static com.talrarex.util.extension.P0015.P0015Fixture.SHOP;
import static com.talrarex.util.extension.P0015.P0015Fixture.STORE;
import static com.talrarex.util.extension.P0015.P0015Fixture.accept;
import static com.talrarex.util.extension.P0015.P0015Fixture.comments;
import static com.talrarex.util.extension.P0015.P0015Fixture.context;
import static com.talrarex.util.extension.P0015.P0015Fixture.dossier;
import static com.talrarex.util.extension.P0015.P0015Fixture.jdbc;
import static com.talrarex.util.extension.P0015.P0015Fixture.openActivities;
import static com.talrarex.util.extension.P0015.P0015Fixture.process;
import static com.talrarex.util.extension.P0015.P0015Fixture.run;
import static com.talrarex.util.extension.P0015.P0015Fixture.synchronisedProcess;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.ipao.IpaoServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CKD jobs that keep the disputed-delivery dossiers of IPAO, their list (pm_ckd_dossier_list) and their
 * kwestie_spo processes in step.
 */
class CkdDossierJobsTest {

	private static IpaoServer ipao;

	/**
	 * Static and run once before any test, so ipao is set before unlistedProcess or any test body
	 * touches it.
	 */
	@BeforeAll
	static void ipao() throws Exception {
		ipao = P0015Fixture.ipao();
	}

	/**
	 * Reads the list row keyed by STORE and the dossier number; tests then read sod_open,
	 * ipao_open or processid from the returned map.
	 */
	private static Map<String, Object> listRow(long dossier) {
		return jdbc().queryForMap("SELECT * FROM pm_ckd_dossier_list WHERE store_no = ? AND nr_dossier = ?", STORE, dossier);
	}

	/** A kwestie_spo process of an IPAO dossier (date 07/03/2024) that the dossier list does not know yet. */
	private static String unlistedProcess(long dossier) {
		// IPAO takes the date as dd/MM/yyyy while the process variable ipao_date below carries the
		// same day as 2024-03-07.
		ipao.addDossier(STORE, dossier, "07/03/2024", dossier(dossier, "07/03/2024", 40.0));
		// Only the process exists here, with no list row, so the list-building jobs under test are
		// the ones that must create it.
		return process("kwestie_spo", Map.of("store_no", "12", "nr_dossier_ipao", String.valueOf(dossier), "ipao_date", "2024-03-07",
				"numer_faktury", "FV/1/2024", "sklep", SHOP));
	}

	@Test
	void shopSynchronisationOpensAProcessForANewDossier() throws Exception {
		String processId = synchronisedProcess(501, 100.0);

		assertEquals(true, listRow(501).get("sod_open"));
		Map<String, Object> variables = context(processId);
		assertEquals(SHOP, variables.get("sklep"));
		// The expected id joins the year 2024, S0012 for store 12 and the dossier number 501 with
		// slashes.
		assertEquals("2024/S0012/501", variables.get("id_rozbieznosci"));
		assertEquals("Dostawca Farb", variables.get("nazwa_dostawcy"));
		assertEquals("12345678", variables.get("referencja_lm"));
		// Going through toString makes the check hold whether the variable comes back as a string
		// or as a number.
		assertEquals(100.0, Double.valueOf(variables.get("roznica_w_f").toString()));
		assertEquals(1, jdbc().queryForObject("SELECT COUNT(*) FROM pm_ckd_dossier_header WHERE nr_dossier = 501", Integer.class));
	}

	@Test
	void rangeSynchronisationAcceptsTheActivitiesOfADossierIpaoClosed() throws Exception {
		String processId = synchronisedProcess(502, 60.0);
		// Closing the dossier after synchronising is what gives the range job a change to act on.
		ipao.closeDossier(STORE, 502, "05/03/2024");

		// Start and stop shop are both 12, so the range covers exactly this store from 2024-01-01.
		InvocationResult result = run("openCloseUpdateRange", "id_startShop", "12", "id_stopShop", "12", "date_from", "2024-01-01");

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(false, listRow(502).get("ipao_open"));
		assertEquals("ZDZ", context(processId).get("status"));
		// The first open activity after acceptance is expected to be analiza.
		assertEquals("analiza", openActivities(processId).get(0).getActivityDefinitionId());
	}

	@Test
	void reversedShopRangeDoesNothing() throws Exception {
		ipao.addDossier(STORE, 509, "05/03/2024", dossier(509, "05/03/2024", 10.0));

		// Start shop 12 is after stop shop 11, so the job succeeds but creates no list row for
		// dossier 509.
		assertTrue(run("openCloseUpdateRange", "id_startShop", "12", "id_stopShop", "11", "date_from", "2024-01-01").isSuccessful());

		assertEquals(0, jdbc().queryForObject("SELECT COUNT(*) FROM pm_ckd_dossier_list WHERE nr_dossier = 509", Integer.class));
	}

	@Test
	void listEntryForTheProcessId() throws Exception {
		String processId = unlistedProcess(503);

		// Of the three ways to build a list entry, this one starts from the process id; the next
		// two start from the dossier and store numbers and from the job's own query over all
		// processes.
		InvocationResult result = run("CreateDossierListElementBaseOnProcessId", "processid", processId);

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(processId, listRow(503).get("processid"));
		assertEquals(1, jdbc().queryForObject("SELECT COUNT(*) FROM pm_ckd_dossier_header WHERE nr_dossier = 503", Integer.class));
	}

	@Test
	void listEntryForTheDossierAndStoreNumber() throws Exception {
		String processId = unlistedProcess(504);

		InvocationResult result = run("CreateDossierListElementBaseDossierNumberAndStoreNumber", "nr_dossier", "504", "nr_sklepu", "12");

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(processId, listRow(504).get("processid"));
	}

	@Test
	void listEntriesForEveryUnlistedProcess() throws Exception {
		String processId = unlistedProcess(505);

		InvocationResult result = run("CreateDossierListElementBaseOnBuildInQuery");

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(processId, listRow(505).get("processid"));
		// The dossier was added open on IPAO, so the new entry records ipao_open as true.
		assertEquals(true, listRow(505).get("ipao_open"));
	}

	@Test
	void oldProcessTakesTheChangedIpaoData() throws Exception {
		String processId = synchronisedProcess(506, 100.0);
		// Adding dossier 506 again with 130.0 gives IPAO a changed amount that the old process,
		// synchronised with 100.0, must take over.
		ipao.addDossier(STORE, 506, "05/03/2024", dossier(506, "05/03/2024", 130.0));

		InvocationResult result = run("UpdateDataDev", "nr_dossier", "506", "store_no", "12");

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(130.0, context(processId).get("kwota_rozbieznosci_w_walucie"));
		assertEquals("ckd.ksie", context(processId).get("lista_ksie"));
	}

	@Test
	void oldProcessTakesTheChangedIpaoDataByProcessId() throws Exception {
		String processId = synchronisedProcess(507, 100.0);
		ipao.addDossier(STORE, 507, "05/03/2024", dossier(507, "05/03/2024", 75.5));

		InvocationResult result = run("UpdateDataDev2", "process_id", processId);

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(75.5, context(processId).get("kwota_rozbieznosci_w_walucie"));
	}

	@Test
	void updateOfAGroupedDossierIsCommentedAndFails() throws Exception {
		String processId = synchronisedProcess(516, 100.0);
		// A dossier whose description holds ZGRUPOWANE and no other fields; the update must refuse
		// it.
		ipao.addDossier(STORE, 516, "05/03/2024", new JSONObject().put("description", "Dossier ZGRUPOWANE z innym"));

		InvocationResult result = run("UpdateDataDev2", "process_id", processId);

		assertFalse(result.isSuccessful());
		// The failure is also written as the process's first comment, naming ZGRUPOWANE.
		assertEquals("Nie udało się zaktualizowac danch z IPAO: ZGRUPOWANE", comments(processId).get(0));
	}

	@Test
	void ipaoActivitiesRefreshTheProcess() throws Exception {
		String first = synchronisedProcess(510, 100.0);
		String second = synchronisedProcess(511, 100.0);
		ipao.addDossier(STORE, 510, "05/03/2024", dossier(510, "05/03/2024", 90.0));

		// Only dossier 510 got new IPAO data (90.0); s_lista_ksie carries a semicolon list that
		// ends up whole in selected_ksie because s_selected_ksie is empty.
		InvocationResult one = run("ckd_ipao1-app", "@process", first, "s_status", "Nowe", "s_selected_ksie", "", "s_lista_ksie", "ckd.ksie;x",
				"s_store_no", "12", "s_dossier_no", "510", "s_ipao_date", "2024-03-05", "s_sklep", SHOP);
		// Same status Nowe through ckd_ipao2-app leads to a different resulting status than
		// ckd_ipao1-app.
		InvocationResult two = run("ckd_ipao2-app", "@process", second, "s_status", "Nowe", "s_selected_ksie", "", "s_lista_ksie", "ckd.ksie",
				"s_store_no", "12", "s_dossier_no", "511", "s_ipao_date", "2024-03-05", "s_sklep", SHOP);

		assertTrue(one.isSuccessful(), one::toString);
		assertTrue(two.isSuccessful(), two::toString);
		assertEquals("W analizie", context(first).get("status"));
		assertEquals(90.0, context(first).get("kwota_rozbieznosci_w_walucie"));
		assertEquals("ckd.ksie;x", context(first).get("selected_ksie"));
		assertEquals("W analizie ponownie", context(second).get("status"));
	}

	@Test
	void groupedDossierAfterZdzOnlyChangesTheStatus() throws Exception {
		String processId = synchronisedProcess(512, 100.0);
		ipao.addDossier(STORE, 512, "05/03/2024", new JSONObject().put("description", "Dossier ZGRUPOWANE z innym"));

		// Order matters: the first run, with status ZDZ, only marks the grouped dossier as
		// ZDZ-zgrupowane and succeeds.
		InvocationResult zdz = run("ckd_ipao1-app", "@process", processId, "s_status", "ZDZ", "s_selected_ksie", "", "s_lista_ksie", "ckd.ksie",
				"s_store_no", "12", "s_dossier_no", "512", "s_ipao_date", "2024-03-05", "s_sklep", SHOP);
		// The second run, with any other status, then fails with the error message ZGRUPOWANE.
		InvocationResult other = run("ckd_ipao1-app", "@process", processId, "s_status", "W analizie", "s_selected_ksie", "", "s_lista_ksie",
				"ckd.ksie", "s_store_no", "12", "s_dossier_no", "512", "s_ipao_date", "2024-03-05", "s_sklep", SHOP);

		assertTrue(zdz.isSuccessful(), zdz::toString);
		assertEquals("ZDZ-zgrupowane", context(processId).get("status"));
		assertEquals("ZGRUPOWANE", other.getError().getMessage());
	}

	@Test
	void closeProcessClosesTheDossierInSod() throws Exception {
		String processId = synchronisedProcess(513, 100.0);

		// Parameter names are passed exactly as the component reads them; status Zamkniete leads
		// to sod_open false on the list row.
		InvocationResult result = run("ckd_closeprocess-app", "@process", processId, "s_store_no", "12", "s_dpssier_no", "513",
				"s_dossier_date", "2024-03-05", "s_status", "Zamkniete");

		assertTrue(result.isSuccessful(), result::toString);
		assertEquals(false, listRow(513).get("sod_open"));
	}

	@Test
	void closingAnUnknownDossierIsOnlyCommented() throws Exception {
		// A process with no variables and dossier 598, which has no list row.
		String processId = process("kwestie_spo", Map.of());

		InvocationResult result = run("ckd_closeprocess-app", "@process", processId, "s_store_no", "12", "s_dpssier_no", "598",
				"s_dossier_date", "2024-03-05", "s_status", "");

		// The close still succeeds; the lookup failure only ends up as the process's first
		// comment.
		assertTrue(result.isSuccessful(), result::toString);
		assertEquals("Nie udało się zamknąć dossier (status sopd_open pozostał TRUE): Nie odnaleziono wskazanego dossier na liscie",
				comments(processId).get(0));
	}

	@Test
	void sendZdzReportsTheShortenedJustificationToIpao() throws Exception {
		String processId = synchronisedProcess(514, 100.0);

		InvocationResult result = run("ckd_sendzdz-app", "@process", processId, "s_store_no", "12", "s_dpssier_no", "514",
				"s_dossier_date", "2024-03-05", "s_uzasadnienie", "Towar uszkodzony w transporcie, brak czesci", "s_status", "");

		assertTrue(result.isSuccessful(), result::toString);
		JSONObject sent = ipao.getZdz().get(ipao.getZdz().size() - 1);
		assertEquals("514", sent.get("num_dsm").toString());
		// The 44-character justification arrives cut to its first 28 characters.
		assertEquals("Towar uszkodzony w transporc", sent.getString("motyw"));
		assertEquals("Wysłano ZDZ", context(processId).get("status"));
	}

	@Test
	void initialDataListsTheShopStaff() throws Exception {
		String processId = process("kwestie_spo", Map.of());

		// Here s_store_no takes the shop value SHOP, not the store number 12.
		InvocationResult result = run("ckd_getinidata-app", "@process", processId, "s_store_no", SHOP);

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = context(processId);
		assertEquals("ckd.ksie", variables.get("lista_ksie"));
		assertEquals("ckd.dpt", variables.get("selected_dpt"));
		assertEquals("ckd.kz", variables.get("kontroler_zarzadzania_d"));
	}

	@Test
	void initialDataNeedsTheShop() throws Exception {
		// An empty shop makes the component fail with the message checked below.
		InvocationResult result = run("ckd_getinidata-app", "@process", process("kwestie_spo", Map.of()), "s_store_no", "");

		assertEquals("Brak danych sklepu", result.getError().getMessage());
	}

	@Test
	void summaryDocumentIsAttachedToTheProcess() throws Exception {
		String processId = synchronisedProcess(515, 100.0);

		InvocationResult result = run("ckd_generatezestawienie-app", "@process", processId);

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = context(processId);
		assertEquals("CKD - Zestawienie rozbieżności", variables.get("zal_docclass"));
		assertEquals("Zestawienie rozbieżności", variables.get("rodzaj_dokumentu"));
		// The generated document's id is stored both in DocIds and in zal_fileid; DocIds is a
		// string, hence the parse to long below.
		assertEquals(variables.get("DocIds"), variables.get("zal_fileid"));
		String pdf = pdfText(Long.valueOf((String) variables.get("DocIds")));
		assertTrue(pdf.contains("2024/S0012/515") && pdf.contains("12345678"), pdf);
	}

	/**
	 * Reads the stored file by id, loads all its bytes into PDFBox and extracts the text;
	 * try-with-resources closes the document and then the stream.
	 */
	private static String pdfText(long fileId) throws Exception {
		try (InputStream content = ServiceFactory.getFileService().getFileInputStream(fileId);
				PDDocument document = Loader.loadPDF(content.readAllBytes())) {
			return new PDFTextStripper().getText(document);
		}
	}

	@Test
	void referenceChooserAnswersWithTheArticleOfIpao() throws Exception {
		// The article name carries a trailing space that the chooser is expected to trim, as the
		// check on opis shows.
		ipao.addArticle(STORE, new JSONObject().put("reflm", "87654321").put("art", "Klej montazowy ").put("valcontart", "2.5")
				.put("libunitcontart", "KG").put("vat", "23"));

		Map<String, ?> row = chosen("87654321", "12").get(0);

		assertEquals("87654321", row.get("value"));
		assertEquals("Klej montazowy", row.get("opis"));
		assertEquals("2.5", row.get("przelicznik_basa"));
		assertEquals("23", row.get("vat"));
		// An eight-digit reference IPAO does not know yields one row holding only an info message,
		// while the three-digit query 123 yields no rows at all.
		assertEquals("Błędna referencja", chosen("11112222", "12").get(0).get("info"));
		assertEquals(0, chosen("123", "12").size());
	}

	@Test
	void referenceChooserTellsAWrongStoreNumber() throws Exception {
		// A store number that does not parse as a number comes back as an info row carrying the
		// parse error's message rather than as a failed call.
		assertEquals("Błąd For input string: \"sklep\"", chosen("87654321", "sklep").get(0).get("info"));
	}

	private static List<Map<String, ?>> chosen(String query, String store) throws Exception {
		// Calls the chooser directly with fixed form values; the query text and paging go in
		// through ComponentQueryData in a mutable copy of the context map.
		InvocationResult result = P0015Fixture.invoker().invoke("datachooser-get-referencja",
				Map.of("store_no", store, "opis", "", "przelicznik", "[\"1\"]", "jednostka_przel", "szt"),
				new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData(query, new Pagination(null, 0, 10), null))));
		assertTrue(result.isSuccessful(), result::toString);
		// The chooser's rows are the data of the DataChooserResult the call produced.
		return result.get(DataChooserResult.class).getData();
	}

	@Test
	void disputedLettersAreMailedToTheSupplierAndTheWaitingActivityAccepted() throws Exception {
		// A default email configuration is saved first so the job has a mail setup to send
		// through.
		new EmailConfigurationService().save(new EmailConfiguration());
		// A fresh temporary folder for the letter files the job writes.
		Path letters = Files.createTempDirectory("ckd-ls");
		// The path ends with a separator so file names appended to it land inside the folder.
		HostStore.get().processData().put("P0015/CKD/TmpLsPath", letters + File.separator);
		P0015Fixture.parameter("CKD_MAIL_TEMPLATE", "004_com/src/main/resources/ckd/templates/ckd_ls_mail.html");
		// A stored letter in the document class CKD - Listy sporne; its id becomes the process's
		// zal_fileid.
		DocumentDefinition letter = new DocumentDefinition();
		letter.setDocumentClassId(ServiceFactory.getDocumentClassService().getDocumentClass("CKD - Listy sporne").getId());
		letter.setFileName("ls.pdf");
		letter.setInputStream(new ByteArrayInputStream("%PDF-1.4 list sporny".getBytes(StandardCharsets.UTF_8)));
		long letterId = ServiceFactory.getDocumentService().addDocument(letter).getId();
		// Supplier 777 and orders 555;556; the attachment is expected to be named after the first
		// order, 555.pdf, and lokalizacja_os_kontaktowej starts empty.
		String processId = process("kwestie_spo", Map.of("nr_dostawcy_ipao", "777", "store_no", "12", "sklep", SHOP, "zamowienie", "555;556",
				"ls", "", "zal_fileid", String.valueOf(letterId), "zal_docclass", "CKD - Listy sporne", "lokalizacja_os_kontaktowej", ""));
		// The process is accepted twice before the job runs, which is the step the job is expected
		// to find it at.
		accept(processId);
		accept(processId);

		InvocationResult result = run("CKD_SendLS");

		assertTrue(result.isSuccessful(), result::toString);
		// The mail is picked out of all sent mails by its recipient, the same address the job
		// writes into lokalizacja_os_kontaktowej.
		EmailService.SentEmail mail = ServiceFactory.lookup(EmailService.class).getSentEmails().stream()
				.filter(sent -> sent.getMessage().getRecipients().contains("spory@dostawca.example")).findFirst().orElseThrow();
		assertTrue(mail.getMessage().getContent().contains(SHOP), mail.getMessage().getContent());
		assertEquals("555.pdf", mail.getMessage().getAttachments().get(0).getFilename());
		assertEquals("oczekiwanie_na_odpowiedz", openActivities(processId).get(0).getActivityDefinitionId());
		assertEquals("spory@dostawca.example", context(processId).get("lokalizacja_os_kontaktowej"));
		// The job removes the letter file it wrote to the temporary folder once it is sent.
		assertFalse(Files.exists(letters.resolve("555.pdf")));
	}
}
