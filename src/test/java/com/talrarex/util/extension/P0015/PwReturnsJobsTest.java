/*
 * Runs the przyjscia_wyjscia jobs of the extension one at a time through P0015Fixture.run. It
 * checks what each job leaves behind: process variables, comments, rows of pm_ckd_pw_table and
 * other tables, and generated PDFs read back with PDFBox. Most tests start from registeredReturn,
 * which has already run the registration job on a fresh BO return. They then set the variables a
 * later step expects with setProcessContext and run that step's component. Every test uses its own
 * voucher number because the server and its tables are shared across the test classes.
 */
package com.talrarex.util.extension.P0015;

import static com.talrarex.util.extension.P0015.P0015Fixture.SHOP;
import static com.talrarex.util.extension.P0015.P0015Fixture.comments;
import static com.talrarex.util.extension.P0015.P0015Fixture.context;
import static com.talrarex.util.extension.P0015.P0015Fixture.jdbc;
import static com.talrarex.util.extension.P0015.P0015Fixture.process;
import static com.talrarex.util.extension.P0015.P0015Fixture.registeredReturn;
import static com.talrarex.util.extension.P0015.P0015Fixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;

import java.io.InputStream;
import java.time.Year;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The PW jobs of returns to suppliers (przyjscia_wyjscia): registration from the BO data, the sales invoice, the
 * disputed letter and the return table.
 */
class PwReturnsJobsTest {

	/**
	 * Makes sure the shared server, IPAO and shop S0012 setup exist before the first job runs.
	 */
	@BeforeAll
	static void ipao() throws Exception {
		P0015Fixture.ipao();
	}

	private static Map<String, Object> returnRow(String bon) {
		// queryForMap needs exactly one row for the voucher, so a missing or duplicated return row
		// fails the test.
		return jdbc().queryForMap("SELECT * FROM pm_ckd_pw_table WHERE nr_bonu_wyjscia = ?", bon);
	}

	@Test
	void registrationTakesTheReturnFromBo() throws Exception {
		String processId = registeredReturn("B100");

		Map<String, Object> variables = context(processId);
		// Registration ids take the form PW/S0012/<current year>/ followed by five digits.
		assertTrue(((String) variables.get("id_rejestracji")).matches("PW/S0012/" + Year.now() + "/\\d{5}"), variables.get("id_rejestracji")::toString);
		assertEquals("W DPT", variables.get("status"));
		assertEquals("12345678;22223333", variables.get("referencja_lm"));
		// 72.3 is the gross value of the BO return: 2 x 25.0 at 23% gives 61.5, and 1 x 10.0 at 8%
		// gives 10.8.
		assertEquals(72.3, variables.get("suma_brutto"));
		// The supplier mail is the codfonc 6 contact of supplier 777, not the codfonc 4 one.
		assertEquals("spory@dostawca.example", variables.get("mail_dostawcy"));
		// The BO datvalrec, given as day/month/year, is stored as year-month-day.
		assertEquals("2024-03-03", variables.get("data_fizycznego_odbioru_przez_dostawce"));
		// The row is marked open and tied to the registering process; the next test shows a second
		// registration of the voucher being refused while it is.
		assertEquals(true, returnRow("B100").get("sod_open"));
		assertEquals(processId, returnRow("B100").get("update_processid"));
	}

	@Test
	void returnOpenInAnotherProcessIsRefused() throws Exception {
		String first = registeredReturn("B101");
		String second = process("przyjscia_wyjscia", Map.of("sklep", SHOP, "nr_bonu_wyjsciazamowienia", "B101", "uzytkownik_uruchamiajacy", "ckd.rej"));

		// The second process's run fails with the first process's id in the message. The same
		// message, with a prefix, becomes the second process's first comment.
		InvocationResult result = run("pw_get_doss_data-app", "@process", second);

		assertEquals("Dossier aktualnie przetwarzane w innym procesie: " + first, result.getError().getMessage());
		assertEquals("Nie udało się pobrać danych: Dossier aktualnie przetwarzane w innym procesie: " + first, comments(second).get(0));
	}

	@Test
	void registrationNeedsTheShop() throws Exception {
		// The process has no sklep variable, so the job fails with the missing-shop message.
		String processId = process("przyjscia_wyjscia", Map.of("nr_bonu_wyjsciazamowienia", "B102"));

		assertEquals("Brak numeru sklepu", run("pw_get_doss_data-app", "@process", processId).getError().getMessage());
	}

