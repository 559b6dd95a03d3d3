/*
 * Drives the extension's HTTP controllers end to end. Each test builds its data through
 * P0015Fixture (BO returns, synchronised dossiers, started processes), posts a form to a
 * controller path with post, and checks the JSON answer. It also checks the process variables,
 * open activities or table rows that the call changed. All tests share the one server and IPAO
 * instance that P0015Fixture.ipao starts on first use, so data added by one test stays visible to
 * the others. Each test therefore uses its own voucher or dossier number to keep its rows apart.
 */
package com.talrarex.util.extension.P0015;

import static com.talrarex.util.extension.P0015.P0015Fixture.SHOP;
import static com.talrarex.util.extension.P0015.P0015Fixture.STORE;
import static com.talrarex.util.extension.P0015.P0015Fixture.accept;
import static com.talrarex.util.extension.P0015.P0015Fixture.boReturn;
import static com.talrarex.util.extension.P0015.P0015Fixture.context;
import static com.talrarex.util.extension.P0015.P0015Fixture.jdbc;
import static com.talrarex.util.extension.P0015.P0015Fixture.openActivities;
import static com.talrarex.util.extension.P0015.P0015Fixture.post;
import static com.talrarex.util.extension.P0015.P0015Fixture.process;
import static com.talrarex.util.extension.P0015.P0015Fixture.registeredReturn;
import static com.talrarex.util.extension.P0015.P0015Fixture.synchronisedProcess;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.util.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CKD and sales controllers of the extension, answering over HTTP from the running start.
 */
class P0015ControllersTest {

	/**
	 * Makes sure the shared server and IPAO data exist before any test runs; a call from another
	 * test class gets the same instance back.
	 */
	@BeforeAll
	static void ipao() throws Exception {
		P0015Fixture.ipao();
	}

	/**
	 * The registration job stores the return's registration id in the process variable
	 * id_rejestracji; several controllers look the return up by that id rather than by the process
	 * id.
	 */
	private static String idRejestracji(String processId) {
		return (String) context(processId).get("id_rejestracji");
	}

	@Test
	void paymentDateOfTheInvoice() throws Exception {
		// The same base date and term give different dates for formula "A" and formula "D", so the
		// controller applies the named formula. With an empty formula it answers an empty string
		// under the key given by dest.
		assertEquals("2024-03-15", post("/set_payment_date/get_data", "param", "2024-03-01", "param1", "14 dni", "param2", "A", "dest", "termin")
				.getString("termin"));
		assertEquals("2024-04-10", post("/set_payment_date/get_data", "param", "2024-03-01", "param1", "14 dni", "param2", "D", "dest", "termin")
				.getString("termin"));
		assertEquals("", post("/set_payment_date/get_data", "param", "2024-03-01", "param1", "14 dni", "param2", "", "dest", "termin")
				.getString("termin"));
	}

	@Test
	void returnsOfTheStore() throws Exception {
		String processId = registeredReturn("C200");

		// Filters the return list by the registration id of the return just registered, so the
		// first record is that return even though other tests register more.
		JSONObject answer = post("/get_pw_list/get_data", "order_by", "id_rejestracji", "store_no", "12", "nr_dostawcy_ipao", "", "id_rejestracji",
				idRejestracji(processId), "data_fizycznego_odbioru_przez_dostawce", "", "dostawca", "dostawca", "nr_odbioru", "", "processId", "");

		assertTrue(answer.getBoolean("success"), answer::toString);
		JSONObject record = answer.getJSONArray("records").getJSONObject(0);
		// The supplier name comes from supplier 777, which P0015Fixture.ipao registered in IPAO
		// and which the BO return names in numfou.
		assertEquals("C200", record.getString("nr_bonu_wyjsciazamowienia"));
		assertEquals("Dostawca Farb", record.getString("dostawca"));
		assertTrue(record.getString("akcja").contains(idRejestracji(processId)));
	}

