/*
 * Builds, once per test run, the server state every P0015 test relies on, and offers the helpers
 * the tests use to drive it. On its first call, ipao() starts the server through StandIn and
 * starts the IPAO server, then writes the P0015 parameters that point at it. It inserts shop S0012
 * with its users, positions and roles, defines kwestie_spo and przyjscia_wyjscia and the document
 * classes, and registers supplier 777. Later calls only return the same IpaoServer. The other
 * helpers create IPAO data, start or advance processes, run components or post forms to
 * controllers, and read back variables, activities, comments and rows.
 */
package com.talrarex.util.extension.P0015;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.ipao.IpaoServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the extension P0015 finds in the server before its jobs run, set up once in the shared start: the IPAO service
 * (a local replacement) with its settings, shop S0012 (IPAO store 12) with its staff and roles, the process definitions
 * kwestie_spo and przyjscia_wyjscia and the document classes.
 */
final class P0015Fixture {

	/**
	 * IPAO store number of shop S0012; the pm_cast_sklepy row maps ckd '12' to symbol S0012.
	 */
	static final int STORE = 12;
	/**
	 * The translated value of shop S0012 as inserted into pm_cast_sklepy; processes and
	 * controllers name the shop in this form.
	 */
	static final String SHOP = "S0012 - Sklep Testowy";
	/**
	 * Passed both to IpaoServer.start and to the CKD_WS_SKEY parameter, so the extension's calls
	 * carry the key the IPAO server was started with.
	 */
	static final String KEY = "ipao-test-key";

	/**
	 * Null until the first ipao() call; once it is set, the one-time setup is taken as done.
	 */
	private static IpaoServer ipao;

	private P0015Fixture() {
	}

	static synchronized IpaoServer ipao() throws Exception {
		if (ipao == null) {
			// The server must be running before parameters, rows and definitions can be stored in
			// it.
			StandIn.server();
			ipao = IpaoServer.start(KEY);
			// The IPAO URL is only known once the server has started, so this parameter can only
			// be written after start.
			parameter("CKD_WS_URL", ipao.getUrl());
			parameter("CKD_WS_CHARSET", "UTF-8");
			parameter("CKD_WS_SKEY", KEY);
			parameter("DEFAULT_ADMINISTRATOR_USERNAME", "admin");
			parameter("DEFAULT_ADMINISTRATOR_PASSWORD", "");
			parameter("Bufor.username", "admin");
			parameter("Bufor.password", "");
			JdbcTemplate jdbc = jdbc();
			// The organizational unit goes in first, because user() looks it up by symbol S0012 to
			// create each position.
			jdbc.update("INSERT INTO pm_organizationalunits (organizationalunitname, organizationalunitsymbol) VALUES ('Sklep Testowy', 'S0012')");
			user(jdbc, "ckd.ksie", "ckd_ksiegowa_s");
			user(jdbc, "ckd.dpt", "ckd_dpt");
			user(jdbc, "ckd.kz", "ckd_kontroler_zarzadzania");
			user(jdbc, "ckd.rej", "ckd_rejestrujacy_zwrot");
			// ckd.fra gets the shop-specific role Ksiegowa_S0012, which the accountants test
			// expects to find in lista_fra.
			user(jdbc, "ckd.fra", "Ksiegowa_S0012");
			jdbc.update("INSERT INTO pm_cast_sklepy (id, nr, ckd, opis, sklep, translatedValue, value) VALUES (NEXT VALUE FOR PM_ID_SEQ_SKLEPY, 1, '12', 'Sklep Testowy', 'S0012', 'S0012 - Sklep Testowy', 'S0012')");
			jdbc.update("INSERT INTO pm_cast_addresses (id, nr, address_ck, localization, localization2, name, street, town) VALUES (NEXT VALUE FOR PM_ID_SEQ_ADDRESSES, 1, 'Centrum Ksiegowe, ul. Prosta 1, Warszawa', 'S0012', '12', 'Sklep Testowy', 'Prosta 1', 'Warszawa')");
			// Payment term T30 with formula A; the dossier header's codcondpaie names this symbol.
			jdbc.update("INSERT INTO pm_custom_terminy_platnosci (symbol, dni, formula) VALUES ('T30', '30', 'A')");
			// Indexes are added first and the empty variables second, both on the same definition
			// object, before define stores it.
			HostStore.get().define(declared(indexed(new ProcessDefinition("wyjasnianie_kwestii_spornych", "kwestie_spo", "Wyjasnianie kwestii spornych")
					.addActivity("sprawdzanie_statusu_ipao", "Sprawdzanie statusu IPAO", "admin")
					.addActivity("analiza", "Analiza", "ckd.ksie")
					.addActivity("oczekiwanie_na_wyslanie_maila", "Oczekiwanie na wyslanie maila", "admin")
					.addActivity("oczekiwanie_na_odpowiedz", "Oczekiwanie na odpowiedz", "admin"),
					"nr_dossier_ipao", "store_no", "ipao_date", "id_rozbieznosci", "nr_dostawcy_ipao", "sklep"),
					"status", "numer_faktury", "lista_ksie", "selected_ksie", "DocIds", "data", "lokalizacja_os_kontaktowej", "osoba_kontaktu",
					"rodzaj_dokumentu", "ustalenia", "ls", "login_osoby_uzupelniajacej", "zal_fileid", "zal_docclass", "zamowienie"));
			HostStore.get().define(declared(indexed(new ProcessDefinition("zwroty", "przyjscia_wyjscia", "Przyjscia i wyjscia")
					.addActivity("pobieranie_danych", "Pobieranie danych", "ckd.rej")
					.addActivity("oczekiwanie_na_wyslanie_maila", "Oczekiwanie na wyslanie maila", "admin")
					.addActivity("aktualizacja_tabeli_zwroty", "Aktualizacja tabeli zwrotow", "admin"),
					"nr_bonu_wyjsciazamowienia", "data_fizycznego_odbioru_przez_dostawce", "data_zamowienia", "nr_dostawcy_ipao",
					"dostawca", "store_no", "nr_faktury", "data_wystawienia_faktury"),
					"status", "status_dossier", "nr_odbioru", "DocIds", "rodzaj_dokumentu", "ls", "login_osoby_uzupelniajacej", "zal_fileid", "zal_docclass"));
			// Among them is "CKD - Listy sporne", whose id the document-class controller test
			// looks up, and "Faktury", which LmApplicationsTest adds only when it is absent.
			for (String name : new String[] { "CKD - Zestawienie rozbieżności", "CKD - Faktury sprzedaży", "CKD - Listy sporne", "Faktury" }) {
				DocumentClass documentClass = new DocumentClass();
				documentClass.setName(name);
				HostStore.get().add(documentClass);
			}
			// Supplier 777 of store 12 is named by numfou in BO returns and by numfoucial in
			// dossiers. Its corresp list has two contacts, codfonc 4 and codfonc 6, and
			// registration is expected to take the codfonc 6 one as mail_dostawcy.
			ipao.addSupplier(STORE, 777, new JSONObject().put("fourcom", new JSONObject().put("nomfou28", "Dostawca Farb").put("ruefou", "Kolorowa 5")
					.put("cptfou", "00-001").put("vilfou", "Warszawa")).put("corresp", new JSONArray()
					.put(new JSONObject().put("codfonc", 4).put("tlxfou", "sekretariat@dostawca.example"))
					.put(new JSONObject().put("codfonc", 6).put("tlxfou", "spory@dostawca.example"))));
		}
		return ipao;
	}

