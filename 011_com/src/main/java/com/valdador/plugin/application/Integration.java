/*
 * Moves invoice-related data from a workflow process into accounting tables on a second database
 * through plain JDBC helpers. Each transfer method reads SQL templates by name with
 * getQueryFromDB, fills @name@ placeholders by string replacement from a process context map or
 * row maps, and runs the result on connectionDss through executeQuery. After writing rows, the
 * ocect transfers call stored procedures through executeProcedure. The first connection argument
 * of the transfer methods is only handed on to getQueryFromDB, and document numbers come from
 * named sequences of the platform's SequenceService. All methods are static, the logger is the
 * only shared state, and elapsed times are logged at trace level.
 */
package com.valdador.plugin.application;

import com.talrarex.CUF.util.extension.CUFTools;
import com.talrarex.CUF.util.extension.HolidaysFunctions;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Stateless helper: nothing is kept between calls, so callers own both connections and must open
 * and close them; disconnect is the one method here that closes a connection.
 */
public class Integration {

	/**
	 * Public and shared by every method; each method writes a trace banner on entry, and the
	 * elapsed-time lines are only built when trace is enabled.
	 */
	public static Logger log = Logger.getLogger(Integration.class);

	/**
	 * Metoda zamyka polaczenie z baza danych
	 * 
	 * @param conn
	 *            polaczenie z baza danych
	 */
	public static void disconnect(Connection conn) {
		// A null or already closed connection only logs a warning, and exceptions from isClosed or
		// close are logged and swallowed, so the caller cannot tell whether the close succeeded.
		log.trace("************************* disconnect() ********************");
		long nStart = System.currentTimeMillis();

		try {
			if (conn == null) {
				log.warn("Polaczenie, ktore mialo byc zamkniete, jest null'em.");
			}

			else if (conn.isClosed()) {
				log.warn("Polaczenie, ktore mialo byc zamkniete, jest juz zamkniete.");
			}

			else {
				conn.close();
			}

		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}

		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Disconnected in : " + (nStop - nStart));
		}
	}

	/**
	 * Wywolywanie zapytań do bazy danych.
	 * 
	 * Metoda wywoluje zapytanie typu SELECT, a gdy zapytanie zawiera INSERT
	 * lub UPDATE - wykonuje je jako modyfikacje BD
	 * 
	 * @param con
	 *            -> otwarte polaczenie z BD przez uzytkownika
	 * @param query
	 *            -> zapytanie, ktore ma zostac wykonane
	 * @return -> sparsowany wynik zapytiania SELECT, w postaci listy
	 *         (zbiór par klucz-wartosc w postaci mapy dla kazdego
	 *         wiersza wyniku)
	 * @throws SQLException
	 */
	public static List<Map<String, String>> executeQuery(Connection con, String query) throws SQLException {
		// Returns an empty list, not null, when the connection is null or closed or when the text
		// is sent as an update, so callers that read get(0) must check size first.
		log.trace("************************* executeQuery() ********************");
		long nStart = System.currentTimeMillis();

		Statement stmt = null;
		ResultSet rset = null;

		List<Map<String, String>> results = new ArrayList<Map<String, String>>();

		try {
			if (con != null && !con.isClosed()) {

				log.debug("ExeccuteQuery: ".concat(query));
				// The choice is a case-sensitive substring test on the whole text: a statement
				// containing the upper-case words INSERT or UPDATE anywhere goes through
				// executeUpdate and yields no rows, while lower-case "insert" or a DELETE takes
				// the query path.
				if (query.contains("INSERT") || query.contains("UPDATE")) {
					stmt = con.createStatement();
					stmt.executeUpdate(query);
				} else {
					// The isolation level is changed on the caller's connection and not restored,
					// so later statements on that same connection keep reading uncommitted data.
					DatabaseMetaData metaData = con.getMetaData();
					if (metaData.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
						con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
					}
					stmt = con.createStatement();
					rset = stmt.executeQuery(query);

					ResultSetMetaData rsmd = rset.getMetaData();
					int numColumns = rsmd.getColumnCount();

					// Each row becomes its own HashMap keyed by the column name the driver
					// reports; because the value is read back by that name and stored under it,
					// two columns sharing a name leave one entry.
					while (rset.next()) {
						Map<String, String> oneRow = new HashMap<String, String>();
						for (int i = 1; i < numColumns + 1; i++) {
							String columnName = rsmd.getColumnName(i);
							Object obj = rset.getObject(columnName);
							// SQL NULL and an empty string both come back as "", and other values
							// are their toString() text, so numbers and dates arrive as strings
							// that callers parse themselves, as transferGECT does with
							// Integer.valueOf on NUIOCECT.
							String value = "";
							if (obj != null) {
								value = obj.toString();
							}
							oneRow.put(columnName, value);
						}
						results.add(oneRow);
					}
				}
			} else {
				log.debug("Brak połączenia z bazą");
			}
		} catch (java.sql.SQLException ex) {
			log.error("Blad w momencie wywolywania zapytania");
			throw ex;
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		} finally {
			// Closing runs on every path; a failure to close is rethrown and, per Java finally
			// semantics, replaces any exception already in flight.
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (rset != null) {
					rset.close();
				}
			} catch (java.sql.SQLException ex1) {
				log.error("Blad w momencie zamykania Statement/ResultSet");
				throw ex1;
			}
		}

		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Query executed in : " + (nStop - nStart));
		}

		return results;
	}

	/**
	 * Wywoływanie procedur
	 * 
	 * Metoda wykonuje procedure z podanej paczki
	 * 
	 * @param packageName
	 *            - nazwa paczki z procedurami
	 * @param functionName
	 *            - nazwa procedury
	 * @param parameters
	 *            - liwsta parametrów procedury
	 * @param con
	 *            - otwarte polaczenie z BD przez uzytkownika
	 * @return -> wynik procedury w postaci HashMap (zbiór par nazwa
	 *         parametru - wartosc wyjsciowa (OUT))
	 * @throws Exception
	 */
	public static HashMap<String, String> executeProcedure(String packageName, String functionName, ArrayList<Object[]> parameters, Connection con) throws Exception {
		// Each entry of parameters is a two-item Object[]: index 0 holds the IN value or, for an
		// OUT entry, the name its result is returned under; index 1 is the direction, compared to
		// OUT ignoring case, and any other text is treated as IN.
		log.trace("************************* excetueProcedure() ********************");
		long nStart = System.currentTimeMillis();

		CallableStatement cstmt = null;
		HashMap<String, String> answer = new HashMap<String, String>();

		try {
			// The escape text gets one placeholder per entry, e.g. package mpm, procedure P and
			// three entries give {call mpm.P(?,?,?)}; an empty list gives {call mpm.P()}.
			String command = "{call ".concat(packageName).concat(".").concat(functionName).concat("(");

			for (int i = 0; i < parameters.size(); i++) {
				command = command.concat("?");
				if (i != parameters.size() - 1)
					command = command.concat(",");
			}

			command = command.concat(")}");
			log.debug("Command: ".concat(command));

			// numery parametrów, dla ktorych w HashMap'pie mają zostac zwrocone
			// wyniki (procedura OUT)
			ArrayList<Integer> outNrParam = new ArrayList<Integer>();

			// JDBC positions are 1-based, hence i + 1 both when binding and when recording the OUT
			// positions that are read back after execution.
			cstmt = con.prepareCall(command);

			for (int i = 0; i < parameters.size(); i++) {
				Object[] param = parameters.get(i);
				if (param[1].toString().equalsIgnoreCase("OUT")) {
					log.debug("Param ".concat(i + "").concat(": TYPE=").concat("OUT"));
					// Every OUT parameter is registered as VARCHAR, so its value is read back as a
					// string whatever type the procedure declares.
					cstmt.registerOutParameter(i + 1, java.sql.Types.VARCHAR);
					outNrParam.add(i + 1);
				} else {
					if (param[0] != null) {
						log.debug("Param ".concat(i + "").concat(": TYPE=").concat("IN").concat(", VALUE=").concat(param[0].toString()));
						cstmt.setObject(i + 1, param[0]);
					} else {
						log.debug("Param ".concat(i + "").concat(": TYPE=").concat("IN").concat(", VALUE=").concat("NULL"));
						// A null IN value is bound as an empty string, not as SQL NULL.
						cstmt.setObject(i + 1, "");
					}
				}
			}

			cstmt.execute(); // wykonanie procedury

			for (int i = 0; i < outNrParam.size(); i++) {
				// The stored position is turned back into a list index by subtracting 1, and the
				// entry's first item names the result; an OUT entry whose first item is null
				// throws here after the procedure has run, and two OUT entries with the same name
				// keep the later value.
				String nameParam = parameters.get(outNrParam.get(i) - 1)[0].toString();
				String odp = cstmt.getString(outNrParam.get(i));

				if (odp != null)
					log.debug("ODP: ".concat(nameParam).concat(" = ").concat(odp));
				else
					log.debug("ODP: ".concat(nameParam).concat(" = NULL"));
				// The map can hold null when the procedure leaves an OUT parameter unset.
				answer.put(nameParam, odp);
			}
		} catch (Exception ex) {
			// Exceptions reach the caller unchanged; the statement is closed in finally, where a
			// close failure is only logged.
			throw ex;
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException ex1) {
				log.error(ex1.getMessage(), ex1);
			}
		}

		if (log.isTraceEnabled()) {
			long nStop = System.currentTimeMillis();
			log.trace("Procedure executed in : " + (nStop - nStart));
		}

		return answer;
	}

	/**
	 * Builds inserts into satfc (one header), satfl (one row per order line) and satdo (one row
	 * linking the newest file of the process document of class Faktury) from process variables.
	 * Returns errMsg, which starts as "ok" and is replaced by a text message when a lookup fails;
	 * exceptions, including those from missing or mistyped context entries, propagate.
	 */
	public static String transferTTFCA(Connection connection, Connection connectionDss, Map<String, Object> processContextMap) throws Exception {
		log.trace("************************* transferTTFCA() ********************");
		String errMsg = "ok";
		String nrDokumentuId = "";
		String proccessId = "";
		try {
			// ProccessId must be present: a missing key throws a NullPointerException that reaches
			// the caller.
			proccessId = processContextMap.get("ProccessId").toString();
			String spolka = (String) processContextMap.get("spolka");
			if (spolka == null) {
				spolka = "DSSPP";
			}
			// Pobranie i ustawienie nowego nr dokumentu
			SequenceService sequenceService = ServiceFactory.getSequenceService();
			String sequenceName = "ProcesFaktur_transferTTFCA_nrDok";
			if (!sequenceService.sequenceExist(sequenceName)) {
				sequenceService.createSequence(sequenceName, 1, 1);
			}
			long lNNNN = sequenceService.getNextSequenceValue(sequenceName);
			nrDokumentuId = String.valueOf(lNNNN);
			/*
			 * Aktualizacja tabeli satfc
			 */
			DateFormat outDf = new SimpleDateFormat("yyyyMMdd");

			// If no template is stored under this name, getQueryFromDB returns "" and every
			// replacement below leaves it empty.
			String querySatfc = getQueryFromDB(connection, "proces_faktur", "INSERT satfc");

			Object[] keys = processContextMap.keySet().toArray();

			log.debug("Aktualizacja tabeli satfc");
			// Keys are visited in the map's iteration order; a String value is used as is, a
			// Double through toString (e.g. 1234.5 gives "1234.5"), and any other type leaves
			// value null.
			for (int i = 0; i < keys.length; i++) {
				String key = (String) keys[i];
				if (key != null) {
					String sValue = null;
					if (processContextMap.get(key) instanceof String) {
						sValue = (String) processContextMap.get(key);
					}
					Double dValue = null;
					if (processContextMap.get(key) instanceof Double) {
						dValue = (Double) processContextMap.get(key);
					}
					String value = sValue;
					if (dValue != null) {
						value = dValue.toString();
					}
					// Ustawienie subpola
					if (key.compareTo("waluta") == 0) {
						if (value.compareTo("PLZ") == 0 || value.compareTo("PLN") == 0) {
							value = "PLZ";
							querySatfc = querySatfc.replace("@waluta_typ@", "");
							querySatfc = querySatfc.replace("@ttvsatfc@", "PL");
						} else {
							querySatfc = querySatfc.replace("@waluta_typ@", "N");
							querySatfc = querySatfc.replace("@ttvsatfc@", "IM");
						}
						if (spolka.equals("DSSPP")) {
							querySatfc = querySatfc.replace("@waluta@", value);
						} else {
							querySatfc = querySatfc.replace("@waluta@", (String) processContextMap.get(key));
						}

					} else if (key.compareTo("data_wystawienia_faktury") == 0) {
						// The date is expected as year-month-day separated by slashes or dashes;
						// it is parsed as yyyy-MM-dd and written back as yyyyMMdd, and text that
						// does not parse throws a ParseException out of this method.
						value = value.replace("/", "-");
						DateFormat inDf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c1 = Calendar.getInstance();
						c1.setTime(inDf.parse(value));
						String newDate = outDf.format(c1.getTime());
						querySatfc = querySatfc.replace("@data_wystawienia_faktury@", newDate);

						// Cofanie daty o dzien, dopoki trafia na dzien wolny
						Calendar tempCal = (Calendar) c1.clone();
						for (int j = 0; j < 100; j++) {
							tempCal.add(Calendar.DAY_OF_MONTH, -1);
							int holidayId = HolidaysFunctions.checkHoliday(tempCal, null);
							if (holidayId == -1) {
								break;
							}
						}
						String sDataFakturyMinusDzien = outDf.format(tempCal.getTime());
						querySatfc = querySatfc.replace("@data_faktury_minus_dzien@", sDataFakturyMinusDzien);

					} else if (key.compareTo("adres_kontrahenta") == 0) {
						// The address number is the text before the first space, e.g. "12 X" gives
						// "12"; a value starting with a space gives "" and sets the error text,
						// leaving the placeholder for the fallback below.
						String nrAdresuKontrahenta = value.split(" ")[0];
						if (nrAdresuKontrahenta.compareTo("") == 0) {
							errMsg = "Błąd podczas pobierania numeru adresu kontrahenta. Pierwsze dwa znaki adresu powinny być liczbą";
						} else {
							querySatfc = querySatfc.replace("@nr_adresu_kontrahenta@", String.valueOf(nrAdresuKontrahenta));
						}
					} else {
						// Any other key fills each occurrence of @key@ with its value, null
						// becoming empty text; keys with no matching placeholder leave the
						// template unchanged.
						if (value == null) {
							value = "";
						}
						querySatfc = querySatfc.replace("@" + key + "@", value);
					}

				}
			}
			// The inserts below run only while errMsg equals the empty string.
			if (errMsg.compareTo("") == 0) {
				Date currentData = new Date();
				querySatfc = querySatfc.replace("@current_date@", outDf.format(currentData.getTime()));
				// Any @nr_adresu_kontrahenta@ still in the template, i.e. when no
				// adres_kontrahenta entry filled it, becomes "1".
				querySatfc = querySatfc.replace("@nr_adresu_kontrahenta@", "1");
				querySatfc = querySatfc.replace("@nr_adresu_kontrahenta@", "1");
				querySatfc = querySatfc.replace("@nr_dokumentu_int@", nrDokumentuId);
				querySatfc = querySatfc.replace("@spolka@", spolka);
				executeQuery(connectionDss, querySatfc);

				/*
				 * Aktualizacja tabeli satfl
				 */
				log.debug("Aktualizacja tabeli satfl");

				// The three order lists are semicolon-separated and aligned by position; limit -1
				// keeps trailing empty items, so "A;B;" gives three entries. The class list sets
				// the line count, a shorter number or sub-number list throws
				// ArrayIndexOutOfBoundsException, and a missing key throws NullPointerException.
				String klasaZamowienia = (String) processContextMap.get("klasa_zamowienia");
				String[] klasaZamowieniaTab = klasaZamowienia.split(";", -1);

				String numerZamowienia = (String) processContextMap.get("numer_zamowienia");
				String[] numerZamowieniaTab = numerZamowienia.split(";", -1);

				String podNumerZamowienia = (String) processContextMap.get("pod_numer_zam");
				String[] podNumerZamowieniaTab = podNumerZamowienia.split(";", -1);

				String querySatfl = getQueryFromDB(connection, "proces_faktur", "INSERT satfl");

				// Each line starts from an unmodified copy of the template, and @nussatfl@ is the
				// zero-based line index, so the first line gets 0 and the third gets 2.
				for (int i = 0; i < klasaZamowieniaTab.length; i++) {
					String querySatflBuf = "";
					querySatflBuf = querySatflBuf + querySatfl;
					String nrZam = numerZamowieniaTab[i];

					querySatflBuf = querySatflBuf.replace("@numer_dokumentu@", nrDokumentuId);
					querySatflBuf = querySatflBuf.replace("@klasa_zamowienia@", klasaZamowieniaTab[i]);
					querySatflBuf = querySatflBuf.replace("@numer_zamowienia@", nrZam);
					querySatflBuf = querySatflBuf.replace("@nussatfl@", String.valueOf(i));
					querySatflBuf = querySatflBuf.replace("@pod_numer_zamowienia@", podNumerZamowieniaTab[i]);
					querySatflBuf = querySatflBuf.replace("@current_date@", outDf.format(currentData.getTime()));
					querySatflBuf = querySatflBuf.replace("@spolka@", spolka);
					executeQuery(connectionDss, querySatflBuf);
				}

				if (errMsg.compareTo("") == 0) {
					log.debug("Aktualizacja tabeli satdo");
					/*
					 * Aktualizacja tabeli satdo
					 */
					String querySatdo = getQueryFromDB(connection, "proces_faktur", "INSERT satdo");

					querySatdo = querySatdo.replace("@numsatdo@", nrDokumentuId);
					querySatdo = querySatdo.replace("@lcasatdo@", "0");
					querySatdo = querySatdo.replace("@nussatdo@", "1");
					querySatdo = querySatdo.replace("@current_date@", outDf.format(currentData.getTime()));
					querySatdo = querySatdo.replace("@spolka@", spolka);
					// Scans every document of the process and keeps the newest file of the last
					// one whose class id matches the Faktury class; if that class or a matching
					// document is missing, f stays null and the satdo insert is skipped with an
					// error text.
					DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
					DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
					DocumentClass documentClass = documentClassService.getDocumentClass("Faktury");
					WfFile f = null;
					if (documentClass != null) {
						Long sDocClassId = documentClass.getId();
						List<WfDocument> processDocuments = documentFinder.getDocumentsFromProcess(proccessId);
						for (int i = 0; i < processDocuments.size(); i++) {
							WfDocument document = processDocuments.get(i);
							if (document.getDocumentClassId() == sDocClassId) {
								WfFile wfFile = document.getFile();
								WfFileVersion wfFileVersion = wfFile.getVersion();
								f = wfFileVersion.getNewestFile();
							}
						}
					}
					if (f == null) {
						errMsg = "Błąd podczas pobierania linku do faktury";
					} else {
						// @link@ gets the system file name without its last extension and @link2@
						// the full name, e.g. "inv.2.pdf" gives "inv.2" and "inv.2.pdf"; a name
						// without a dot fills both with the same text.
						String fullFileName = f.getSystemFileName();
						String fileName = fullFileName;
						int dotIndex = fullFileName.lastIndexOf(".");
						if (dotIndex != -1) {
							fileName = fullFileName.substring(0, dotIndex);
						}

						querySatdo = querySatdo.replace("@link@", fileName);
						querySatdo = querySatdo.replace("@link2@", fullFileName);

						executeQuery(connectionDss, querySatdo);
					}
				}

			}

			return errMsg;

		} catch (Exception ex) {
			// Rethrows unchanged; rows already inserted by earlier steps are not removed here.
			throw ex;
		}
	}

	/**
	 * Writes into ocect one header row, one row per VAT code that has an account, and one row per
	 * posting line, then calls KONTO_OCECT and DOPISZ_OCECT of package mpm with the new document
	 * number and reads the outcome from komunikat. Returns "ok", an error text built from
	 * komunikat, or a "Brak wyników" text naming the query that found nothing; other failures are
	 * thrown.
	 */
	public static String transferGECT(Connection connection, Connection connectionDss, Map<String, Object> processContextMap) throws Exception {
		log.trace("************************* transferGECT() ********************");
		String nrDokumentuId = "";
		try {

			// Pobranie i ustawienie nowego nr dokumentu
			SequenceService sequenceService = ServiceFactory.getSequenceService();
			// A sequence separate from transferTTFCA's, created on first use; its value fills
			// NUMOCECT of every row and is the procedures' argument.
			String sequenceName = "ProcesFaktur_transferGECT_nrDok";
			if (!sequenceService.sequenceExist(sequenceName)) {
				sequenceService.createSequence(sequenceName, 1, 1);
			}
			long lNNNN = sequenceService.getNextSequenceValue(sequenceName);
			nrDokumentuId = String.valueOf(lNNNN);

			Date currentData = new Date();
			DateFormat outDf = new SimpleDateFormat("yyyyMMdd");

			/*
			 * Zapytanie tworzace rekordy tabeli ocect
			 */
			String queryOcect = getQueryFromDB(connection, "proces_faktur", "INSERT ocect");

			/*
			 * Pobranie z zapytan i z procesu zmiennych niezbednych przy
			 * tworzenia naglowka OCECT
			 */
			String spolka = (String) processContextMap.get("spolka");// ETSOCECT
			if (spolka == null) {
				spolka = "DSSPP";
			}

			// nrDokumentu fills LICOCECT directly and, with today's yyyyMMdd appended, LIBOCECT.
			String nrDokumentu = (String) processContextMap.get("numer_dokumentu");// LICOCECT
			String nrFaktury = (String) processContextMap.get("numer_faktury");// PIXOCECT

			// Same conversion as in transferTTFCA: slashes become dashes, yyyy-MM-dd is parsed and
			// yyyyMMdd written; a missing key throws NullPointerException and an unparseable value
			// ParseException.
			String dataWystawieniaFaktury = (String) processContextMap.get("data_wystawienia_faktury");// DEMOCECT
			dataWystawieniaFaktury = dataWystawieniaFaktury.replace("/", "-");
			DateFormat inDf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c1 = Calendar.getInstance();
			c1.setTime(inDf.parse(dataWystawieniaFaktury));
			dataWystawieniaFaktury = outDf.format(c1.getTime());

			Calendar tempCal = (Calendar) c1.clone();
			for (int j = 0; j < 100; j++) {
				tempCal.add(Calendar.DAY_OF_MONTH, -1);
				int holidayId = HolidaysFunctions.checkHoliday(tempCal, null);
				if (holidayId == -1) {
					break;
				}
			}

			// Payment and registration dates go through the same conversion, reusing inDf with a
			// fresh Calendar each time.
			String dataPlatnosci = (String) processContextMap.get("termin_platnosci");// ECIOCECT
			dataPlatnosci = dataPlatnosci.replace("/", "-");

			c1 = Calendar.getInstance();
			c1.setTime(inDf.parse(dataPlatnosci));
			dataPlatnosci = outDf.format(c1.getTime());

			String kodKontrahenta = (String) processContextMap.get("kod_kontrahenta_combo");// TIEOCECT

			String adresKontrahenta = (String) processContextMap.get("adres_kontrahenta");
			// Both numbers are the first space-separated token, e.g. "12 X" gives "12"; unlike
			// transferTTFCA, an empty token is not rejected here.
			String nrAdresuKontrahenta = adresKontrahenta.split(" ")[0];// TIAOCECT

			String nrKontaBankowego = (String) processContextMap.get("nr_konta_bankowego");
			String nrBanku = nrKontaBankowego.split(" ")[0];// TIDOCECT

			// The gross value must be stored as a Double; another type throws ClassCastException,
			// and a missing one throws when toString is called below.
			Double wartoscBrutto = (Double) processContextMap.get("wartosc_brutto");

			String wartoscBruttoPLN = "null";// MTCOCECT
			String wartoscBruttoWaluta = "null";// MICOCECT

			String waluta = (String) processContextMap.get("waluta");
			String kodWaluty = "";// DIVOCECT
			String dvmocect = "";// DVMOCECT
			String dimocect = "";// DIMOCECT
			String midocect = "null";
			String mtdocect = "null";
			String mtcocect = "null";

			// For PLN or PLZ the gross amount goes to the header's MTCOCECT, with zeros in
			// MTDOCECT and in the MTCOCECT of later rows; any other currency puts it into the
			// header's MICOCECT, zero into MIDOCECT, and sets the currency code and DIMOCECT to N.
			// Unused amounts stay as the text "null", which is spliced into the SQL as is.
			if (waluta.compareTo("PLZ") == 0 || waluta.compareTo("PLN") == 0) {
				wartoscBruttoPLN = wartoscBrutto.toString();
				mtdocect = "0";
				mtcocect = "0";
			} else {
				wartoscBruttoWaluta = wartoscBrutto.toString();
				kodWaluty = waluta;
				dimocect = "N";// DIMOCECT
				midocect = "0";

			}

			String nrFakturyPierwotnej = (String) processContextMap.get("nr_faktury_pierwotnej");// TPIOCECT

			// The type is KD when nr_faktury_pierwotnej holds any text and FD when it is empty; a
			// missing key throws NullPointerException.
			String tpiocect = "KD";
			if (nrFakturyPierwotnej.compareTo("") == 0) {
				tpiocect = "FD";
			}

			String dataRejestracji = (String) processContextMap.get("data_rejestracji");
			dataRejestracji = dataRejestracji.replace("/", "-");

			c1 = Calendar.getInstance();
			c1.setTime(inDf.parse(dataRejestracji));
			dataRejestracji = outDf.format(c1.getTime());// DVLOCECT

			/*
			 * Ustalenie nr order najwyzej w tabeli OCECT aby dopisac dane
			 * wyzej zbiera
			 */
			int licznik = 0;
			log.debug("Pobranie numeru transferu");
			// The counter starts at the table maximum plus one, or 10001 when the table is empty;
			// each inserted row takes the current value and then adds 1, so with a maximum of
			// 10050 the header gets 10051 and the following rows 10052 onwards.
			String queryNuiocect = "select nvl(max(nuiocect),10000)+1 as NUIOCECT from ocect";
			List<Map<String, String>> resultQueryNuiocect = executeQuery(connectionDss, queryNuiocect);
			if (resultQueryNuiocect.size() > 0) {

				licznik = Integer.valueOf(resultQueryNuiocect.get(0).get("NUIOCECT"));

				String sLicznik = String.valueOf(licznik);

				/*
				 * Pobieranie kursow
				 */
				String didocect = "";// DIDOCECT
				String vprocect = "null";
				String valoedvc = "";

				// For foreign currencies the rate and its date come from KURSY rows ordered by
				// DDVOEDVC descending, filtered to the currency and to dates before the issue
				// date, with ROWNUM = 1 keeping one row; no row returns a text message before any
				// insert, after the sequence value has been taken.
				if (waluta.compareTo("PLZ") != 0 && waluta.compareTo("PLN") != 0) {
					log.debug("Pobranie kursu oraz daty kursu z Qualiac");
					// get data and course with DDVOEDVC < dataFaktury. DEVOEDVC
					// = waluta.
					String queryKurs = "SELECT DDVOEDVC, VALOEDVC FROM (select * from KURSY order by DDVOEDVC desc) WHERE ROWNUM = 1 and DEVOEDVC = '@waluta@' and DDVOEDVC < @datafaktury@";
					queryKurs = queryKurs.replace("@waluta@", waluta);
					queryKurs = queryKurs.replace("@datafaktury@", dataWystawieniaFaktury);
					List<Map<String, String>> resultQueryKursy = executeQuery(connectionDss, queryKurs);

					if (resultQueryKursy.size() > 0) {
						didocect = resultQueryKursy.get(0).get("DDVOEDVC");// DIDOCECT
						valoedvc = resultQueryKursy.get(0).get("VALOEDVC");// VIROCECT
					} else {
						String status = "Brak wyników dla zapytania: " + queryKurs;
						log.debug(status);
						return status;
					}
				}

				/*
				 * trzeba pobrac sposob, termin i dni na podst. kodu
				 * kontrahenta
				 */
				log.debug("Pobranie rgmocect z Qualiac");
				// Payment method, term and days come from the template's SPOSOB, TERMIN and DNI
				// columns for the contractor code and company; no row, or any of the three empty,
				// returns a text message before the header is inserted.
				String queryRgmocect = getQueryFromDB(connection, "proces_faktur", "GECT, rgmocect");
				queryRgmocect = queryRgmocect.replace("@kod_kontrahenta@", kodKontrahenta);
				queryRgmocect = queryRgmocect.replace("@spolka@", spolka);
				List<Map<String, String>> resultQueryRgmocect = executeQuery(connectionDss, queryRgmocect);
				String rgmocect = "";
				String rgdocect = "";
				String rgjocect = "";

				if (resultQueryRgmocect.size() > 0) {
					rgmocect = resultQueryRgmocect.get(0).get("SPOSOB");
					rgdocect = resultQueryRgmocect.get(0).get("TERMIN");
					rgjocect = resultQueryRgmocect.get(0).get("DNI");

					if (rgmocect.compareTo("") == 0 || rgdocect.compareTo("") == 0 || rgjocect.compareTo("") == 0) {
						String status = "Brak wyników dla zapytania: " + queryRgmocect;
						log.debug(status);
						return status;
					}
				} else {
					String status = "Brak wyników dla zapytania: " + queryRgmocect;
					log.debug(status);
					return status;
				}

				// Header row: NECOCECT is 1 here and 0 on VAT rows, CPTOCECT is a fixed account
				// text, and the payment terms, contractor, bank and original-invoice type are
				// filled only on this row.
				String queryOcect_naglowek = queryOcect;

				queryOcect_naglowek = queryOcect_naglowek.replace("@NUIOCECT@", sLicznik);
				queryOcect_naglowek = queryOcect_naglowek.replace("@ETSOCECT@", spolka);
				queryOcect_naglowek = queryOcect_naglowek.replace("@TYPOCECT@", "C");
				queryOcect_naglowek = queryOcect_naglowek.replace("@NUMOCECT@", nrDokumentuId);
				queryOcect_naglowek = queryOcect_naglowek.replace("@JRNOCECT@", "ZAWF");
				queryOcect_naglowek = queryOcect_naglowek.replace("@DCROCECT@", outDf.format(currentData.getTime()));
				queryOcect_naglowek = queryOcect_naglowek.replace("@UCROCECT@", "WORKFLOW");
				queryOcect_naglowek = queryOcect_naglowek.replace("@LIBOCECT@", nrDokumentu + outDf.format(currentData.getTime()));
				queryOcect_naglowek = queryOcect_naglowek.replace("@LICOCECT@", nrDokumentu);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DECOCECT@", outDf.format(currentData.getTime()));
				queryOcect_naglowek = queryOcect_naglowek.replace("@DEMOCECT@", dataWystawieniaFaktury);
				queryOcect_naglowek = queryOcect_naglowek.replace("@ECHOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@CPTOCECT@", "KONTO");
				queryOcect_naglowek = queryOcect_naglowek.replace("@MTDOCECT@", mtdocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@MTCOCECT@", wartoscBruttoPLN);
				queryOcect_naglowek = queryOcect_naglowek.replace("@NECOCECT@", "1");
				queryOcect_naglowek = queryOcect_naglowek.replace("@CGROCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@BUDOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@DOSOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@TVAOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@LIMOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@MIDOCECT@", midocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@MICOCECT@", wartoscBruttoWaluta);
				queryOcect_naglowek = queryOcect_naglowek.replace("@PIEOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@TPIOCECT@", tpiocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@TIEOCECT@", kodKontrahenta);
				queryOcect_naglowek = queryOcect_naglowek.replace("@TIAOCECT@", nrAdresuKontrahenta);
				queryOcect_naglowek = queryOcect_naglowek.replace("@TIDOCECT@", nrBanku);
				queryOcect_naglowek = queryOcect_naglowek.replace("@RGMOCECT@", rgmocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DEVOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@DIDOCECT@", didocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@VPROCECT@", vprocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DIMOCECT@", dimocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@UNOOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@QUOOCECT@", "0");
				queryOcect_naglowek = queryOcect_naglowek.replace("@BHTOCECT@", "null");
				queryOcect_naglowek = queryOcect_naglowek.replace("@MHTOCECT@", "null");
				queryOcect_naglowek = queryOcect_naglowek.replace("@MTVOCECT@", "null");
				queryOcect_naglowek = queryOcect_naglowek.replace("@ECIOCECT@", dataPlatnosci);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DOEOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@TMSOCECT@", "1");
				queryOcect_naglowek = queryOcect_naglowek.replace("@PIXOCECT@", nrFaktury);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DVMOCECT@", dvmocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@MDDOCECT@", "null");
				queryOcect_naglowek = queryOcect_naglowek.replace("@MDCOCECT@", "null");
				queryOcect_naglowek = queryOcect_naglowek.replace("@RGJOCECT@", rgjocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@RGDOCECT@", rgdocect);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DDVOCECT@", "");
				queryOcect_naglowek = queryOcect_naglowek.replace("@DVLOCECT@", dataRejestracji);
				queryOcect_naglowek = queryOcect_naglowek.replace("@DIVOCECT@", kodWaluty);
				queryOcect_naglowek = queryOcect_naglowek.replace("@VIROCECT@", valoedvc);

				// The header is written before the VAT and posting lookups, so a later "Brak
				// wyników" return leaves it in ocect.
				executeQuery(connectionDss, queryOcect_naglowek);
				licznik += 1;

				/*
				 * Wpisywanie VAT
				 */
				String kodVat = (String) processContextMap.get("kod_vat");
				String stawkaVat = (String) processContextMap.get("stawka_vat");
				String wartoscVat = (String) processContextMap.get("wartosc_vat");

				// Rates and codes are split on semicolons with trailing empties kept; position n
				// of each list describes VAT line n+1, which posting lines refer to through
				// nr_linii_vat.
				String[] stawkaVatTab = stawkaVat.split(";", -1);
				String[] kodVatTab = kodVat.split(";", -1);
				/*
				 * Pobranie CPCOETVA
				 */
				log.debug("Pobranie z qualiaca danej 'cptocect'");
				String queryCptocect = getQueryFromDB(connection, "proces_faktur", "GECT, cptocect");

				// With an empty kod_vat no VAT rows are written, yet kodVatTab and stawkaVatTab
				// still hold entries that posting lines index, so stawka_vat must hold a parseable
				// rate whenever posting lines exist.
				if (kodVat.compareTo("") != 0) {

					String[] wartoscVatTab = wartoscVat.split(";", -1);

					for (int i = 0; i < kodVatTab.length; i++) {

						// Each VAT code is looked up per company to get its account CPCOETVA; a
						// code with no row returns a text message at once, leaving the header and
						// earlier VAT rows inserted.
						String queryCptocectRec = queryCptocect.replace("@kod_vat@", kodVatTab[i]);
						queryCptocectRec = queryCptocectRec.replace("@spolka@", spolka);

						List<Map<String, String>> resultQueryCptocectRec = executeQuery(connectionDss, queryCptocectRec);
						String cpcoetva = "";
						if (resultQueryCptocectRec.size() > 0) {
							cpcoetva = resultQueryCptocectRec.get(0).get("CPCOETVA");
						} else {
							String status = "Brak wynikow dla zapytania:" + queryCptocectRec;
							log.debug(status);
							return status;
						}

						// An empty account becomes "null", and "null" in any letter case skips the
						// row without advancing the counter, so the row counters stay consecutive.
						if (cpcoetva.compareTo("") == 0) {
							cpcoetva = "null";
						}

						if (!cpcoetva.equalsIgnoreCase("null")) {
							sLicznik = String.valueOf(licznik);

							String wartoscVatPln = "null";
							String wartoscVatWaluta = "null";
							String micocect = "null";

							// In PLN or PLZ the VAT amount goes to MTDOCECT; otherwise it goes to
							// MIDOCECT with zero in MICOCECT. wartosc_vat needs at least as many
							// entries as kod_vat, or indexing throws.
							if (waluta.compareTo("PLZ") == 0 || waluta.compareTo("PLN") == 0) {
								wartoscVatPln = wartoscVatTab[i];
							} else {
								micocect = "0";
								wartoscVatWaluta = wartoscVatTab[i];
							}

							String queryOcect_vat = queryOcect;

							queryOcect_vat = queryOcect_vat.replace("@NUIOCECT@", sLicznik);
							queryOcect_vat = queryOcect_vat.replace("@ETSOCECT@", spolka);
							queryOcect_vat = queryOcect_vat.replace("@TYPOCECT@", "C");
							queryOcect_vat = queryOcect_vat.replace("@NUMOCECT@", nrDokumentuId);
							queryOcect_vat = queryOcect_vat.replace("@JRNOCECT@", "ZAWF");
							queryOcect_vat = queryOcect_vat.replace("@DCROCECT@", outDf.format(currentData.getTime()));
							queryOcect_vat = queryOcect_vat.replace("@UCROCECT@", "WORKFLOW");
							queryOcect_vat = queryOcect_vat.replace("@LIBOCECT@", nrDokumentu + outDf.format(currentData.getTime()));
							queryOcect_vat = queryOcect_vat.replace("@LICOCECT@", nrDokumentu);
							queryOcect_vat = queryOcect_vat.replace("@DECOCECT@", outDf.format(currentData.getTime()));
							queryOcect_vat = queryOcect_vat.replace("@DEMOCECT@", dataWystawieniaFaktury);
							queryOcect_vat = queryOcect_vat.replace("@ECHOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@CPTOCECT@", cpcoetva);
							queryOcect_vat = queryOcect_vat.replace("@MTDOCECT@", wartoscVatPln);
							queryOcect_vat = queryOcect_vat.replace("@MTCOCECT@", mtcocect);
							queryOcect_vat = queryOcect_vat.replace("@NECOCECT@", "0");
							queryOcect_vat = queryOcect_vat.replace("@CGROCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@BUDOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DOSOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TVAOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@LIMOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@MIDOCECT@", wartoscVatWaluta);
							queryOcect_vat = queryOcect_vat.replace("@MICOCECT@", micocect);
							queryOcect_vat = queryOcect_vat.replace("@PIEOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TPIOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TIEOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TIAOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TIDOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@RGMOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DEVOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DIDOCECT@", didocect);
							queryOcect_vat = queryOcect_vat.replace("@VPROCECT@", vprocect);
							queryOcect_vat = queryOcect_vat.replace("@DIMOCECT@", dimocect);
							queryOcect_vat = queryOcect_vat.replace("@UNOOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@QUOOCECT@", "0");
							queryOcect_vat = queryOcect_vat.replace("@BHTOCECT@", "null");
							queryOcect_vat = queryOcect_vat.replace("@MHTOCECT@", "null");
							queryOcect_vat = queryOcect_vat.replace("@MTVOCECT@", "null");
							queryOcect_vat = queryOcect_vat.replace("@ECIOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DOEOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@TMSOCECT@", "1");
							queryOcect_vat = queryOcect_vat.replace("@PIXOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DVMOCECT@", dvmocect);
							queryOcect_vat = queryOcect_vat.replace("@MDDOCECT@", "null");
							queryOcect_vat = queryOcect_vat.replace("@MDCOCECT@", "null");
							queryOcect_vat = queryOcect_vat.replace("@RGJOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@RGDOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DDVOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DVLOCECT@", "");
							queryOcect_vat = queryOcect_vat.replace("@DIVOCECT@", kodWaluty);
							queryOcect_vat = queryOcect_vat.replace("@VIROCECT@", valoedvc);

							executeQuery(connectionDss, queryOcect_vat);
							licznik += 1;
						}

					}
				}

				/*
				 * Wpisywanie danych z dekretacji
				 */
				String konto = (String) processContextMap.get("konto");
				String mpk = (String) processContextMap.get("mpk");
				String wartoscDekretacji = (String) processContextMap.get("wartosc_tab_dekretacji");
				String nrLiniiVat = (String) processContextMap.get("nr_linii_vat");
				String opisTransakcji = null;

				if (processContextMap.containsKey("opis_transakcji")) {
					opisTransakcji = (String) processContextMap.get("opis_transakcji");
				}

				if (konto.compareTo("") != 0) {
					String[] kontoTab = konto.split(";", -1);
					String[] mpkTab = mpk.split(";", -1);
					String[] wartoscDekretacjiTab = wartoscDekretacji.split(";", -1);
					String[] nrLiniiVatTab = nrLiniiVat.split(";", -1);
					String[] opisTransakcjiTab = null;
					if (opisTransakcji != null) {
						opisTransakcjiTab = opisTransakcji.split(";", -1);
					}
					// Pobranie CGBOECPT I STVOECPT
					for (int i = 0; i < kontoTab.length; i++) {
						sLicznik = String.valueOf(licznik);

						String sNrLiniiVat = nrLiniiVatTab[i];
						int iNrLiniiVat = 1;
						if (sNrLiniiVat.compareTo("") != 0) {
							iNrLiniiVat = Integer.valueOf(sNrLiniiVat);
							if (iNrLiniiVat == 0) {
								iNrLiniiVat = 1;
							}
						}

						String limocect = "";
						if (opisTransakcjiTab != null) {
							limocect = opisTransakcjiTab[i];
						}

						String wartoscPln = "null";
						String wartoscWaluta = "null";
						String kwotaVat = "null";
						String micocect = "null";

						// The VAT amount is rate/100 times the line amount, rounded to two places
						// by CUFTools.Round, e.g. rate 23 and amount 100 give 23.0. Double.valueOf
						// accepts only a dot as decimal separator, so an entry such as "100,50"
						// throws NumberFormatException here.
						double dWartosc = 0;
						wartoscWaluta = wartoscDekretacjiTab[i];
						dWartosc = Double.valueOf(wartoscWaluta);

						double stawkaVatLinii = Double.valueOf(stawkaVatTab[iNrLiniiVat - 1]);
						double dVat = (stawkaVatLinii / 100) * dWartosc;
						dVat = CUFTools.Round(dVat, 2);
						kwotaVat = String.valueOf(dVat);

						// In PLN or PLZ the line amount moves from the currency column to the PLN
						// column; otherwise it stays as the currency amount and MICOCECT becomes
						// 0.
						if (waluta.compareTo("PLZ") == 0 || waluta.compareTo("PLN") == 0) {
							wartoscWaluta = "null";
							wartoscPln = wartoscDekretacjiTab[i];

						} else {
							micocect = "0";
						}

						/*
						 * Pobranie BUDOCECT I subpole STVOECPT
						 */
						log.debug("Pobranie BUDOCECT i STVOECPT z Qualiac");
						String stvoecpt = "";

						// The template is fetched again for every line and must return CGBOECPT
						// and STVOECPT for the account; no row ends the method with a text
						// message, leaving earlier rows written.
						String queryBudocect = getQueryFromDB(connection, "proces_faktur", "GECT, Budocect");
						queryBudocect = queryBudocect.replace("@konto@", kontoTab[i]);
						queryBudocect = queryBudocect.replace("@spolka@", spolka);
						List<Map<String, String>> resultQueryBudocect = executeQuery(connectionDss, queryBudocect);
						String budocect = "";
						if (resultQueryBudocect.size() > 0) {
							budocect = resultQueryBudocect.get(0).get("CGBOECPT");
							stvoecpt = resultQueryBudocect.get(0).get("STVOECPT");
						} else {
							String status = "Brak wyników dla zapytania: " + queryBudocect;
							log.debug(status);
							return status;
						}
						// A column absent from the result makes get return null, so both are set
						// to empty text before use.
						if (budocect == null) {
							budocect = "";
						}
						if (stvoecpt == null) {
							stvoecpt = "";
						}

						log.debug("CGBOECPT: " + budocect + ", STVOECPT:" + stvoecpt);
						/*
						 * Ustalenie czy stvoecpt=TAK i przypisanie danych do
						 * TVAOCECT itp.
						 */
						String tvaocect = "";
						String bhtocect = "null";
						String mhtocect = "null";
						String mtvocect = "null";
						// Only when STVOECPT equals TAK, ignoring case, does the line carry the
						// VAT code of its VAT line, the line amount in both base columns and the
						// computed VAT; otherwise those columns stay empty or NULL.
						if (stvoecpt.compareToIgnoreCase("TAK") == 0) {
							log.debug("stvoecpt = Tak. Przypisujemy dane");
							tvaocect = kodVatTab[iNrLiniiVat - 1];
							bhtocect = wartoscDekretacjiTab[i];
							mhtocect = wartoscDekretacjiTab[i];
							mtvocect = kwotaVat;
							log.debug("tvaocect= " + tvaocect + ", bhtocect/mhtocect= " + mhtocect + ", mtvocect= " + kwotaVat);
						}

						// Posting rows are built inline, not from the stored template: text values
						// are quoted, numbers go in bare with commas turned into dots, the text
						// "null" becomes SQL NULL, and an empty rate valoedvc also becomes NULL.
						// Column names and values must stay matched by position.
						String insertQuery = "INSERT INTO ocect (NUIOCECT, ETSOCECT, TYPOCECT, NUMOCECT, JRNOCECT, DCROCECT,"
								+ " UCROCECT, LIBOCECT, LICOCECT, DECOCECT, DEMOCECT, ECHOCECT, CPTOCECT,"
								+ " MTDOCECT, MTCOCECT, NECOCECT, CGROCECT, BUDOCECT, DOSOCECT, TVAOCECT, LIMOCECT,"
								+ " MIDOCECT, MICOCECT, PIEOCECT, TPIOCECT, TIEOCECT, TIAOCECT, TIDOCECT, RGMOCECT,"
								+ " DEVOCECT, DIDOCECT," + " VPROCECT, DIMOCECT, UNOOCECT, QUOOCECT, BHTOCECT, MHTOCECT,"
								+ " MTVOCECT, ECIOCECT, DOEOCECT, TMSOCECT, PIXOCECT, DVMOCECT, MDDOCECT, MDCOCECT,"
								+ " RGJOCECT, RGDOCECT, DDVOCECT, DVLOCECT, DIVOCECT, VIROCECT)" + " VALUES (" + sLicznik + ","
								+ " '" + (spolka == null ? "" : spolka) + "'," + " 'C'," + " '" + (nrDokumentuId == null ? "" : nrDokumentuId) + "',"
								+ " 'ZAWF'," + " '" + outDf.format(currentData.getTime()) + "'," + " 'WORKFLOW'," + " '"
								+ nrDokumentu + outDf.format(currentData.getTime()) + "'," + " '" + nrDokumentu + "'," + " '"
								+ outDf.format(currentData.getTime()) + "'," + " '" + dataWystawieniaFaktury + "'," + " ''," + " '"
								+ kontoTab[i] + "'," + " " + (wartoscPln.compareTo("null") == 0 ? "null" : wartoscPln.replace(",", "."))
								+ "," + " " + (mtcocect.compareTo("null") == 0 ? "null" : mtcocect.replace(",", ".")) + ", " + "0,"
								+ " '" + mpkTab[i] + "'," + " '" + budocect + "'," + " ''," + " '" + tvaocect + "'," + " '" + limocect
								+ "'," + " " + (wartoscWaluta.compareTo("null") == 0 ? "null" : wartoscWaluta.replace(",", ".")) + ","
								+ " " + (micocect.compareTo("null") == 0 ? "null" : micocect.replace(",", ".")) + "," + " '',"
								+ " ''," + " ''," + " ''," + " ''," + " ''," + " '',"
								+ " '" + didocect + "',"
								+ " " + (vprocect.compareTo("null") == 0 ? "null" : vprocect.replace(",", ".")) + "," + " '"
								+ dimocect + "'," + " ''," + " 0.0," + " "
								+ (bhtocect.compareTo("null") == 0 ? "null" : bhtocect.replace(",", ".")) + "," + " "
								+ (mhtocect.compareTo("null") == 0 ? "null" : mhtocect.replace(",", ".")) + "," + " "
								+ (mtvocect.compareTo("null") == 0 ? "null" : mtvocect.replace(",", ".")) + "," + " ''," + " ''," + " 1,"
								+ " ''," + " '" + dvmocect + "'," + " null," + " null," + " ''," + " ''," + " ''," + " ''," + " '"
								+ kodWaluty + "'," + " " + (valoedvc.compareTo("") == 0 ? "null" : valoedvc.replace(",", ".")) + ")";

						executeQuery(connectionDss, insertQuery);
						licznik += 1;
					}
				}

				// Reaching here means every insert ran; the status stays "ok" unless komunikat
				// reports otherwise.
				String status = "ok";

				/*
				 * Wywolanie procedur KONTO_OCECT i DOPISZ_OCECT
				 */
				ArrayList<Object[]> parameters = new ArrayList<Object[]>();
				// The document number is the single IN argument; both procedure calls share this
				// list, and the OUT maps they return are not read.
				parameters.add(new Object[] { nrDokumentuId, "IN" });
				log.debug("Wywolanie procedury KONTO_OCECT");
				executeProcedure("mpm", "KONTO_OCECT", parameters, connectionDss);

				log.debug("Wywolanie procedury DOPISZ_OCECT");
				executeProcedure("mpm", "DOPISZ_OCECT", parameters, connectionDss);

				// Only the first komunikat row is read: a message starting with "OK:" gives "ok",
				// any other becomes an error text with its SYSDATA, and an empty table leaves
				// "ok"; a NULL message arrives as "" and so counts as an error.
				List<Map<String, String>> resultQueryKomunikat = executeQuery(connectionDss, "select KOMUNIKAT, SYSDATA from komunikat");
				if (resultQueryKomunikat.size() > 0) {
					String komunikat = resultQueryKomunikat.get(0).get("KOMUNIKAT");
					String sysdate = resultQueryKomunikat.get(0).get("SYSDATA");
					if (komunikat.startsWith("OK:")) {
						status = "ok";
					} else {
						status = "Wystąpił błąd transeru. SYSDATA komunikatu:" + sysdate + " Komunikat z IFS: " + komunikat;
					}
				}
				return status;

			} else {
				// An aggregate without GROUP BY yields one row, so this branch is reached only
				// when executeQuery returns no rows, e.g. on a closed connection; the message
				// shows the empty list's text.
				String status = "Brak wyników dla zapytania: " + resultQueryNuiocect;
				log.debug(status);
				return status;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/***************************************************
	 * Metoda dokonujaca transferu danych z Workflow do IFS (DI)
	 * 
	 * @param data
	 *            - lista rekordow tabeli ocect
	 * @throws Exception
	 ***************************************************/
	public static String transferGECT(Connection connection, Connection connectionDss, List<Map<String, String>> data) throws Exception {
		log.trace("************************* transferGECT() ********************");
		String nrDokumentuId = "";
		try {
			/*
			 * Ustalenie nr order najwyzej w tabeli OCECT aby dopisac dane
			 * wyzej zbiera
			 */
			int licznik = 0;
			log.debug("Pobranie numeru transferu");
			String queryNuiocect = "select nvl(max(nuiocect),10000)+1 as NUIOCECT from ocect";
			List<Map<String, String>> resultQueryNuiocect = executeQuery(connectionDss, queryNuiocect);
			if (resultQueryNuiocect.size() > 0) {
				// Counter as in the map-based overload: table maximum plus one, or 10001 for an
				// empty table, raised by 1 after each row.
				licznik = Integer.valueOf(resultQueryNuiocect.get(0).get("NUIOCECT"));
				String sLicznik = String.valueOf(licznik);

				/*
				 * Zapytanie tworzace rekordy tabeli ocect
				 */
				String queryOcect = getQueryFromDB(connection, "proces_faktur", "INSERT ocect");

				// Every row needs all the keys read below; a missing key makes get return null,
				// and String.replace throws NullPointerException on a null replacement, after any
				// earlier rows were already inserted.
				for (int i = 0; i < data.size(); i++) {
					String queryOcect_naglowek = queryOcect;

					queryOcect_naglowek = queryOcect_naglowek.replace("@NUIOCECT@", sLicznik);
					queryOcect_naglowek = queryOcect_naglowek.replace("@ETSOCECT@", data.get(i).get("ETSOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TYPOCECT@", data.get(i).get("TYPOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@NUMOCECT@", data.get(i).get("NUMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@JRNOCECT@", data.get(i).get("JRNOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DCROCECT@", data.get(i).get("DCROCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@UCROCECT@", data.get(i).get("UCROCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@LIBOCECT@", data.get(i).get("LIBOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@LICOCECT@", data.get(i).get("LICOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DECOCECT@", data.get(i).get("DECOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DEMOCECT@", data.get(i).get("DEMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@ECHOCECT@", data.get(i).get("ECHOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@CPTOCECT@", data.get(i).get("CPTOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MTDOCECT@", data.get(i).get("MTDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MTCOCECT@", data.get(i).get("MTCOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@NECOCECT@", data.get(i).get("NECOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@CGROCECT@", data.get(i).get("CGROCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@BUDOCECT@", data.get(i).get("BUDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DOSOCECT@", data.get(i).get("DOSOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TVAOCECT@", data.get(i).get("TVAOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@LIMOCECT@", data.get(i).get("LIMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MIDOCECT@", data.get(i).get("MIDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MICOCECT@", data.get(i).get("MICOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@PIEOCECT@", data.get(i).get("PIEOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TPIOCECT@", data.get(i).get("TPIOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TIEOCECT@", data.get(i).get("TIEOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TIAOCECT@", data.get(i).get("TIAOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TIDOCECT@", data.get(i).get("TIDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@RGMOCECT@", data.get(i).get("RGMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DEVOCECT@", data.get(i).get("DEVOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DIDOCECT@", data.get(i).get("DIDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@VPROCECT@", data.get(i).get("VPROCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DIMOCECT@", data.get(i).get("DIMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@UNOOCECT@", data.get(i).get("UNOOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@QUOOCECT@", data.get(i).get("QUOOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@BHTOCECT@", data.get(i).get("BHTOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MHTOCECT@", data.get(i).get("MHTOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MTVOCECT@", data.get(i).get("MTVOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@ECIOCECT@", data.get(i).get("ECIOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DOEOCECT@", data.get(i).get("DOEOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@TMSOCECT@", data.get(i).get("TMSOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@PIXOCECT@", data.get(i).get("PIXOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DVMOCECT@", data.get(i).get("DVMOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MDDOCECT@", data.get(i).get("MDDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@MDCOCECT@", data.get(i).get("MDCOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@RGJOCECT@", data.get(i).get("RGJOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@RGDOCECT@", data.get(i).get("RGDOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DDVOCECT@", data.get(i).get("DDVOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DVLOCECT@", data.get(i).get("DVLOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@DIVOCECT@", data.get(i).get("DIVOCECT"));
					queryOcect_naglowek = queryOcect_naglowek.replace("@VIROCECT@", data.get(i).get("VIROCECT"));

					// Values are spliced in as raw text, so each map value must already be in the
					// form the template expects for its placeholder, quotes and the text null
					// included.
					executeQuery(connectionDss, queryOcect_naglowek);
					licznik += 1;
					sLicznik = String.valueOf(licznik);
				}

				String status = "ok";

				/*
				 * Wywolanie procedur KONTO_OCECT i DOPISZ_OCECT
				 */
				ArrayList<Object[]> parameters = new ArrayList<Object[]>();
				parameters.add(new Object[] { nrDokumentuId, "IN" });
				log.debug("Wywolanie procedury KONTO_OCECT");
				executeProcedure("mpm", "KONTO_OCECT", parameters, connectionDss);

				log.debug("Wywolanie procedury DOPISZ_OCECT");
				executeProcedure("mpm", "DOPISZ_OCECT", parameters, connectionDss);

				List<Map<String, String>> resultQueryKomunikat = executeQuery(connectionDss, "select KOMUNIKAT, SYSDATA from komunikat");
				if (resultQueryKomunikat.size() > 0) {
					String komunikat = resultQueryKomunikat.get(0).get("KOMUNIKAT");
					String sysdate = resultQueryKomunikat.get(0).get("SYSDATA");
					if (komunikat.startsWith("OK:")) {
						status = "ok";
					} else {
						status = "Wystąpił błąd transeru. SYSDATA komunikatu:" + sysdate + " Komunikat z IFS: " + komunikat;
					}
					status = "test";
				}
				return status;

			} else {
				String status = "Brak wyników dla zapytania: " + resultQueryNuiocect;
				log.debug(status);
				return status;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Pobranie zapytań SQL
	 * 
	 * Metoda pobiera zapytanie na podstawie podanej nazwy. Nazwa jest zapisana
	 * w parametrze name tabeli pm_cust_queries
	 * 
	 * @param con
	 *            - otwarte polaczenie z BD przez uzytkownika
	 * @param processid
	 *            - id procesu w którym zapisane jest zapytanie
	 * @param queryName
	 *            - nazwa, po której identyfikowane jest zapytanie(zapisane w
	 *            tabeli pm_cust_queries)
	 * @return - string z poprawnym zapytaniem (gdy nazwa nie została znaleziona
	 *         ,zwraca pusty string)
	 */
	private static String getQueryFromDB(Connection con, String processid, String queryName) {
		// Reads pm_cust_queries filtered by processid and name through the platform's SQLFinder
		// and returns the query column as text; no row, a null column, or an exception gives "".
		log.trace("************************* getQueryFromDB() ********************");
		String queryResult = "";
		try {
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder sqlBuilder = new SQLBuilder();
			sqlBuilder.setQuery("SELECT query FROM pm_cust_queries");
			sqlBuilder.addScalar("query", StandardBasicTypes.STRING);
			sqlBuilder.addFilter(new SimpleSQLFilter("processid", processid, FilterOperator.EQ));
			sqlBuilder.addFilter(new SimpleSQLFilter("name", queryName, FilterOperator.EQ));
			List<Map<String, Object>> result = sqlFinder.find(sqlBuilder);
			// When several rows match, the first row in the order the finder returns wins.
			if (result.size() > 0 && result.get(0) != null && result.get(0).get("query") != null) {
				queryResult = result.get(0).get("query").toString();
			}
		} catch (Exception ex) {
			// Failures are logged and not rethrown, so callers receive an empty template and carry
			// on with it.
			log.error(ex.getMessage(), ex);
		}
		return queryResult;
	}
}