	@Test
	void approvalRefreshesTheReturnFromBoAndTheAccountants() throws Exception {
		String processId = registeredReturn("B103");
		// akcja zatwierdz selects the approval path of the job.
		ServiceFactory.getProcessService().setProcessContext(processId, new HashMap<>(Map.of("akcja", "zatwierdz")));

		InvocationResult result = run("pw_ged_data_from_po-app", "@process", processId);

		assertTrue(result.isSuccessful(), result::toString);
		// lista_ksie gets ckd.ksie, the only user given role ckd_ksiegowa_s in shop S0012.
		assertEquals("ckd.ksie", context(processId).get("lista_ksie"));
		// The DPT timeliness value is stored as a Double and must be above zero.
		assertTrue((Double) context(processId).get("terminowosc_realizacji_zadania_dpt") > 0);
	}

	@Test
	void accountantsAndCustomerOfTheInvoice() throws Exception {
		// MERGE keyed on nip keeps a single customer row however often the test runs against the
		// shared database.
		jdbc().update("MERGE INTO pm_ckd_pw_klienci (nip, nr_oracle, siedziba, nr_klienta, termin_platnosci) KEY (nip)"
				+ " VALUES ('5250000000', 'ORA-55', 'Warszawa', 'K-7', '14 dni')");
		String processId = process("przyjscia_wyjscia", Map.of());

		// nr_oracle is sent empty, so the number must come from the customer row found by the
		// supplier NIP. A gross of 20000 makes split_payment TAK.
		InvocationResult result = run("pw_get_accountants-app", "@process", processId, "s_sklep", SHOP, "d_brutto_pln", "20000",
				"s_nr_oracle", "", "s_nip_dostawcy", "5250000000");

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = context(processId);
		assertEquals("TAK", variables.get("split_payment"));
		assertEquals("ORA-55", variables.get("nr_oracle"));
		assertEquals("14 dni", variables.get("termin_platnosci"));
		// lista_fra gets ckd.fra, the user with role Ksiegowa_S0012.
		assertEquals("ckd.fra", variables.get("lista_fra"));
	}

	@Test
	void salesInvoiceIsNumberedAndAttached() throws Exception {
		String processId = registeredReturn("B104");
		// Supplies the data the invoice generator reads: registration type, supplier NIP, payment
		// term and no split payment.
		ServiceFactory.getProcessService().setProcessContext(processId, new HashMap<>(Map.of("rodzaj_rejestracji", "Rejestracja",
				"nip_dostawca_faktura", "PL5250000000", "termin_platnosci", "14 dni", "split_payment", "NIE")));

		InvocationResult result = run("pw_generate_invoice-app", "@process", processId);

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = context(processId);
		String number = (String) variables.get("nr_faktury");
		// Sales invoice numbers take the form FV/S0012/<current year>/ followed by five digits.
		assertTrue(number.matches("FV/S0012/" + Year.now() + "/\\d{5}"), number);
		assertEquals("W KSIE wystawiono fv", variables.get("status"));
		assertEquals("Faktura sprzedaży", variables.get("rodzaj_dokumentu"));
		// DocIds holds the id of the generated file as text, and pdfText reads that file back.
		String pdf = pdfText(Long.valueOf((String) variables.get("DocIds")));
		// The PDF text must carry the invoice number, the compensation note built from the 14-day
		// term, and the supplier's NIP digits.
		assertTrue(pdf.contains(number) && pdf.contains("Kompensata 14 dni od daty wystawienia") && pdf.contains("5250000000"), pdf);
	}

	@Test
	void disputedLetterIsAttachedAndAwaitsTheMail() throws Exception {
		String processId = registeredReturn("B105");

		InvocationResult result = run("pw_generate_ls-app", "@process", processId);

		assertTrue(result.isSuccessful(), result::toString);
		Map<String, Object> variables = context(processId);
		assertEquals("Oczekiwanie na wysłanie maila", variables.get("status"));
		assertEquals("CKD - Listy sporne", variables.get("zal_docclass"));
		String pdf = pdfText(Long.valueOf((String) variables.get("DocIds")));
		// 60.00 is the net value of the return: 2 x 25.0 + 1 x 10.0.
		assertTrue(pdf.contains("Pedzel") && pdf.contains("60.00"), pdf);
	}

