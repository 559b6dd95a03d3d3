/*
 * Indexes a newly stored document of the "ZLEC_SPED" class: it reads the document's current
 * barcode, branch and type index values from its class index table, then looks the barcode up in a
 * remote web service to fill more index columns. When a barcode is present and the main document
 * is not a duplicate, it gives the document a yearly sequence-based ID and writes all mapped
 * indexes back in one UPDATE. It queues the document for another lookup if the service returned
 * nothing, and sends a notification whose reason reflects the outcome. Documents with no barcode,
 * or duplicate main documents, are deleted. handleEvent opens the database connection that
 * proceedNewDocument uses and closes it afterwards.
 */
package com.valdador.plugin.jasfbgclient.documents;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.DocumentData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.DocTools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.P0063Tools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.KlasaDokumentow;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class ProceedNewDocumentSpedycyjne implements DocumentEventHandler {

	/**
	 * The constructor argument is accepted but ignored, so every instance behaves the same.
	 */
	public ProceedNewDocumentSpedycyjne(String param) {

	}

	private static Logger log = Logger.getLogger(ProceedNewDocumentSpedycyjne.class);

	/**
	 * Being static synchronized, the method locks on the class, so calls from any instance or from
	 * handleEvent run one at a time. Precondition: conn is open, because the UPDATE and the
	 * retry-queue INSERT run on it.
	 */
	public static synchronized void proceedNewDocument(DocumentData dd, boolean sendEmail, Connection conn,
			Integer attempt) throws Exception {

		long file_id = dd.getLFileId();
		long doc_class_id = dd.getLDocClassId();

		// Pobierz informacje o klasie dokumentu
		KlasaDokumentow config = DocTools.pobierzKonfiguracjeKlasyDokumentow("ZLEC_SPED", doc_class_id);
		String nazwa_klasy_dokumentow = config.getNazwa();
		// Column names are built as "idx000" plus the column id that the class mapping gives for
		// an index name. For example, mapped id 3 gives "idx0003".
		String idx_numer_ewidencyjny = "idx000" + String.valueOf(config.getMapping()
				.get(config.getNazwa_kod_kreskowy()));
		String idx_placowka = "idx000" + String.valueOf(config.getMapping().get(config.getNazwa_placowka()));
		String idx_typ_dokumentu = "idx000" + String.valueOf(config.getMapping().get(config.getNazwa_typ_dokumentu()));

		// Pobierz aktualne indeksy dokumentu, kod kreskowy i placówkę
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		String query = "SELECT DISTINCT * FROM pm_idx000@docClassId@ WHERE fileid = '@fileId@'";
		// The class id picks the table and the file id picks the row. Both come from dd, so they
		// are numbers, not user text.
		query = query.replace("@docClassId@", String.valueOf(doc_class_id)).replace("@fileId@", String.valueOf(file_id));

		builder.setQuery(query);
		builder.addScalar(idx_numer_ewidencyjny, StandardBasicTypes.STRING);
		builder.addScalar(idx_placowka, StandardBasicTypes.STRING);
		builder.addScalar(idx_typ_dokumentu, StandardBasicTypes.STRING);

		List<Map<String, Object>> listOfResults = finder.find(builder);
		Map<String, Object> currentIndexes = null;
		// Only the first row is used. If the query returns no rows, get(0) throws and the whole
		// method stops before anything is written.
		currentIndexes = (HashMap<String, Object>) listOfResults.get(0);

		String kod_kreskowy = (String) currentIndexes.get(idx_numer_ewidencyjny);
		// A missing barcode becomes an empty string, which lets split run and makes barcodeRead
		// stay false further down.
		if (kod_kreskowy == null)
			kod_kreskowy = "";

		String placowka = (String) currentIndexes.get(idx_placowka);
		String typ_dokumentu = (String) currentIndexes.get(idx_typ_dokumentu);


		String kod_typu_dokumentu = "";
		log.debug("kod_kreskowy: " + kod_kreskowy + ", placowka: " + placowka + ", typ_dokumentu: " + typ_dokumentu);
		// The barcode is split only when it has exactly one hyphen. "ABC-12" gives barcode "ABC"
		// and suffix "12". "A-B-C" and "ABC" are kept whole, with an empty suffix.
		String[] numer_ewidencyjny_splitted = kod_kreskowy.split("-");
		if (numer_ewidencyjny_splitted.length == 2) {
			kod_kreskowy = numer_ewidencyjny_splitted[0];
			kod_typu_dokumentu = numer_ewidencyjny_splitted[1];
		}

		// jesli uzytkownik nie uzupelnil typ_dokumentu to szukamy w mapingu
		// typow dokumentow
		if (typ_dokumentu == null || typ_dokumentu.length() == 0) {
			// A type typed in by the user wins. Otherwise the suffix taken from the barcode is
			// mapped to a document type for this class.
			typ_dokumentu = P0063Tools.getDocumentTypeForCodeSuffix(config.getNazwa(), kod_typu_dokumentu);
		}

		log.debug("typ_dokumentu: " + typ_dokumentu);
		// jesli zdefiniowano grupowanie to zmien kod by byl zgodny z nim
		if (config.getRegexp_group() != null && !config.getRegexp_group().equals("")
				&& !config.getReplace_group().equals("")) {
			// Grouping rewrites the barcode with the configured pattern and replacement. The
			// rewritten code is what the service lookup, the duplicate check and the saved index
			// all use.
			kod_kreskowy = DocTools.zmienKodKresowyZgrupuj(kod_kreskowy, config.getRegexp_group(),
					config.getReplace_group());
		}

		// Sprawdzamy czy udało sie odczytać kod kreskowy
		boolean barcodeRead = false;
		// This becomes true only when the service returned at least one key-value pair, even if
		// none of the keys are mapped. It drives both the retry queue and the notification reason.
		boolean webServiceDataFound = false;

		HashMap<String, String> newIndecies = new HashMap<String, String>();
		if (kod_kreskowy != null && kod_kreskowy.length() != 0) {
			log.debug("kod_kreskowy nie jest pusty. barcodeRead = true");
			barcodeRead = true;
			// Any failure in the remote calls is logged and swallowed. webServiceDataFound then
			// stays false, and processing goes on with only the local indexes.
			try {            

				log.debug("Uruchomienie WebService");

				JasFbgServiceStub stub = new JasFbgServiceStub();
				log.debug("Utworzony STUB");

				// Double quotes are removed from the stored login and password before logging on.
				String username = SystemProperties.getString("JASFBGSERVICE.LOGIN").replace("\"", "");
				String pass = SystemProperties.getString("JASFBGSERVICE.PASS").replace("\"", "");
				JasFbgServiceStub.LogOn logOn = new JasFbgServiceStub.LogOn();
				logOn.setUserName(username);
				logOn.setPassword(pass);
				com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.LogOnResponse logOnResponse = stub
						.logOn(logOn);
				// The key returned by logOn is passed as the ticket on the lookup request, so
				// logOn must come first.
				String authenticationKey = logOnResponse.getLogOnResult();

				log.trace("NUMBER: " + kod_kreskowy);

				JasFbgServiceStub.GetAdditionalInfo getAdditionalInfo = new JasFbgServiceStub.GetAdditionalInfo();
				getAdditionalInfo.setTicket(authenticationKey);
				getAdditionalInfo.setId(kod_kreskowy);
				getAdditionalInfo.setTyp("ZLEC_SPED");

				JasFbgServiceStub.GetAdditionalInfoResponse additionalInfoResponse = stub
						.getAdditionalInfo(getAdditionalInfo);
				JasFbgServiceStub.ArrayOfKeyValueOfstringstring result = additionalInfoResponse
						.getGetAdditionalInfoResult();

				if (result != null) {
					JasFbgServiceStub.KeyValueOfstringstring_type0[] keyValueWebService = result
							.getKeyValueOfstringstring();

					if (keyValueWebService != null && keyValueWebService.length > 0) {
						for (JasFbgServiceStub.KeyValueOfstringstring_type0 i : keyValueWebService) {
							String key = i.getKey();
							if(key != null && !key.equals("")){
								String value = i.getValue();

								if (value != null) {

									// nie wstawiamy do indeksów mappingu ktory
									// nie istnieje
									Long col_id = (Long) config.getMapping().get(key);
									// Pairs whose key has no column in the class mapping are
									// dropped, because there would be no index column to write
									// them to.
									if (col_id == null) {
										log.debug("Brak mappingu dla: " + key);
									} else {
										newIndecies.put(key, value);
									}
								}
							}
						}
						webServiceDataFound = true;
					}
				} else {
					log.info("Brak danych dla kodu: " + kod_kreskowy);
				}
			} catch (Throwable e) {
				log.error(e.getMessage(), e);
			}
		}

		// Dodanie do mapy indeksów nowych indekxów
		newIndecies.put(config.getNazwa_placowka(), placowka);
		newIndecies.put(config.getNazwa_kod_kreskowy(), kod_kreskowy);
		newIndecies.put(config.getNazwa_typ_dokumentu(), typ_dokumentu);

		// Dodanie aktualnej daty do indekxów
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new java.util.Date());
		newIndecies.put(config.getNazwa_data_archiwizacji(), currentDate);

		// Dodajemy status
		newIndecies.put(config.getNazwa_status(), "Aktywny");

		// Sprawdzamy czy dokument nie jest duplikatem o ile jest dokumentem
		// oryginalnym
		boolean main_file_duplicate = false;

		// Only documents of type "Dokument główny" are checked for duplicates. Documents of any
		// other type are never treated as duplicates.
		if (typ_dokumentu.equals("Dokument główny")) {
			main_file_duplicate = DocTools.checkDuplicate(kod_kreskowy, doc_class_id, file_id, idx_numer_ewidencyjny,
					idx_typ_dokumentu);
		}

		// Dodanie do mapy indeksów identyfikatora dokumentu
		String id_dokumentu = "";
		// An ID is given only to documents that will be kept. Empty-barcode and duplicate
		// documents get an empty ID.
		if (barcodeRead && !main_file_duplicate) {
			DecimalFormat df = new DecimalFormat("0000000");
			SimpleDateFormat yeardf = new SimpleDateFormat("yyyy");
			String year = yeardf.format(new java.util.Date());
			SequenceService sequs = ServiceFactory.getSequenceService();
			String sequenceName = "seq_id_dok_spedycyjne_".concat(year);
			// There is one sequence per year, created on first use to start at 1 and step by 1, so
			// numbering restarts each year.
			if (!sequs.sequenceExist(sequenceName)) {
				sequs.createSequence(sequenceName, 1, 1);
			}
			long number = sequs.getNextSequenceValue(sequenceName);
			// The number is padded to seven digits. Sequence value 42 gives the year, a slash,
			// then "0000042".
			id_dokumentu = year.concat("/").concat(df.format(number));
		}

		//tylko dla dokumentów które zostały poprawnie zarchiwizowone
		newIndecies.put(config.getNazwa_id_dokumentu(), id_dokumentu);

		//Wyprintowanie indeksów do logu
		DocTools.wyprintujIndeksyDoLoga(newIndecies);

		// JEŚLI POPRAWNY DOKUMENT
		if (barcodeRead && !main_file_duplicate) {

			// Uaktualnij indeksy dokumentu
			String updateQuery = "UPDATE pm_idx000@docClassId@ SET @values@ WHERE fileid = '@fileId@'";


			// Przygotowanie indeksow dokumentu do dalszego zapisu
			String values = "";
			List<String> valueParams = new ArrayList<String>();
			// Keys without a mapping (for example the "klasa" entry added later) are skipped.
			// Values are collected in the same order as their "=?" placeholders so the parameter
			// indexes line up.
			for (String key : newIndecies.keySet()) {
				if (config.getMapping().get(key) == null) {
					log.debug("Brak mappingu dla: " + key);
					continue;
				}
				String indexColumn = "idx000" + String.valueOf(config.getMapping().get(key));
				String value = newIndecies.get(key);
				valueParams.add(String.valueOf(value));
				if (values.length() == 0) {
					values = indexColumn + "=?";
				} else {
					values = values + ", " + indexColumn + "=?";
				}
			}

			updateQuery = updateQuery.replace("@docClassId@", String.valueOf(doc_class_id))
					.replace("@fileId@", String.valueOf(file_id)).replace("@values@", values);
			PreparedStatement updateStatement = conn.prepareStatement(updateQuery);
			try {
				for (int p = 0; p < valueParams.size(); p++) {
					// JDBC parameters start at 1, hence p + 1. A null value is written as the text
					// "null" because of String.valueOf at collection time.
					updateStatement.setString(p + 1, valueParams.get(p));
				}
				updateStatement.executeUpdate();
			} finally {
				updateStatement.close();
			}

			//Jesli nie udało się pobrac danych z webservice'u to wstaw
			// do tabeli do późniejszego przepytywania
			if (!webServiceDataFound && attempt < 4) {
				String insertQuery = "INSERT INTO pm_cust_documents (id, file_id, doc_class_id, attempt, status)"
						+ " VALUES (default, '" + file_id + "','" + doc_class_id + "'," + attempt + ",'To proceed')";
				InternalDataBase.executeNoResultQuery(conn, insertQuery);
			}
		}

		// Nazwa klasy dokumentow do powiadomienia
		newIndecies.put("klasa", config.getNazwa());

		//Jesli wymagane to wysyla maila z powiadomieniem
		if (sendEmail) {
			String reason = "";
			// The first matching case decides the reason. A duplicate whose service lookup also
			// failed is reported as missing data, not as a duplicate.
			if (!barcodeRead) {
				reason = "ARCHIWIZACJA_BRAK_KODU";
			} else if (!webServiceDataFound) {
				reason = "ARCHIWIZACJA_BRAK_DANYCH";
			} else if (main_file_duplicate) {
				reason = "ARCHIWIZACJA_DUPLIKAT";
			} else {
				reason = "ARCHIWIZACJA_POPRAWNA";
			}
			DocTools.wyslijPowiadomienie("ZLEC_SPED", file_id, placowka, reason, newIndecies, nazwa_klasy_dokumentow);
		}

		//		Jesli dokument nie ma podpietego kodu kreskowego lub jest duplikatem to wywala się go
		if (!barcodeRead || main_file_duplicate) {
			DocTools.usunDokumentZBazyIDysku(dd);
		}
	}

	public void handleEvent(WfActivityTransaction st, DocumentEvent de) throws Exception {
		DocumentData dd = de.getDocument();
		Connection conn = null;
		try {
			conn = InternalDataBase.connect();
			// The thread context class loader is switched to this class's loader for the call, and
			// the previous loader is restored in finally even when processing throws.
			ClassLoader previous = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
				proceedNewDocument(dd, true, conn, 1);
			} finally {
				Thread.currentThread().setContextClassLoader(previous);
			}
		} catch (Exception e) {
			// Exceptions are logged and not rethrown, so a failed document does not fail the
			// calling workflow transaction.
			log.error(e.getMessage(), e);
		} finally {
			if (conn != null) {
				try {
					// The connection is released in finally whether processing succeeded or not.
					// An error while disconnecting is only logged.
					InternalDataBase.distconnect(conn);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}
}