	@Test
	void correctedValuationAgainstBo() throws Exception {
		// Dossier 601 is only put into IPAO, not synchronised into a process. Its order is valued
		// at 250.0 (10 x 25.0), which is the BO sum the controller compares against.
		P0015Fixture.ipao().addDossier(STORE, 601, "05/03/2024", P0015Fixture.dossier(601, "05/03/2024", 100.0));

		JSONObject same = post("/check_correct/get_data", "processid", "", "store_no", "12", "dossier", "601", "ipao_date", "2024-03-05", "sum_walo", "250");
		// 240.5 differs from 250.0, so the message quotes both sums: the corrected one as sent and
		// the BO one as 250.0.
		JSONObject other = post("/check_correct/get_data", "processid", "", "store_no", "12", "dossier", "601", "ipao_date", "2024-03-05", "sum_walo", "240.5");
		// An empty store_no is answered with the missing-shop message instead of a comparison.
		JSONObject noStore = post("/check_correct/get_data", "processid", "", "store_no", "", "dossier", "601", "ipao_date", "2024-03-05", "sum_walo", "1");

		assertEquals("ok", same.getString("message"));
		assertEquals("Suma waloryzacji po korekcie 240.5 jest niezgodna z sumą waloryzacji w BO 250.0.", other.getString("message"));
		assertEquals("Brak numeru sklepu", noStore.getString("message"));
	}

	@Test
	void activityThatUpdatesTheReturnTable() throws Exception {
		String processId = registeredReturn("C201");
		// Two acceptances move the return process on from its first activity, pobieranie_danych.
		// The controller must then report, from the registration id alone, the process and the
		// activity open at that moment.
		accept(processId);
		accept(processId);

		JSONObject answer = post("/get_pw_activity/get_data", "id_rejestracji", idRejestracji(processId));

		assertEquals(processId, answer.getString("processid"));
		assertEquals(openActivities(processId).get(0).getActivityId(), answer.getString("activityid"));
	}

	@Test
	void closedReturnProcessIsReopened() throws Exception {
		String processId = registeredReturn("C202");
		// Puts the return into the Zamkniete-LS state that the reopen controller works on.
		ServiceFactory.getProcessService().setProcessContext(processId, new HashMap<>(Map.of("status_dossier", "Zamkniete-LS")));
		// Accepted three times, once for each activity of the przyjscia_wyjscia definition in
		// P0015Fixture.
		accept(processId);
		accept(processId);
		accept(processId);

		// The return is found by shop and BO voucher number only; processid and activityid are
		// sent empty.
		JSONObject answer = post("/pw_reopen/get_data", "processid", "", "activityid", "", "sklep", SHOP, "nr_bonu", "C202", "nr_odbioru", "", "user", "ckd.dpt");

		assertTrue(answer.getBoolean("success"), answer::toString);
		// Reopening sets status to W KSIE, records the requesting user and opens pobieranie_danych
		// again, which is the first activity of przyjscia_wyjscia.
		assertEquals("W KSIE", context(processId).get("status"));
		assertEquals("ckd.dpt", context(processId).get("uzytkownik_uruchamiajacy"));
		assertEquals("pobieranie_danych", openActivities(processId).get(0).getActivityDefinitionId());
	}

	@Test
	void bufferActivityIsMovedToTheAccountant() throws Exception {
		// Dossier 602 gets its kwestie_spo process from the shop synchronisation job. Three
		// acceptances then walk it through three of its four activities before the buffer
		// controller is called.
		String processId = synchronisedProcess(602, 100.0);
		accept(processId);
		accept(processId);
		accept(processId);

		// The discrepancy id is matched to the waiting process. Afterwards the process holds the
		// accountant in osoba_ksiegujaca and has no open activity left.
		JSONObject answer = post("/bufor_accept_activity/accept", "id_rozbieznosci", "2024/S0012/602", "osoba_ksiegujaca", "ckd.ksie");
		// Dossier 699 was never added to IPAO or synchronised, so no process waits for it. The
		// controller answers with the not-found message in JSON instead of an HTTP error.
		JSONObject unknown = post("/bufor_accept_activity/accept", "id_rozbieznosci", "2024/S0012/699", "osoba_ksiegujaca", "");

		assertTrue(answer.getBoolean("success"), answer::toString);
		assertEquals("ckd.ksie", context(processId).get("osoba_ksiegujaca"));
		assertTrue(openActivities(processId).isEmpty());
		assertEquals("Błąd przenoszenia zadania: nie odnaleziono procesu oczekującego w buforze.", unknown.getString("message"));
	}