	private static String pdfText(long fileId) throws Exception {
		// try-with-resources closes both the file stream and the loaded document; the whole file
		// is read into memory before parsing.
		try (InputStream content = ServiceFactory.getFileService().getFileInputStream(fileId);
				PDDocument document = Loader.loadPDF(content.readAllBytes())) {
			return new PDFTextStripper().getText(document);
		}
	}

	@Test
	void returnTableTakesTheClosedStatusAndFreesTheReturn() throws Exception {
		String processId = registeredReturn("B106");
		// Approval together with the Zamkniete-LS status and a plain registration gives the case
		// in which the job writes the final status into the table.
		ServiceFactory.getProcessService().setProcessContext(processId, new HashMap<>(Map.of("akcja", "zatwierdz",
				"status_dossier", "Zamkniete-LS", "rodzaj_rejestracji", "Rejestracja")));

		InvocationResult result = run("pw_update_table-app", "@process", processId);

		assertTrue(result.isSuccessful(), result::toString);
		// sod_open goes back to false, so the return no longer counts as open in a process.
		assertEquals(false, returnRow("B106").get("sod_open"));
		assertEquals("Zamkniete-LS", returnRow("B106").get("status_dossier"));
	}

	@Test
	void invoiceIsQueuedForOracleOncePerDay() throws Exception {
		String processId = process("przyjscia_wyjscia", Map.of("waluta", "PLN", "nr_faktury", "FV/S0012/2024/00077"));

		// Running the export twice on one process must queue the invoice only once, while both
		// runs still report success.
		assertTrue(run("pw_export_data_to_oracle-app", "@process", processId).isSuccessful());
		assertTrue(run("pw_export_data_to_oracle-app", "@process", processId).isSuccessful());

		assertEquals(1, jdbc().queryForObject("SELECT COUNT(*) FROM pm_cast_send_to_oracle WHERE process_id = ? AND operation = 'R'"
				+ " AND document_id = 'FV/S0012/2024/00077' AND category = 'WFPW'", Integer.class, processId));
		// After both runs there is one history row for the process, the same count as in the
		// queue.
		assertEquals(1, jdbc().queryForObject("SELECT COUNT(*) FROM pm_cast_oracle_history WHERE process_id = ?", Integer.class, processId));
	}

	@Test
	void initialDataTakesTheShopOfTheInitiator() throws Exception {
		// The two processes differ only in their Initiator. Both users hold positions in shop
		// S0012, and each job is expected to take sklep from that.
		String pw = process("przyjscia_wyjscia", Map.of("Initiator", "ckd.rej"));
		String bufor = process("przyjscia_wyjscia", Map.of("Initiator", "ckd.dpt"));

		assertTrue(run("pw_get_init_data-app", "@process", pw).isSuccessful());
		assertTrue(run("ckd_bufor_getinidata-app", "@process", bufor).isSuccessful());

		assertEquals(SHOP, context(pw).get("sklep"));
		assertEquals("ckd.rej", context(pw).get("osoba_rejestrujaca"));
		assertEquals("ckd.ksie", context(pw).get("lista_ksie"));
		assertEquals(SHOP, context(bufor).get("sklep"));
	}

	@Test
	void registrarsOfTheShop() throws Exception {
		String processId = process("przyjscia_wyjscia", Map.of());

		assertTrue(run("pw_get_users-app", "@process", processId, "s_sklep", SHOP).isSuccessful());

		// The shop's registrar list is expected to contain ckd.rej, the user with role
		// ckd_rejestrujacy_zwrot.
		assertEquals("ckd.rej", context(processId).get("lista_dpt"));
	}

	@Test
	void shopChooserFindsTheShopsByText() throws Exception {
		// Called through the invoker instead of run, with the search text and pagination passed in
		// the typed map under ComponentQueryData.class.
		InvocationResult result = P0015Fixture.invoker().invoke("datachooser-get-sklep", Map.of(),
				new HashMap<>(Map.of(ComponentQueryData.class, new ComponentQueryData("s001", new Pagination(null, 0, 10), null))));

		assertTrue(result.isSuccessful(), result::toString);
		// The lower-case text "s001" must match the shop symbol S0012, so the search ignores case.
		assertEquals(SHOP, result.get(DataChooserResult.class).getData().get(0).get("value"));
	}
}
