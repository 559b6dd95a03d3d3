// Stands in for the outside ERP database (Impuls) the Fibaro integration books invoices into: an embedded database with its dictionaries, its views of the session's settings and the procedures of the packages fibar_valdador_fibar and fibar_valdador_integr.
package com.valdador.pwfl.standin.impuls;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.RunScript;
import org.h2.tools.SimpleResultSet;

/**
 * A procedure's OUT parameters are the same-numbered columns of the one row it answers (the
 * others stay empty). set_firma, set_rok, set_kontrahent, set_schemat and set_stanowisko_kosztow
 * set the session's settings the integr_valdador_* views read. insert_fs3 books an invoice
 * header (its number once per vendor and year) and answers its id; insert_pozfs adds a line to an
 * open header; commit_fs commits a header with lines (mode 1) or deletes it (mode 2). The first
 * OUT is positive on success, else 0 with the error text in the second.
 */
public final class ImpulsDatabase {

	private static final String SCHEMA = "/standin/impuls/impuls-schema.sql";

	private ImpulsDatabase() {
	}

	/** The URL of the database of this name; created with its tables, views and procedures (once). */
	public static String create(String name) throws Exception {
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
		try (Connection connection = DriverManager.getConnection(url, "sa", "");
				Reader schema = new InputStreamReader(ImpulsDatabase.class.getResourceAsStream(SCHEMA), StandardCharsets.UTF_8);
				Statement statement = connection.createStatement()) {
			RunScript.execute(connection, schema);
			String type = ImpulsDatabase.class.getName();
			for (String setting : new String[] { "firma", "rok", "kontrahent", "schemat", "stanowisko_kosztow" }) {
				statement.execute("CREATE ALIAS IF NOT EXISTS fibar_valdador_integr.set_" + setting + " FOR '" + type + ".set_" + setting + "'");
			}
			statement.execute("CREATE ALIAS IF NOT EXISTS fibar_valdador_fibar.insert_fs3 FOR '" + type + ".insertHeader'");
			statement.execute("CREATE ALIAS IF NOT EXISTS fibar_valdador_fibar.insert_pozfs FOR '" + type + ".insertLine'");
			statement.execute("CREATE ALIAS IF NOT EXISTS fibar_valdador_fibar.commit_fs FOR '" + type + ".commit'");
		}
		return url;
	}