	@Test
	void documentClassIdByName() throws Exception {
		JSONObject known = post("/get_doc_info/get_document_id_by_name", "doc_name", "CKD - Listy sporne");
		JSONObject unknown = post("/get_doc_info/get_document_id_by_name", "doc_name", "Brak takiej");

		// The expected id is read from the document class service, since ids are assigned when
		// P0015Fixture.ipao adds the classes.
		assertEquals(String.valueOf(ServiceFactory.getDocumentClassService().getDocumentClass("CKD - Listy sporne").getId()), known.getString("message"));
		assertEquals("Brak klasy dokumentów: Brak takiej", unknown.getString("message"));
	}

	@Test
	void referenceDataFromIpao() throws Exception {
		// The description is stored with a trailing space; the answer checked below is the trimmed
		// text.
		P0015Fixture.ipao().addArticle(STORE, new JSONObject().put("reflm", "55556666").put("art", "Wkret ").put("valcontart", "100")
				.put("libunitcontart", "OP").put("vat", "23"));

		JSONObject answer = post("/get_ref/get_data", "processid", "", "activityid", "", "store_no", "12", "ref", "55556666");

		assertTrue(answer.getBoolean("success"), answer::toString);
		assertEquals("Wkret", answer.getString("opis"));
		assertEquals("OP", answer.getString("jednostka_przel"));
	}

	@Test
	void returnIsAttachedToOneProcessOnly() throws Exception {
		String returnProcess = registeredReturn("C203");
		// Two kwestie_spo processes compete for the same registered return.
		String first = process("kwestie_spo", Map.of());
		String second = process("kwestie_spo", Map.of());

		JSONObject attached = post("/change_pw_status/change_status", "processId", first, "activityid", "", "id_rejestracji",
				idRejestracji(returnProcess), "akcja", "attach");
		JSONObject again = post("/change_pw_status/change_status", "processId", second, "activityid", "", "id_rejestracji",
				idRejestracji(returnProcess), "akcja", "attach");

		assertTrue(attached.getBoolean("success"), attached::toString);
		// Checked after both posts: attached_to still holds the first process, and the second
		// attach is refused with a message naming that first process.
		assertEquals(first, jdbc().queryForObject("SELECT attached_to FROM pm_ckd_pw_table WHERE nr_bonu_wyjscia = 'C203'", String.class));
		assertEquals("zwrot podpieto do procesu " + first, again.getString("message"));
	}

	@Test
	void returnCheckTellsWhatCanBeDone() throws Exception {
		// C204 is registered and so open in a przyjscia_wyjscia process, while C205 exists only in
		// BO.
		registeredReturn("C204");
		boReturn("C205");

		JSONObject busy = post("/pw_check_rec/get_data", "processid", "", "activityid", "", "sklep", SHOP, "nr_bonu", "C204", "nr_odbioru", "", "user", "ckd.dpt");
		JSONObject inBo = post("/pw_check_rec/get_data", "processid", "", "activityid", "", "sklep", SHOP, "nr_bonu", "C205", "nr_odbioru", "", "user", "ckd.dpt");

		assertEquals("Dossier aktualnie przetwarzane w innym procesie.", busy.getString("message"));
		// Status 2 together with the question marks a return that is found in BO but not yet
		// registered.
		assertEquals(2, inBo.getInt("status"));
		assertEquals("Czy chcesz zarejestrować nowe dossier?", inBo.getString("message"));
	}
}
