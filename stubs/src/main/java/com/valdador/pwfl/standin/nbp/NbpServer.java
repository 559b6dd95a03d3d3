// Stands in for the outside service of the national bank's exchange rate tables (table A, average rates): a small local HTTP service on this machine with tables of its own.
package com.valdador.pwfl.standin.nbp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The service's files: {@code dir.txt} lists the tables of the current year, {@code dirYYYY.txt} those of an
 * earlier year, one name a line ({@code a<number>z<yyMMdd>}); {@code <name>.xml} is a table, one element a line, each
 * currency a {@code <pozycja>} with its {@code <przelicznik>} (units the rate is for), {@code <kod_waluty>} and
 * {@code <kurs_sredni>} (decimal comma). An unknown file is answered 404.
 */
public class NbpServer implements AutoCloseable {

	private static final DateTimeFormatter NAME_DATE = DateTimeFormatter.ofPattern("yyMMdd");

	private final HttpServer server;
	/** The published tables by date: currency code to {units, average rate}. */
	private final TreeMap<LocalDate, Map<String, double[]>> tables = new TreeMap<>();

	private NbpServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on a free local port. */
	public static NbpServer start() throws IOException {
		return new NbpServer();
	}

	/** The address of the table files (ends with /). */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Publishes (or extends) the table of the day with the average rate of the currency for the given number of units. */
	public synchronized void publish(LocalDate date, String currency, int units, double averageRate) {
		tables.computeIfAbsent(date, day -> new LinkedHashMap<>()).put(currency, new double[] { units, averageRate });
	}

	private void handle(HttpExchange exchange) throws IOException {
		String file = exchange.getRequestURI().getPath().substring(1);
		String body = body(file);
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", file.endsWith(".xml") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String body(String file) {
		if (file.matches("dir(\\d{4})?\\.txt")) {
			int year = file.length() == "dir.txt".length() ? LocalDate.now().getYear() : Integer.parseInt(file.substring(3, 7));
			StringBuilder list = new StringBuilder();
			tables.keySet().stream().filter(date -> date.getYear() == year).forEach(date -> list.append(name(date)).append("\r\n"));
			return list.toString();
		}
		for (Map.Entry<LocalDate, Map<String, double[]>> table : tables.entrySet()) {
			if (file.equals(name(table.getKey()) + ".xml")) {
				return xml(table.getKey(), table.getValue());
			}
		}
		return null;
	}

	/** The table's name: its number in its year and its date, e.g. a005z260109. */
	private String name(LocalDate date) {
		long number = tables.keySet().stream().filter(day -> day.getYear() == date.getYear() && !day.isAfter(date)).count();
		return String.format("a%03dz%s", number, date.format(NAME_DATE));
	}

	private String xml(LocalDate date, Map<String, double[]> rates) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<tabela_kursow typ=\"A\">\r\n");
		xml.append("<data_publikacji>").append(date).append("</data_publikacji>\r\n");
		rates.forEach((currency, rate) -> xml.append("<pozycja>\r\n")
				.append("<przelicznik>").append((int) rate[0]).append("</przelicznik>\r\n")
				.append("<kod_waluty>").append(currency).append("</kod_waluty>\r\n")
				.append("<kurs_sredni>").append(String.format(java.util.Locale.ROOT, "%.4f", rate[1]).replace('.', ',')).append("</kurs_sredni>\r\n")
				.append("</pozycja>\r\n"));
		return xml.append("</tabela_kursow>\r\n").toString();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