	private static void set(Connection connection, String setting, String value) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("SET @" + setting + " = ?")) {
			statement.setString(1, value);
			statement.execute();
		}
	}

	public static void set_firma(Connection connection, String value) throws SQLException {
		set(connection, "firma", value);
	}

	public static void set_rok(Connection connection, String value) throws SQLException {
		set(connection, "rok", value);
	}

	public static void set_kontrahent(Connection connection, String value) throws SQLException {
		set(connection, "kontrahent", value);
	}

	public static void set_schemat(Connection connection, String value) throws SQLException {
		set(connection, "schemat", value);
	}

	public static void set_stanowisko_kosztow(Connection connection, String value) throws SQLException {
		set(connection, "stanowisko_kosztow", value);
	}

	/** The database only asks for the answer's columns (nothing is to be done). */
	private static boolean columnList(Connection connection) throws SQLException {
		return connection.getMetaData().getURL().startsWith("jdbc:columnlist:");
	}

	/** The answer row: columns 1..count, the last three the OUT values. */
	private static ResultSet outs(int count, String first, String second) {
		SimpleResultSet result = new SimpleResultSet();
		Object[] row = new Object[count];
		for (int column = 1; column <= count; column++) {
			result.addColumn("P" + column, Types.VARCHAR, 4000, 0);
		}
		row[count - 3] = first;
		row[count - 2] = second;
		row[count - 1] = "";
		result.addRow(row);
		return result;
	}

	/** insert_fs3: 34 values of the header (see the integration's order), then 3 OUT. */
	public static ResultSet insertHeader(Connection connection, String p1, Integer year, String kind, String number, Date issued,
			Date received, Double netPln, Double vatPln, Double grossPln, Double cashPln, String paymentDate, Date receivedAgain,
			Integer vendor, String nip, String comment, String currency, Double rate, Double net, Double cash, Integer paymentForm,
			Date due, String payoutDate, String account, Integer scheme, String nipAgain, Double netCurrency, Double vatCurrency,
			String cashAccount, Date rateDate, String workflowId, String link, String corrected, String ksefNumber, Date ksefDate,
			String o1, String o2, String o3) throws SQLException {
		if (columnList(connection)) {
			return outs(37, null, null);
		}
		if (number == null || number.trim().isEmpty()) {
			return outs(37, "0", "Brak numeru faktury");
		}
		try (PreparedStatement existing = connection.prepareStatement("SELECT id FROM impuls_fs WHERE rok = ? AND nr_dostawcy = ? AND numer = ?")) {
			existing.setObject(1, year);
			existing.setObject(2, vendor);
			existing.setString(3, number);
			try (ResultSet found = existing.executeQuery()) {
				if (found.next()) {
					return outs(37, "0", "Faktura " + number + " dostawcy " + vendor + " jest już zaksięgowana");
				}
			}
		}
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO impuls_fs (rok, rodzaj, numer, data_wystawienia, nr_dostawcy, nip, "
				+ "waluta, kurs, netto_pln, brutto_pln, netto, id_faktury_wf, link, numer_ksef) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS)) {
			Object[] values = { year, kind, number, issued, vendor, nip, currency, rate, netPln, grossPln, net, workflowId, link, ksefNumber };
			for (int i = 0; i < values.length; i++) {
				insert.setObject(i + 1, values[i]);
			}
			insert.executeUpdate();
			try (ResultSet keys = insert.getGeneratedKeys()) {
				keys.next();
				return outs(37, String.valueOf(keys.getInt(1)), "");
			}
		}
	}

	/** insert_pozfs: the header id, 14 values of the line, then 3 OUT; answers the line number. */
	public static ResultSet insertLine(Connection connection, Integer headerId, String vatCode, Double netPln, Double vatPln, Double grossPln,
			Double gross, String unit, String costCentre, String ppk, String order, String scheme, String transaction, Double net, Double vat,
			String description, String o1, String o2, String o3) throws SQLException {
		if (columnList(connection)) {
			return outs(18, null, null);
		}
		try (PreparedStatement header = connection.prepareStatement("SELECT zatwierdzony FROM impuls_fs WHERE id = ?")) {
			header.setObject(1, headerId);
			try (ResultSet found = header.executeQuery()) {
				if (!found.next() || found.getBoolean(1)) {
					return outs(18, "0", "Brak otwartego dokumentu " + headerId);
				}
			}
		}
		if (scheme == null || scheme.trim().isEmpty()) {
			return outs(18, "0", "Brak schematu księgowego pozycji");
		}
		int line;
		try (PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM impuls_pozfs WHERE fs_id = ?")) {
			count.setObject(1, headerId);
			try (ResultSet counted = count.executeQuery()) {
				counted.next();
				line = counted.getInt(1) + 1;
			}
		}
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO impuls_pozfs (fs_id, lp, kod_vat, netto_pln, vat_pln, brutto_pln, "
				+ "jednostka, stanowisko_kosztow, ppk, zlecenie, schemat, transakcja, netto, vat, opis) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			Object[] values = { headerId, line, vatCode, netPln, vatPln, grossPln, unit, costCentre, ppk, order, scheme,
					transaction == null ? null : transaction.trim(), net, vat, description };
			for (int i = 0; i < values.length; i++) {
				insert.setObject(i + 1, values[i]);
			}
			insert.executeUpdate();
		}
		return outs(18, String.valueOf(line), "");
	}

	/** commit_fs: the header id, the mode (1 commit, 2 delete), then 3 OUT. */
	public static ResultSet commit(Connection connection, Integer headerId, Integer mode, String o1, String o2, String o3) throws SQLException {
		if (columnList(connection)) {
			return outs(5, null, null);
		}
		int lines;
		try (PreparedStatement header = connection.prepareStatement(
				"SELECT (SELECT COUNT(*) FROM impuls_pozfs p WHERE p.fs_id = f.id) FROM impuls_fs f WHERE f.id = ?")) {
			header.setObject(1, headerId);
			try (ResultSet found = header.executeQuery()) {
				if (!found.next()) {
					return outs(5, "0", "Brak dokumentu " + headerId);
				}
				lines = found.getInt(1);
			}
		}
		if (mode != null && mode == 2) {
			for (String sql : new String[] { "DELETE FROM impuls_pozfs WHERE fs_id = ?", "DELETE FROM impuls_fs WHERE id = ?" }) {
				try (PreparedStatement delete = connection.prepareStatement(sql)) {
					delete.setObject(1, headerId);
					delete.executeUpdate();
				}
			}
			return outs(5, "1", "");
		}
		if (lines == 0) {
			return outs(5, "0", "Dokument " + headerId + " nie ma pozycji");
		}
		try (PreparedStatement update = connection.prepareStatement("UPDATE impuls_fs SET zatwierdzony = TRUE WHERE id = ?")) {
			update.setObject(1, headerId);
			update.executeUpdate();
		}
		return outs(5, "1", "");
	}
}
