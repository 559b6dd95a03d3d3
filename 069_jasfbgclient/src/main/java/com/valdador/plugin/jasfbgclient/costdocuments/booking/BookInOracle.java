/*
 * Books a cost document from process variables. A first stored call inserts the header and returns
 * its number, then one call per position inserts that position with the number attached. The
 * transaction commits only after all of these calls succeed; otherwise it rolls back and the
 * exception is rethrown. Position variables may each hold several rows as a semicolon-separated
 * string, so they are split into columns and read row by row. The resulting number is kept in
 * fields read afterwards through the getters.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.booking;

import com.valdador.plugin.jasfbgclient.costdocuments.services.CategoryService;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Ksiegowanie dokumentu kosztowego w systemie EGERIA: naglowek dokumentu (EGERIA_API_DOKUMENT.DOKUMENT_WSTAW)
 * i jego pozycje (POZYCJA_WSTAW), w jednej transakcji bazy EGERIA (ustawienia EGERIA.URL, EGERIA.USER, EGERIA.PASS).
 * Wynik funkcji DOKUMENT_WSTAW (numer zaksiegowanego dokumentu w EGERIA) jest numerem faktury albo, dla
 * rezerw kosztowych, numerem rezerwy, oraz jej identyfikatorem w EGERIA.
 */
public class BookInOracle {

	/**
	 * Header variable names. Each name is passed twice to the generator, so the variable key and
	 * the procedure argument share it, and the three groups choose date, number or text
	 * formatting.
	 */
	private static final String[] DOCUMENT_DATES = { "data_wystawienia", "data_sprzedazy", "data_wplywu", "termin_zaplaty" };
	private static final String[] DOCUMENT_NUMBERS = { "kwota_netto", "kurs_waluty" };
	private static final String[] DOCUMENT_TEXTS = { "waluta", "rodzaj_dokumentu", "opis_dokumentu", "numer_wlasny", "numer_obcy",
			"kod_klienta", "nr_dokumentu_pierwotneg", "dokument_korygujacy", "sekcja_rejestru" };
	/**
	 * Position column names. positionColumns reads these same three lists, so a name added here is
	 * both split into rows and passed to each position call.
	 */
	private static final String[] POSITION_NUMBERS = { "kwota_brutto_pozycji_w", "kwota_netto_pozycji_w_p", "kwota_vat", "kwota_netto_pozycji" };
	private static final String[] POSITION_TEXTS = { "opis_pozycji", "stawka_vat", "typ_pozycji" };
	private static final String[] POSITION_DATES = { "data_obowiazku_vat_pozy" };

	/**
	 * Each successful booking sets one pair of these fields, chosen by category. Reusing an
	 * instance can therefore leave the other pair holding an earlier booking's number.
	 */
	private String invoiceOracleNo;
	private String reserveOracleNo;
	private String formInvoiceOraclId;
	private String formReserveOraclId;

