// Stands in for the outside enova WebAPI the CPK integration calls (JSON methods of its operation, accounting and cost document import services): a small local HTTP service on this machine with a database of its own.
package com.valdador.pwfl.standin.enova;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * {@code POST} of {"Operator", "Password", "DatabaseHandle", "ServiceName", "MethodName",
 * "MethodArgs": {"pars": {...}}} answers {"IsException", "ExceptionMessage", "IsEmpty",
 * "ResultInstance": {"Success", "Count", "Description", "Errors": [{"Type", "Message"}], ...}}. A
 * wrong operator, password or database, or a method its service has not, is answered as an
 * exception; what a method can't find (a dictionary, a contractor, a document) as a result that did
 * not succeed. Methods: GetVATRates, GetPaymentMethods, GetContractors, GetWebServiceInfo (operation
 * functions), GetAccountingRecords (accounting), GetDictionary, GetDefinicjaPowstaniaObowiazkuVat,
 * InsertDokumentKosztowy, GetKsiegowanie, GetPlatnosci, GetRozliczenie (cost document import). The
 * accountant's later work on an imported document is done with {@link #post}, {@link #pay} and
 * {@link #settle}.
 */
public class EnovaWebApiServer implements AutoCloseable {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String OPERATIONS = "AltOne.WCF.Core.Interfaces.IOperationFunctions2, AltOne.WCF.Core";
	private static final String ACCOUNTING = "AltOne.WCF.Core.Interfaces.IKsiegowosc2, AltOne.WCF.Core";
	private static final String COST_DOCUMENTS = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2, AltOne.WebAPI.CPK.ImportDokKosztowych";
	private static final Map<String, String> SERVICES = Map.ofEntries(Map.entry("GetVATRates", OPERATIONS),
			Map.entry("GetPaymentMethods", OPERATIONS), Map.entry("GetContractors", OPERATIONS), Map.entry("GetWebServiceInfo", OPERATIONS),
			Map.entry("GetAccountingRecords", ACCOUNTING), Map.entry("GetDictionary", COST_DOCUMENTS),
			Map.entry("GetDefinicjaPowstaniaObowiazkuVat", COST_DOCUMENTS), Map.entry("InsertDokumentKosztowy", COST_DOCUMENTS),
			Map.entry("GetKsiegowanie", COST_DOCUMENTS), Map.entry("GetPlatnosci", COST_DOCUMENTS), Map.entry("GetRozliczenie", COST_DOCUMENTS));
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	private final HttpServer server;
	private final String operator;
	private final String password;
	private final String databaseHandle;
	private final Map<String, ArrayNode> dictionaries = new LinkedHashMap<>();
	private final ArrayNode vatRates = JSON.createArrayNode();
	private final ArrayNode paymentMethods = JSON.createArrayNode();
	private final ArrayNode contractors = JSON.createArrayNode();
	private final ArrayNode accounts = JSON.createArrayNode();
	private final ArrayNode vatDefinitions = JSON.createArrayNode();
	/** Imported cost documents by ID, with their postings, payments and settlement. */
	private final Map<Long, ObjectNode> documents = new LinkedHashMap<>();
	private final Map<Long, ArrayNode> postings = new HashMap<>();
	private final Map<Long, ArrayNode> payments = new HashMap<>();
	private final Map<Long, LocalDate> settlements = new HashMap<>();
	private long nextId = 1;

	private EnovaWebApiServer(String operator, String password, String databaseHandle) throws IOException {
		this.operator = operator;
		this.password = password;
		this.databaseHandle = databaseHandle;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port, for the given operator, password and database handle. */
	public static EnovaWebApiServer start(String operator, String password, String databaseHandle) throws IOException {
		return new EnovaWebApiServer(operator, password, databaseHandle);
	}

	/** The address requests are posted to. */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/api/Invoke";
	}

	/** Adds an element to the dictionary (made when first named); features by name. Returns its ID. */
	public synchronized long addDictionaryElement(String dictionary, String symbol, String name, boolean blocked, Map<String, String> features) {
		ObjectNode element = record().put("Symbol", symbol).put("Nazwa", name).put("Note", "").put("Blokada", blocked).put("Unijny", false);
		ArrayNode list = element.putArray("Features");
		features.forEach((feature, value) -> list.addObject().put("Name", feature).put("Value", value));
		dictionaries.computeIfAbsent(dictionary, key -> JSON.createArrayNode()).add(element);
		return element.get("ID").asLong();
	}

	public synchronized void addVatRate(String code, String percent, boolean blocked) {
		vatRates.add(record().put("Kod", code).put("Procent", percent).put("Status", "Opodatkowana").put("Blokada", blocked));
	}

	/** type: Gotówka, Przelew, KartaPłatnicza or Bezgotówkowy. */
	public synchronized void addPaymentMethod(String name, String type, boolean blocked) {
		paymentMethods.add(record().put("Nazwa", name).put("Typ", type).put("Blokada", String.valueOf(blocked)));
	}

	/** A business contractor of the given city with its bank accounts (the first the default one). */
	public synchronized void addContractor(String code, String name, String euVat, String city, String... accountNumbers) {
		ObjectNode contractor = record().put("Kod", code).put("Nazwa", name).put("EuVAT", euVat).put("StatusPodmiotu", "PodmiotGospodarczy")
				.put("BlokadaSprzedazy", "false");
		contractor.putObject("Adres").put("Miejscowosc", city).put("KodKraju", "PL").put("Wojewodztwo", "nieokreślone");
		contractor.putObject("FormaPlatnosci").put("Blokada", false).put("Nazwa", "Przelew").put("TerminDni", 14);
		ArrayNode list = contractor.putArray("Rachunki");
		for (int i = 0; i < accountNumbers.length; i++) {
			list.add(record().put("Numer", accountNumbers[i]).put("Kraj", "PL").put("Blokada", false).put("Domyslne", i == 0));
		}
		if (accountNumbers.length > 0) {
			contractor.put("RachunekDomyslny", accountNumbers[0]);
		}
		contractors.add(contractor);
	}

	/** An account of the accounting period; kind Syntetyczne or Analityczne. */
	public synchronized void addAccount(String period, String symbol, String name, String kind) {
		accounts.add(record().put("Okres", period).put("Symbol", symbol).put("Nazwa", name).put("Rodzaj2", kind));
	}

	/** type: Sprzedaż, Zakup, SprzedażAkcyza or ZakupAkcyza. */
	public synchronized void addVatDefinition(String code, String type, String arises) {
		vatDefinitions.add(record().put("Kod", code).put("Typ", type).put("PowstanieObowiazku", arises));
	}

	/** The imported cost documents as they were sent, each with its ID and Kod, in the order of import. */
	public synchronized List<JsonNode> documents() {
		return new ArrayList<>(documents.values());
	}

	/** The document is posted under the number, to be paid on the date. */
	public synchronized void post(long documentId, String number, LocalDate paymentDate) {
		postings.computeIfAbsent(documentId, id -> JSON.createArrayNode())
				.add(record().put("NumerKsiegowania", number).put("DataPlatnosci", dateTime(paymentDate)));
	}

	/** The document is paid by the transfer of the given transaction code on the date. */
	public synchronized void pay(long documentId, String transactionCode, LocalDate date) {
		payments.computeIfAbsent(documentId, id -> JSON.createArrayNode())
				.add(record().put("KodTransakcji", transactionCode).put("DataPlatnosci", dateTime(date)));
	}

	public synchronized void settle(long documentId, LocalDate date) {
		settlements.put(documentId, date);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private ObjectNode record() {
		return JSON.createObjectNode().put("ID", nextId++);
	}

	private static String dateTime(LocalDate date) {
		return date.atStartOfDay(ZoneId.systemDefault()).format(DATE_TIME);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			ObjectNode answer;
			synchronized (this) {
				answer = answer(JSON.readTree(exchange.getRequestBody()));
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private ObjectNode answer(JsonNode request) {
		ObjectNode answer = JSON.createObjectNode().put("IsException", false).putNull("ExceptionMessage").put("IsEmpty", false);
		String method = request.path("MethodName").asText();
		String service = request.path("ServiceName").asText();
		if (!operator.equals(request.path("Operator").asText()) || !password.equals(request.path("Password").asText(""))) {
			return answer.put("IsException", true).put("ExceptionMessage", "Nieprawidłowa nazwa operatora lub hasło.");
		}
		if (!databaseHandle.equals(request.path("DatabaseHandle").asText())) {
			return answer.put("IsException", true).put("ExceptionMessage", "Nie znaleziono bazy danych " + request.path("DatabaseHandle").asText() + ".");
		}
		if (!service.equals(SERVICES.get(method))) {
			return answer.put("IsException", true).put("ExceptionMessage", "Usługa " + service + " nie udostępnia metody " + method + ".");
		}
		JsonNode pars = request.path("MethodArgs").path("pars");
		ObjectNode result = result(method, pars);
		answer.put("IsEmpty", result.path("Count").asLong(1) == 0);
		answer.set("ResultInstance", result);
		return answer;
	}

	private ObjectNode result(String method, JsonNode pars) {
		switch (method) {
		case "GetVATRates":
			return list("StawkiVAT", vatRates, rate -> !pars.path("PominZablokowane").asBoolean() || !rate.path("Blokada").asBoolean());
		case "GetPaymentMethods":
			return list("SposobyZaplaty", paymentMethods, item -> !pars.path("PominZablokowane").asBoolean() || !item.path("Blokada").asBoolean());
		case "GetContractors":
			return list("Kontrahenci", contractors, contractor -> contains(contractor.path("Kod"), pars.path("Kod"))
					&& contains(contractor.path("PESEL"), pars.path("PESEL")) && contains(contractor.path("Adres").path("Miejscowosc"), pars.path("Miejscowosc"))
					&& contains(contractor.path("Nazwa"), pars.path("Nazwa")) && contains(contractor.path("EuVAT"), pars.path("EuVAT")));
		case "GetAccountingRecords":
			return list("KontaKsiegowe", accounts, account -> (pars.path("Rodzaj2").isMissingNode() || pars.path("Rodzaj2").equals(account.path("Rodzaj2")))
					&& (pars.path("SymbolOkresuObrachunkowego").isMissingNode() || pars.path("SymbolOkresuObrachunkowego").equals(account.path("Okres")))
					&& account.path("Symbol").asText().startsWith(pars.path("SymbolKonta").asText("")) && contains(account.path("Nazwa"), pars.path("Nazwa")));
		case "GetDefinicjaPowstaniaObowiazkuVat":
			return list("Data", vatDefinitions, definition -> (pars.path("ID").isMissingNode() || pars.path("ID").asLong() == definition.path("ID").asLong())
					&& (pars.path("TypObowiazku").isMissingNode() || pars.path("TypObowiazku").equals(definition.path("Typ"))));
		case "GetWebServiceInfo":
			ObjectNode info = succeeded(1);
			info.putObject("WebServiceInfoDTO").put("BiezacaData", OffsetDateTime.now().format(DATE_TIME)).put("WersjaBibliotekiWS", "1.0")
					.put("NazwaBazyEnova", databaseHandle).put("StanBazy", "Aktywna").put("ZalogowanyOperator", operator);
			return info;
		case "GetDictionary":
			return dictionary(pars);
		case "InsertDokumentKosztowy":
			return insert((ObjectNode) pars);
		default:
			long id = pars.path("ID").asLong();
			if (!documents.containsKey(id)) {
				return failed("Nie znaleziono dokumentu kosztowego o ID " + id + ".");
			}
			if (method.equals("GetRozliczenie")) {
				ObjectNode result = succeeded(1).put("Description", settlements.containsKey(id) ? "Poprawnie odczytano rozliczenie." : "Dokument nie został rozliczony.");
				ObjectNode data = result.putObject("Data").put("ID", String.valueOf(id));
				if (settlements.containsKey(id)) {
					data.put("DataRozliczenia", dateTime(settlements.get(id)));
				}
				return result;
			}
			ArrayNode found = (method.equals("GetKsiegowanie") ? postings : payments).getOrDefault(id, JSON.createArrayNode());
			ObjectNode result = succeeded(found.size());
			result.set("Data", found);
			return result;
		}
	}

	private ObjectNode dictionary(JsonNode pars) {
		String name = pars.path("NazwaSlownika").asText("");
		if (!dictionaries.containsKey(name)) {
			return failed("Nie znaleziono słownika " + name + ".");
		}
		String filter = pars.path("Filtr").asText("");
		ArrayNode elements = JSON.createArrayNode();
		for (JsonNode element : dictionaries.get(name)) {
			if ((pars.path("PobierzZablokowane").asBoolean() || !element.path("Blokada").asBoolean())
					&& (contains(element.path("Symbol"), pars.path("Filtr")) || contains(element.path("Nazwa"), pars.path("Filtr")) || filter.isEmpty())) {
				elements.add(element);
			}
		}
		ObjectNode result = succeeded(elements.size());
		ObjectNode data = result.putObject("Data").put("NazwaSlownika", name).put("LiczbaElementow", elements.size())
				.put("ID", new ArrayList<>(dictionaries.keySet()).indexOf(name) + 1);
		data.set("ElementySlownika", elements);
		return result;
	}

	private ObjectNode insert(ObjectNode document) {
		String contractor = document.path("PodmiotKod").path("Kod").asText(null);
		if (contractor != null) {
			boolean known = false;
			for (JsonNode item : contractors) {
				known |= item.path("Kod").asText().equals(contractor);
			}
			if (!known) {
				return failed("Nie znaleziono kontrahenta o kodzie " + contractor + ".");
			}
		}
		for (ObjectNode stored : documents.values()) {
			if (document.hasNonNull("NumerDokumentu") && stored.path("NumerDokumentu").equals(document.get("NumerDokumentu"))
					&& stored.path("PodmiotKod").equals(document.path("PodmiotKod"))) {
				return failed("Dokument " + document.get("NumerDokumentu").asText() + " tego kontrahenta już istnieje (" + stored.get("Kod").asText() + ").");
			}
		}
		long id = nextId++;
		String year = document.path("DataEwidencji").asText(LocalDate.now().toString()).substring(0, 4);
		String code = document.path("Definicja").asText("ZAK") + "/" + (documents.size() + 1) + "/" + year;
		documents.put(id, document.put("ID", id).put("Kod", code));
		ObjectNode result = succeeded(1).put("Description", "Zaimportowano dokument kosztowy " + code + ".");
		result.putObject("Data").put("Success", true).put("ID", id).put("Kod", code).put("Description", "Zaimportowano dokument kosztowy " + code + ".");
		return result;
	}

	private static boolean contains(JsonNode value, JsonNode filter) {
		return filter.isMissingNode() || filter.isNull() || value.asText("").toLowerCase().contains(filter.asText().toLowerCase());
	}

	private static ObjectNode list(String field, ArrayNode records, Predicate<JsonNode> filter) {
		ArrayNode found = JSON.createArrayNode();
		records.forEach(record -> {
			if (filter.test(record)) {
				found.add(record);
			}
		});
		ObjectNode result = succeeded(found.size());
		result.set(field, found);
		return result;
	}

	private static ObjectNode succeeded(long count) {
		ObjectNode result = JSON.createObjectNode().put("Success", true).put("Count", count).putNull("Description");
		result.putNull("Errors");
		return result;
	}

	private static ObjectNode failed(String message) {
		ObjectNode result = JSON.createObjectNode().put("Success", false).put("Count", 0).put("Description", message);
		result.putArray("Errors").addObject().put("Type", "Error").put("Message", message);
		return result;
	}
}