	/**
	 * Turns any failure to store a parameter into an unchecked IllegalStateException, which stops
	 * the setup.
	 */
	static void parameter(String key, String value) {
		try {
			StandIn.parameter("P0015", key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The definition's variables a new process starts with, all empty. */
	private static ProcessDefinition declared(ProcessDefinition definition, String... variables) {
		for (String variable : variables) {
			definition.addVariable(variable, "");
		}
		return definition;
	}

	/**
	 * Each index is a STRING index whose id and name are both the variable name.
	 */
	private static ProcessDefinition indexed(ProcessDefinition definition, String... indexes) {
		for (String index : indexes) {
			definition.addIndex(new ProcessIndex(index, index, IndexType.STRING, false));
		}
		return definition;
	}

	/** A user of shop S0012 in the given role. */
	private static void user(JdbcTemplate jdbc, String login, String role) {
		jdbc.update("INSERT INTO usertable (userid, firstname, lastname, email) VALUES (?, ?, 'Testowy', ?)", login, login, login + "@sklep.example");
		// MERGE keyed on roleid creates the role only when it is absent, so two users may share a
		// role.
		jdbc.update("MERGE INTO pm_roles (roleid, rolename) KEY (roleid) VALUES (?, ?)", role, role);
		// The INSERT ... SELECT joins the user just inserted with unit S0012, giving one position
		// with symbol P_<login>. If either row were missing, nothing would be inserted.
		jdbc.update("INSERT INTO pm_positions (positionname, positionsymbol, userid, organizationalunitid) SELECT ?, ?, u.objectid, o.id"
				+ " FROM usertable u, pm_organizationalunits o WHERE u.userid = ? AND o.organizationalunitsymbol = 'S0012'", login, "P_" + login, login);
		// Links the position to the role through the P_<login> symbol and the roleid, so it must
		// run after both rows above exist.
		jdbc.update("INSERT INTO pm_position_role (positionid, roleid) SELECT p.id, r.id FROM pm_positions p, pm_roles r"
				+ " WHERE p.positionsymbol = ? AND r.roleid = ?", "P_" + login, role);
	}

	/** The kwestie_spo process the shop synchronisation opened for a new IPAO dossier of the given number (date 05/03/2024). */
	static String synchronisedProcess(long dossier, double amount) throws Exception {
		// The synchronisation job is run for store 12 from date_from on. The process it opened for
		// the dossier is then read from pm_ckd_dossier_list by store and dossier number.
		ipao().addDossier(STORE, dossier, "05/03/2024", dossier(dossier, "05/03/2024", amount));
		InvocationResult result = run("openCloseUpdateDossierInShop", "store_no", "12", "date_from", "2024-01-01");
		if (!result.isSuccessful()) {
			throw new IllegalStateException(result.toString());
		}
		// queryForObject needs exactly one row, so a dossier the job did not list makes the helper
		// throw instead of returning null.
		return jdbc().queryForObject("SELECT processid FROM pm_ckd_dossier_list WHERE store_no = ? AND nr_dossier = ?", String.class, STORE, dossier);
	}

	/** A return of shop S0012 in BO: 2 x 25.0 at 23% and 1 x 10.0 at 8%. */
	static void boReturn(String bon) throws Exception {
		// Net value is 2 x 25.0 + 1 x 10.0 = 60.0. Gross is 50.0 x 1.23 + 10.0 x 1.08 = 61.5 +
		// 10.8 = 72.3, the suma_brutto the registration test expects.
		ipao().addReturn(STORE, bon, new JSONObject().put("status", "ok").put("numfou", 777).put("nomfou", "Dostawca Farb")
				.put("datcde", "01/03/2024").put("datvalrec", "03/03/2024").put("coddevfou", "PLN").put("lines", new JSONArray()
						.put(new JSONObject().put("numart", "12345678").put("desart", "Farba biala").put("qteartvalo", 2).put("priachrec", 25.0).put("vat", "23"))
						.put(new JSONObject().put("numart", "22223333").put("desart", "Pedzel").put("qteartvalo", 1).put("priachrec", 10.0).put("vat", "8"))));
	}

	/** A przyjscia_wyjscia process of the return registered from BO by the registration job. */
	static String registeredReturn(String bon) throws Exception {
		boReturn(bon);
		// The variables are the ones a registrar supplies: shop, BO voucher number and starting
		// user.
		String processId = process("przyjscia_wyjscia", Map.of("sklep", SHOP, "nr_bonu_wyjsciazamowienia", bon, "uzytkownik_uruchamiajacy", "ckd.rej"));
		// The registration job reads the return from IPAO and fills the process variables and the
		// return table row; a failure stops the calling test at once.
		InvocationResult result = run("pw_get_doss_data-app", "@process", processId);
		if (!result.isSuccessful()) {
			throw new IllegalStateException(result.toString());
		}
		return processId;
	}

	/** Accepts the process's open activity, so the process moves on to its next activity. */
	static void accept(String processId) {
		// Takes the first open activity; a process with none open makes get(0) throw
		// IndexOutOfBoundsException.
		Activity open = openActivities(processId).get(0);
		AcceptationDefinition acceptation = new AcceptationDefinition(processId, open.getActivityId(), "admin", "dalej");
		// Activities are assigned to users such as ckd.rej, so acceptance as admin must ignore
		// ownership. The action passed with it is "dalej".
		acceptation.setIgnoreOwnerShip(true);
		ServiceFactory.getActivityService().acceptActivity(acceptation);
	}

	static JdbcTemplate jdbc() {
		// A fresh template per call over the server's data source, so callers share only the
		// database itself.
		return new JdbcTemplate(HostDatabase.dataSource());
	}

	/** A started process of the definition with the given variables; its first activity is open. */
	static String process(String processDefId, Map<String, Object> variables) {
		// Only two definitions exist here: kwestie_spo belongs to package
		// wyjasnianie_kwestii_spornych, and any other id is taken as a zwroty package definition.
		String packageId = processDefId.equals("kwestie_spo") ? "wyjasnianie_kwestii_spornych" : "zwroty";
		// The variables go in as a mutable HashMap, while callers pass immutable Map.of maps.
		return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(processDefId, "admin", null, packageId,
				new HashMap<>(variables)));
	}

	static Map<String, Object> context(String processId) {
		return ServiceFactory.getProcessService().getProcessContext(processId);
	}

	static List<Activity> openActivities(String processId) {
		return ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId);
	}

	static List<String> comments(String processId) {
		// Returns only the comment texts, in the order the comment service lists them.
		return ServiceFactory.getCommentService().getCommentsForProcess(processId).stream().map(comment -> comment.getComment())
				.collect(Collectors.toList());
	}

	/** Runs the component through the start's run command: values as name, value, ...; "@process" names the process. */
	static InvocationResult run(String id, String... nameValues) throws Exception {
		// Names and values are read in pairs, so an odd count makes the last name throw
		// ArrayIndexOutOfBoundsException. LinkedHashMap keeps the given order.
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			values.put(nameValues[i], nameValues[i + 1]);
		}
		return StandIn.run(id, values);
	}