	public void bookByProcessContextMap(Map<String, Object> variables) throws Exception {
		// The setting is checked before connecting, so a missing value gives a readable message
		// rather than a driver error.
		String url = SystemProperties.getString("EGERIA.URL");
		if (url == null || url.trim().isEmpty()) {
			throw new Exception("Brak ustawienia EGERIA.URL (baza systemu EGERIA)");
		}
		// USER and PASS are not checked here; they go to the driver as they are, null included.
		Connection connection = DriverManager.getConnection(url, SystemProperties.getString("EGERIA.USER"), SystemProperties.getString("EGERIA.PASS"));
		try {
			// Auto-commit is off so the header and positions commit together. Without this, a
			// failed position would leave the header already booked.
			connection.setAutoCommit(false);
			ClientProcedureGenerator document = new ClientProcedureGenerator(ClientProcedureGenerator.ProcedurName.WST_DOKUMENT, variables);
			for (String id : DOCUMENT_DATES) {
				document.addByIdAsDate(id, id);
			}
			for (String id : DOCUMENT_NUMBERS) {
				document.addByIdAsNo(id, id);
			}
			for (String id : DOCUMENT_TEXTS) {
				document.addByIdAsString(id, id);
			}
			document.logProcedure();
			// Output parameter 1 of the header call is the document number that every position
			// call references.
			String documentNo = call(connection, document);
			if (documentNo == null) {
				throw new Exception("EGERIA nie zwrocila numeru dokumentu");
			}

			// Example: with kwota_vat = "10;20" and opis_pozycji = "a", the columns hold two
			// values and one value, so positions is 2. Row 0 gets both variables, while row 1 gets
			// only kwota_vat and leaves opis_pozycji out.
			Map<String, Object[]> columns = positionColumns(variables);
			int positions = 0;
			for (Object[] column : columns.values()) {
				positions = Math.max(positions, column.length);
			}
			for (int i = 0; i < positions; i++) {
				Map<String, Object> position = positionValues(columns, i);
				ClientProcedureGenerator generator = new ClientProcedureGenerator(ClientProcedureGenerator.ProcedurName.WST_POZYCJE, position);
				// Every position is tied to its header through numer_dokumentu, taken from the
				// header call's result.
				generator.addValue("numer_dokumentu", documentNo, "'");
				for (String id : POSITION_NUMBERS) {
					generator.addByIdAsNo(id, id);
				}
				for (String id : POSITION_TEXTS) {
					generator.addByIdAsString(id, id);
				}
				for (String id : POSITION_DATES) {
					generator.addByIdAsDate(id, id);
				}
				generator.logProcedure();
				// The position call's output is ignored; only a thrown exception stops the loop
				// and leads to rollback.
				call(connection, generator);
			}
			// The commit comes before the category lookup below. An exception from that lookup
			// still reaches the catch block, where the rollback has nothing left to undo, and the
			// result fields stay unset.
			connection.commit();

			Object category = variables.get("kategoria_dokumentu");
			// Only the REZ symbol routes the number to the reserve fields. A null category, a null
			// symbol or any other symbol sets the invoice fields.
			if (category != null && "REZ".equals(CategoryService.getCategorySymbolByCategoryName(category.toString()))) {
				reserveOracleNo = documentNo;
				formReserveOraclId = documentNo;
			} else {
				invoiceOracleNo = documentNo;
				formInvoiceOraclId = documentNo;
			}
		} catch (Exception e) {
			// The rollback keeps the header from being committed without its positions, and the
			// caught exception is then rethrown to the caller.
			connection.rollback();
			throw e;
		} finally {
			// The connection is closed on every path, including after a rollback that throws.
			connection.close();
		}
	}

	/**
	 * Registers parameter 1 as a VARCHAR output and returns it after execution, so each generated
	 * statement must place its result at position 1. The statement is closed even when execution
	 * fails.
	 */
	private String call(Connection connection, ClientProcedureGenerator generator) throws Exception {
		CallableStatement statement = generator.createCallableStatment(connection);
		try {
			statement.registerOutParameter(1, Types.VARCHAR);
			statement.execute();
			return statement.getString(1);
		} finally {
			statement.close();
		}
	}

	/** Kolumny tabeli pozycji dekretu obecne w zmiennych, kazda jako tablica wartosci wierszy. */
	private Map<String, Object[]> positionColumns(Map<String, Object> variables) {
		// Only variables that are present become columns; a missing variable is left out of every
		// position.
		Map<String, Object[]> columns = new HashMap<String, Object[]>();
		for (String[] ids : new String[][] { POSITION_NUMBERS, POSITION_TEXTS, POSITION_DATES }) {
			for (String id : ids) {
				Object value = variables.get(id);
				if (value != null) {
					columns.put(id, values(value));
				}
			}
		}
		return columns;
	}

	private Map<String, Object> positionValues(Map<String, Object[]> columns, int row) {
		Map<String, Object> position = new HashMap<String, Object>();
		for (Map.Entry<String, Object[]> column : columns.entrySet()) {
			Object[] values = column.getValue();
			// Nulls and empty strings are dropped, so the position gets no entry for that column
			// rather than an empty one. For example, the column from "5;;7" gives row 1 no value.
			if (row < values.length && values[row] != null && !"".equals(values[row])) {
				position.put(column.getKey(), values[row]);
			}
		}
		return position;
	}

	/** Wartosci kolumny tabeli pozycji (wartosc tablicowa jako tekst z wartosciami rozdzielonymi srednikiem). */
	private static Object[] values(Object value) {
		if (value instanceof String) {
			// The limit of -1 keeps trailing empty strings, so "a;" gives two values, "a" and "",
			// and adds a row to the position count.
			return ((String) value).split(";", -1);
		}
		// Any non-string value, such as a number, counts as exactly one row.
		return new Object[] { value };
	}

	public String getInvoiceOracleNo() {
		return invoiceOracleNo;
	}

	public String getReserveOracleNo() {
		return reserveOracleNo;
	}

	public String getFormInvoiceOraclId() {
		return formInvoiceOraclId;
	}

	public String getFormReserveOraclId() {
		return formReserveOraclId;
	}
}
