// Stands in for the outside IPAO/BO web service of the disputed deliveries (store dossiers, articles, suppliers, returns): a small local HTTP service on this machine with data of its own, answering the service's "params" form posts.
package com.valdador.pwfl.standin.ipao;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call posts the form field {@code params} = {"params": {"skey": key, "method": name, ...}}; the reply is
 * {"result": {"result": "success"}, "data": {...}}, or {"result": {"result": "error"}, "errors": text} for a wrong key,
 * an unknown method or missing data. Methods: get_list (status and the open dossiers of store_no), get_dossier (store_no, num_dsm,
 * dat_dsm), get_article (store_no, reflm; reflm "null" when unknown), get_supplier_data (store_no, codfou), set_bap
 * (the ZDZ of store_no, num_dsm with motyw: the dossier gets the next numbap) and get_rec (the return num_rec of
 * store_no).
 */
public class IpaoServer implements AutoCloseable {

	private final String key;
	private final HttpServer server;
	/** Dossiers by "store/number/date" with their data and whether the service still lists them as open. */
	private final Map<String, JSONObject> dossiers = new LinkedHashMap<>();
	private final Map<String, Boolean> open = new LinkedHashMap<>();
	private final Map<String, JSONObject> articles = new LinkedHashMap<>();
	private final Map<String, JSONObject> suppliers = new LinkedHashMap<>();
	private final Map<String, JSONObject> returns = new LinkedHashMap<>();
	private final List<JSONObject> zdz = new ArrayList<>();

	private IpaoServer(String key) throws IOException {
		this.key = key;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port; calls must carry the given key. */
	public static IpaoServer start(String key) throws IOException {
		return new IpaoServer(key);
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/ws";
	}

	/** Adds (or replaces) an open dossier; data is what get_dossier answers (e.g. dsm, rec, condliv, fvat, linie_fvat). */
	public synchronized void addDossier(int store, long number, String date, JSONObject data) {
		String id = store + "/" + number + "/" + date;
		dossiers.put(id, data);
		open.put(id, true);
	}

	/** The dossier is closed: get_list no longer lists it. */
	public synchronized void closeDossier(int store, long number, String date) {
		open.put(store + "/" + number + "/" + date, false);
	}

	public synchronized void addArticle(int store, JSONObject article) {
		articles.put(store + "/" + article.getString("reflm"), article);
	}

	public synchronized void addSupplier(int store, int supplier, JSONObject data) {
		suppliers.put(store + "/" + supplier, data);
	}

	public synchronized void addReturn(int store, String number, JSONObject data) {
		returns.put(store + "/" + number, data);
	}

	/** The ZDZ sent so far (store_no, num_dsm, motyw, numbap), oldest first. */
	public synchronized List<JSONObject> getZdz() {
		return new ArrayList<>(zdz);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String form = body.startsWith("params=") ? body.substring("params=".length()) : body;
			JSONObject params = new JSONObject(URLDecoder.decode(form, StandardCharsets.UTF_8)).getJSONObject("params");
			reply = new JSONObject().put("result", new JSONObject().put("result", "success")).put("data", answer(params));
		} catch (RuntimeException e) {
			reply = new JSONObject().put("result", new JSONObject().put("result", "error")).put("errors", String.valueOf(e.getMessage()));
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JSONObject answer(JSONObject params) {
		if (!key.equals(params.optString("skey"))) {
			throw new IllegalArgumentException("Niepoprawny klucz uslugi");
		}
		int store = params.getInt("store_no");
		String method = params.getString("method");
		switch (method) {
		case "get_list": {
			JSONArray list = new JSONArray();
			open.forEach((id, isOpen) -> {
				String[] parts = id.split("/", 3);
				if (isOpen && parts[0].equals(String.valueOf(store))) {
					list.put(new JSONObject().put("num_dsm", Long.valueOf(parts[1])).put("dat_dsm", parts[2]));
				}
			});
			return new JSONObject().put("status", "ok").put("dsm", list);
		}
		case "get_dossier":
			return require(dossiers.get(store + "/" + params.get("num_dsm") + "/" + params.getString("dat_dsm")), "Brak dossier " + params.get("num_dsm"));
		case "get_article": {
			JSONObject article = articles.get(store + "/" + params.getString("reflm"));
			return article != null ? article : new JSONObject().put("reflm", "null");
		}
		case "get_supplier_data":
			return require(suppliers.get(store + "/" + params.get("codfou")), "Brak dostawcy " + params.get("codfou"));
		case "set_bap": {
			String prefix = store + "/" + params.get("num_dsm") + "/";
			JSONObject dossier = dossiers.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
					.map(Map.Entry::getValue).findFirst().orElseThrow(() -> new IllegalArgumentException("Brak dossier " + params.get("num_dsm")));
			String numbap = String.valueOf(zdz.size() + 1);
			if (dossier.has("dsm")) {
				dossier.getJSONObject("dsm").put("numbap", numbap);
			}
			zdz.add(new JSONObject().put("store_no", store).put("num_dsm", params.get("num_dsm")).put("motyw", params.getString("motyw")).put("numbap", numbap));
			return new JSONObject().put("numbap", numbap);
		}
		case "get_rec":
			return require(returns.get(store + "/" + params.getString("num_rec")), "Brak zwrotu " + params.getString("num_rec"));
		default:
			throw new IllegalArgumentException("Nieznana metoda " + method);
		}
	}

	private static JSONObject require(JSONObject data, String missing) {
		if (data == null) {
			throw new IllegalArgumentException(missing);
		}
		return new JSONObject(data.toString());
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