	static ComponentInvoker invoker() throws Exception {
		// The component invoker bean of the running server's root context, used to call components
		// directly rather than through run.
		return StandIn.server().getRootContext().getBean(ComponentInvoker.class);
	}

	/** A form POST to one of the server's own controllers. */
	static JSONObject post(String path, String... nameValues) throws Exception {
		// Each name and value is UTF-8 URL-encoded, and every pair after the first is joined with
		// '&'. For example, ("doc_name", "Brak takiej") becomes doc_name=Brak+takiej.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create("http://localhost:" + StandIn.server().getPort() + path)).header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 fails the test with the path, status and body, so controllers
		// that report errors in JSON must still answer 200.
		if (response.statusCode() != 200) {
			throw new IllegalStateException(path + " answered " + response.statusCode() + ": " + response.body());
		}
		// The body must be a JSON object; an array or plain text makes the JSONObject constructor
		// throw.
		return new JSONObject(response.body());
	}

	/**
	 * A dossier of store 12 as IPAO describes it: one order (9001) with one line (reference 12345678, 10 x 25.0) and
	 * one invoice (7001, FV/1/2024) with one line (6 x 25.0), a discrepancy of the given amount.
	 */
	static JSONObject dossier(long number, String date, double amount) {
		// monecardos carries the given discrepancy amount, numfoucial ties the dossier to supplier
		// 777, and codcondpaie ties it to payment term T30.
		JSONObject header = new JSONObject().put("codcentfu", STORE).put("numdoss", number).put("datcreat", date).put("numray", "D10")
				.put("numfoucial", "777").put("numfoujuri", "ORA777").put("monecardos", amount).put("coddevfou", "PLN").put("taux_change", 1.0)
				.put("numbap", "").put("codcondpaie", "T30");
		// Order 555 is valued at 250.0, which equals its single line of 10 x 25.0 below.
		JSONObject order = new JSONObject().put("numcde", 555).put("datcde", "01/03/2024").put("numrecmag", 888).put("datrec1", "02/03/2024")
				.put("datvalrec", "03/03/2024").put("monvalrec", 250.0).put("montboni", 0.0).put("modrec2", "S");
		// Several fields hold the literal text "null", not JSON null.
		JSONObject orderLine = new JSONObject().put("numart", "12345678").put("desart", "Farba biala").put("valcontart", "null")
				.put("libunitcontart", "null").put("qteartvalo", 10).put("priachrec", 25.0).put("ilosc_wal", 10).put("qteartcasse", "null")
				.put("codeancde", "5900000000011");
		// Invoice 7001 is 150.0 net, which is the 6 x 25.0 line, and 184.5 gross, which is 150.0 x
		// 1.23.
		JSONObject invoice = new JSONObject().put("ordfactfou", 7001).put("numdanreg", 1).put("codnatfact", "F").put("typemet", "E")
				.put("numfactavori", "FV/1/2024").put("datfactav", "04/03/2024").put("ttcfacfou", 184.5).put("mhtmarfou", 150.0)
				.put("mhtfraifou", 0.0).put("datbap", "");
		JSONObject invoiceLine = new JSONObject().put("reflm", "12345678").put("opis_ref", "Farba biala").put("qtefact", 6).put("priligfou", 25.0)
				.put("typligfac", "M").put("desligfac", "").put("mhtligfou", 0.0).put("codean", "5900000000011");
		// Order lines are keyed by the order key "9001" and invoice lines by the invoice's
		// ordfactfou 7001; that is how lines are linked to their documents.
		return new JSONObject().put("dsm", header).put("rec", new JSONObject().put("9001", order))
				.put("condliv", new JSONArray().put(new JSONObject().put("val_fco", 0.0).put("lib_unifco", "PLN")))
				.put("linie_rec", new JSONObject().put("9001", new JSONObject().put("1", orderLine)))
				.put("fvat", new JSONObject().put("1", invoice))
				.put("linie_fvat", new JSONObject().put("7001", new JSONObject().put("1", invoiceLine)));
	}
}
