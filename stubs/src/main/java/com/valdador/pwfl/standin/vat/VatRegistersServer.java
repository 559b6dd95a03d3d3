// Stands in for the outside VAT registers the VAT status check asks (the Ministry of Finance's search API of VAT taxpayers, the EU's VIES check): a small local HTTP service on this machine with registers of its own.
package com.valdador.pwfl.standin.vat;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Ministry of Finance's API under {@link #getMfUrl()}: {@code GET api/search/nip/{nip}?date=yyyy-MM-dd}
 * answers {"result": {"subject" (null when the NIP is not in the register on that date),
 * "requestId", "requestDateTime" (dd-MM-yyyy HH:mm:ss)}}; {@code GET api/search/nips/{nip,...}?date=}
 * (at most 30) answers {"result": {"entries": [{"identifier", "subjects"} or {"identifier", "error"}],
 * "requestId", "requestDateTime"}}. A wrong date, a wrong NIP of a single search, or too many NIPs
 * are answered 400 with {"code", "message"}; while the service is made unavailable it answers 503.
 * <p>
 * Accounts (the same API): {@code GET api/check/nip/{nip}/bank-account/{nrb}?date=} answers {"result":
 * {"accountAssigned" (TAK or NIE), "requestId", "requestDateTime"}}; {@code GET api/search/bank-account/{nrb}?date=}
 * answers {"result": {"subjects" (with their accountNumbers), "requestId", "requestDateTime"}};
 * {@code GET api/search/bank-accounts/{nrb,...}?date=} answers entries as the NIP batch does. The flat file at
 * {@link #getFlatFileUrl()}: {@code yyyyMMdd.7z} holds {@code yyyyMMdd.json} with the header, the SHA-512 hashes
 * (5000 rounds of date, NIP and account) of active and exempt taxpayers' accounts, and no masks.
 * <p>
 * VIES at {@link #getViesUrl()}: {@code POST} {"countryCode", "vatNumber"} answers {"countryCode",
 * "vatNumber", "requestDate", "valid", "requestIdentifier", "name", "address"}; a country that is no
 * member state, or no number, is answered 400 with {"actionSucceed": false, "errorWrappers":
 * [{"error": "INVALID_INPUT"}]}.
 */
public class VatRegistersServer implements AutoCloseable {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final DateTimeFormatter REQUEST_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
	private static final int[] WEIGHTS = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };
	private static final List<String> MEMBER_STATES = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "EL",
			"ES", "FI", "FR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK", "XI");

	private final HttpServer server;
	/** Taxpayers by NIP: their name and their VAT status from each date on. */
	private final Map<String, String> names = new HashMap<>();
	private final Map<String, TreeMap<LocalDate, String>> statuses = new HashMap<>();
	/** VIES: valid numbers (country code and number) with their trader's name and address. */
	private final Map<String, String[]> viesTraders = new HashMap<>();
	/** Accounts (NRB, 26 digits) by NIP. */
	private final Map<String, List<String>> accounts = new HashMap<>();
	private boolean mfAvailable = true;
	private long requests;
	private long mfSearches;

	private VatRegistersServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mf/", this::mf);
		server.createContext("/vies/", this::vies);
		server.createContext("/plikplaski/", this::flatFile);
		server.start();
	}

	/** Starts the service on a free local port. */
	public static VatRegistersServer start() throws IOException {
		return new VatRegistersServer();
	}

	/** The address of the Ministry of Finance's API (ends with /). */
	public String getMfUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/mf/";
	}

	/** The address of the VIES check. */
	public String getViesUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/vies/rest-api/check-vat-number";
	}

	/** Registers the taxpayer's VAT status (Czynny, Zwolniony, Niezarejestrowany) from the given date on. */
	public synchronized void register(String nip, String name, LocalDate since, String statusVat) {
		names.put(nip, name);
		statuses.computeIfAbsent(nip, key -> new TreeMap<>()).put(since, statusVat);
	}

	/** The address of the flat files (ends with /). */
	public String getFlatFileUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/plikplaski/";
	}

	/** Registers an account (NRB) of a taxpayer. */
	public synchronized void registerAccount(String nip, String nrb) {
		accounts.computeIfAbsent(nip, key -> new java.util.ArrayList<>()).add(nrb);
	}

	/** Registers a valid VAT number in VIES. */
	public synchronized void registerVies(String countryCode, String vatNumber, String name, String address) {
		viesTraders.put(countryCode + vatNumber, new String[] { name, address });
	}

	/** While unavailable the Ministry's API answers 503. */
	public synchronized void setMfAvailable(boolean available) {
		this.mfAvailable = available;
	}

	/** The number of searches the Ministry's API answered (one per request, single or batch). */
	public synchronized long mfSearches() {
		return mfSearches;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void mf(HttpExchange exchange) throws IOException {
		try (exchange) {
			synchronized (this) {
				String path = exchange.getRequestURI().getPath().substring("/mf/".length());
				String date = query(exchange).get("date");
				if (!mfAvailable) {
					send(exchange, 503, "text/html; charset=UTF-8", "<html><body>Service Unavailable</body></html>");
					return;
				}
				if (path.startsWith("api/check/nip/") || path.startsWith("api/search/bank-account")) {
					accounts(exchange, path, date);
					return;
				}
				boolean single = path.startsWith("api/search/nip/");
				if (!single && !path.startsWith("api/search/nips/")) {
					send(exchange, 404, "application/json", error("WL-190", "Nieprawidłowe zapytanie.").toString());
					return;
				}
				String[] identifiers = path.substring(path.lastIndexOf('/') + 1).split(",", -1);
				ObjectNode error = dateError(date);
				if (error == null && single) {
					error = nipError(identifiers[0]);
				}
				if (error == null && identifiers.length > 30) {
					error = error("WL-130", "Przekroczono maksymalną liczbę (30) identyfikatorów w zapytaniu.");
				}
				if (error != null) {
					send(exchange, 400, "application/json", error.toString());
					return;
				}
				mfSearches++;
				LocalDate day = LocalDate.parse(date);
				ObjectNode result = JSON.createObjectNode();
				if (single) {
					result.set("subject", subject(identifiers[0], day));
				} else {
					ArrayNode entries = result.putArray("entries");
					for (String nip : identifiers) {
						ObjectNode entry = entries.addObject().put("identifier", nip);
						ObjectNode nipError = nipError(nip);
						if (nipError != null) {
							entry.set("error", nipError);
						} else {
							ArrayNode subjects = entry.putArray("subjects");
							if (!subject(nip, day).isNull()) {
								subjects.add(subject(nip, day));
							}
						}
					}
				}
				result.put("requestId", String.format("%05x-%07x", ++requests, System.nanoTime() & 0xfffffffL));
				result.put("requestDateTime", LocalDateTime.now().format(REQUEST_TIME));
				ObjectNode body = JSON.createObjectNode();
				body.set("result", result);
				send(exchange, 200, "application/json", body.toString());
			}
		}
	}

	private void accounts(HttpExchange exchange, String path, String date) throws IOException {
		String[] parts = path.split("/");
		boolean check = path.startsWith("api/check/nip/");
		String[] identifiers = parts[parts.length - 1].split(",", -1);
		ObjectNode error = dateError(date);
		if (error == null && check) {
			error = nipError(parts[3]);
		}
		if (error == null && (check || parts[2].equals("bank-account"))) {
			error = nrbError(identifiers[0]);
		}
		if (error == null && identifiers.length > 30) {
			error = error("WL-130", "Przekroczono maksymalną liczbę (30) identyfikatorów w zapytaniu.");
		}
		if (error != null) {
			send(exchange, 400, "application/json", error.toString());
			return;
		}
		LocalDate day = LocalDate.parse(date);
		ObjectNode result = JSON.createObjectNode();
		if (check) {
			boolean assigned = !subject(parts[3], day).isNull() && accounts.getOrDefault(parts[3], List.of()).contains(identifiers[0]);
			result.put("accountAssigned", assigned ? "TAK" : "NIE");
		} else if (parts[2].equals("bank-account")) {
			result.set("subjects", accountSubjects(identifiers[0], day));
		} else {
			ArrayNode entries = result.putArray("entries");
			for (String nrb : identifiers) {
				ObjectNode entry = entries.addObject().put("identifier", nrb);
				ObjectNode nrbError = nrbError(nrb);
				if (nrbError != null) {
					entry.set("error", nrbError);
				} else {
					entry.set("subjects", accountSubjects(nrb, day));
				}
			}
		}
		result.put("requestId", String.format("%05x-%07x", ++requests, System.nanoTime() & 0xfffffffL));
		result.put("requestDateTime", LocalDateTime.now().format(REQUEST_TIME));
		ObjectNode body = JSON.createObjectNode();
		body.set("result", result);
		send(exchange, 200, "application/json", body.toString());
	}

	/** The taxpayers registered on that day that have the account, with their accounts. */
	private ArrayNode accountSubjects(String nrb, LocalDate day) {
		ArrayNode subjects = JSON.createArrayNode();
		accounts.forEach((nip, nrbs) -> {
			JsonNode subject = subject(nip, day);
			if (nrbs.contains(nrb) && !subject.isNull()) {
				ArrayNode numbers = ((ObjectNode) subject).putArray("accountNumbers");
				nrbs.forEach(numbers::add);
				subjects.add(subject);
			}
		});
		return subjects;
	}

	private static ObjectNode nrbError(String nrb) {
		if (nrb.isEmpty()) {
			return error("WL-109", "Pole 'numer konta' nie może być puste.");
		}
		if (!nrb.matches("\\d{26}")) {
			return error("WL-110", "Pole 'numer konta' ma nieprawidłową długość. Wymagane 26 znaków.");
		}
		return null;
	}

	private void flatFile(HttpExchange exchange) throws IOException {
		try (exchange) {
			synchronized (this) {
				String name = exchange.getRequestURI().getPath().substring("/plikplaski/".length());
				LocalDate day;
				try {
					day = LocalDate.parse(name.replace(".7z", ""), DateTimeFormatter.BASIC_ISO_DATE);
				} catch (DateTimeParseException e) {
					send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Not Found</body></html>");
					return;
				}
				String stamp = name.replace(".7z", "");
				ObjectNode file = JSON.createObjectNode();
				file.putObject("naglowek").put("dataGenerowaniaDanych", stamp).put("liczbaTransformacji", 5000).put("schemat", "RRRRMMDDNNNNNNNNNNRRRRRRRRRRRRRRRRRRRRRRRRRR");
				ArrayNode active = file.putArray("skrotyPodatnikowCzynnych");
				ArrayNode exempt = file.putArray("skrotyPodatnikowZwolnionych");
				file.putArray("maski");
				for (Map.Entry<String, List<String>> taxpayer : accounts.entrySet()) {
					JsonNode subject = subject(taxpayer.getKey(), day);
					String status = subject.path("statusVat").asText("");
					for (String nrb : taxpayer.getValue()) {
						if (status.equals("Czynny")) {
							active.add(flatFileHash(stamp + taxpayer.getKey() + nrb));
						} else if (status.equals("Zwolniony")) {
							exempt.add(flatFileHash(stamp + taxpayer.getKey() + nrb));
						}
					}
				}
				java.nio.file.Path archive = java.nio.file.Files.createTempFile("flatfile", ".7z");
				try {
					try (org.apache.commons.compress.archivers.sevenz.SevenZOutputFile out = new org.apache.commons.compress.archivers.sevenz.SevenZOutputFile(archive.toFile())) {
						byte[] json = file.toString().getBytes(StandardCharsets.UTF_8);
						org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry entry = new org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry();
						entry.setName(stamp + ".json");
						entry.setSize(json.length);
						out.putArchiveEntry(entry);
						out.write(json);
						out.closeArchiveEntry();
					}
					byte[] bytes = java.nio.file.Files.readAllBytes(archive);
					exchange.getResponseHeaders().set("Content-Type", "application/x-7z-compressed");
					exchange.sendResponseHeaders(200, bytes.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(bytes);
					}
				} finally {
					java.nio.file.Files.deleteIfExists(archive);
				}
			}
		}
	}

	/** SHA-512 taken 5000 times over the lowercase hex of the previous round. */
	private static String flatFileHash(String text) {
		try {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-512");
			String hash = text;
			for (int round = 0; round < 5000; round++) {
				hash = java.util.HexFormat.of().formatHex(digest.digest(hash.getBytes(StandardCharsets.UTF_8)));
			}
			return hash;
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonNode subject(String nip, LocalDate day) {
		Map.Entry<LocalDate, String> status = statuses.containsKey(nip) ? statuses.get(nip).floorEntry(day) : null;
		if (status == null) {
			return JSON.nullNode();
		}
		return JSON.createObjectNode().put("name", names.get(nip)).put("nip", nip).put("statusVat", status.getValue());
	}

	private static ObjectNode dateError(String date) {
		if (date == null || date.isEmpty()) {
			return error("WL-101", "Pole 'data' nie może być puste.");
		}
		try {
			if (LocalDate.parse(date).isAfter(LocalDate.now())) {
				return error("WL-103", "Data sprawdzenia nie może być datą przyszłą.");
			}
		} catch (DateTimeParseException e) {
			return error("WL-102", "Pole 'data' ma nieprawidłowy format.");
		}
		return null;
	}

	private static ObjectNode nipError(String nip) {
		if (nip.isEmpty()) {
			return error("WL-112", "Pole 'NIP' nie może być puste.");
		}
		if (!nip.matches("\\d*")) {
			return error("WL-114", "Pole 'NIP' zawiera niedozwolone znaki. Wymagane tylko cyfry.");
		}
		if (nip.length() != 10) {
			return error("WL-113", "Pole 'NIP' ma nieprawidłową długość. Wymagane 10 znaków.");
		}
		int sum = 0;
		for (int i = 0; i < WEIGHTS.length; i++) {
			sum += WEIGHTS[i] * (nip.charAt(i) - '0');
		}
		return sum % 11 == nip.charAt(9) - '0' ? null : error("WL-115", "Nieprawidłowy NIP.");
	}

	private static ObjectNode error(String code, String message) {
		return JSON.createObjectNode().put("code", code).put("message", message);
	}

	private void vies(HttpExchange exchange) throws IOException {
		try (exchange) {
			synchronized (this) {
				if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/vies/rest-api/check-vat-number")) {
					send(exchange, 404, "application/json", viesError("NOT_FOUND").toString());
					return;
				}
				JsonNode request = JSON.readTree(exchange.getRequestBody());
				String country = request.path("countryCode").asText("");
				String number = request.path("vatNumber").asText("");
				if (!MEMBER_STATES.contains(country) || number.isEmpty()) {
					send(exchange, 400, "application/json", viesError("INVALID_INPUT").toString());
					return;
				}
				String[] trader = viesTraders.get(country + number);
				ObjectNode answer = JSON.createObjectNode().put("countryCode", country).put("vatNumber", number)
						.put("requestDate", OffsetDateTime.now().toString()).put("valid", trader != null)
						.put("requestIdentifier", "").put("name", trader == null ? "---" : trader[0])
						.put("address", trader == null ? "---" : trader[1]);
				send(exchange, 200, "application/json", answer.toString());
			}
		}
	}

	private static ObjectNode viesError(String error) {
		ObjectNode body = JSON.createObjectNode().put("actionSucceed", false);
		body.putArray("errorWrappers").addObject().put("error", error);
		return body;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? "application/json; charset=UTF-8" : type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
