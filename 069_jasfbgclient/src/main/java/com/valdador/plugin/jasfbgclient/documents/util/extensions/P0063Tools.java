/*
 * Lookups used by the archiving code. Most read configuration tables through VColumn and VRecord:
 * document types with their suffixes, department email addresses, and notification templates.
 * Those lookups first check that the needed columns exist, and fall back to an empty string or
 * null when they do not. The remaining helpers test whether the archive already holds a document
 * with a given registration number, read a template file from disk for getEmailTemplate, and add a
 * process comment as the admin user. DocTools.wyslijPowiadomienie calls getEmailAdresForDepartment
 * and getEmailTemplate.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions;

import com.talrarex.util.virtualtables.Record;
import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class P0063Tools {
	private static Logger log = Logger.getLogger(P0063Tools.class);
	private static SQLFinder finder = FinderFactory.getSQLFinder();

	/**
	 * Returns the kol_sufix of the rows for this activity type whose kol_typ_dokumentu equals
	 * document_type. Returns an empty string when a column is missing or no row matches.
	 */
	public static String getCodeSuffixForDocumentType(String activity_type, String document_type) {
		String answer = "";

		if (!VColumn.exists("tab_typy_dokumentow", "kol_typ_czynnosci") || !VColumn.exists("tab_typy_dokumentow", "kol_typ_dokumentu") || !VColumn.exists("tab_typy_dokumentow", "kol_sufix")) {

			return answer;
		}

		ArrayList<Record> alRec = VRecord.getRecordsWhere("tab_typy_dokumentow", "kol_typ_czynnosci", activity_type);
		for (int i = 0; i < alRec.size(); i++) {

			try {
				Record rec = (Record) alRec.get(i);
				String value = (String) rec.getValue("kol_typ_dokumentu");
				log.trace("Dla danych " + activity_type + " pobrano wartosc " + value);
				// Later matching rows overwrite earlier ones: two matches with suffixes A and then
				// B return B. A null document_type makes compareTo throw, and that row's catch
				// logs it.
				if ((value != null) && (value.compareTo(document_type) == 0)) {
					log.trace("Wartość '" + value + "' zgodna z porównywaną: " + document_type);
					String code_value = (String) rec.getValue("kol_sufix");
					if (code_value != null) {
						answer = code_value;
					}
				}

			} catch (Exception e) {

				log.error("Błąd podczas odczytywania wartości konfiguracyjnych.");
				log.error(e.getMessage(), e);
			}
		}
		return answer;

	}

	/**
	 * The reverse of getCodeSuffixForDocumentType, with the same last-match-wins rule.
	 */
	public static String getDocumentTypeForCodeSuffix(String activity_type, String document_type_code) {
		String answer = "";

		if (!VColumn.exists("tab_typy_dokumentow", "kol_typ_czynnosci") || !VColumn.exists("tab_typy_dokumentow", "kol_typ_dokumentu") || !VColumn.exists("tab_typy_dokumentow", "kol_sufix")) {

			return answer;
		}

		ArrayList<Record> alRec = VRecord.getRecordsWhere("tab_typy_dokumentow", "kol_typ_czynnosci", activity_type);
		for (int i = 0; i < alRec.size(); i++) {

			try {
				Record rec = (Record) alRec.get(i);
				String value = (String) rec.getValue("kol_sufix");
				// A missing suffix counts as an empty string, so an empty document_type_code
				// matches rows that have no suffix.
				if (value == null) {
					value = "";
				}
				log.trace("Dla danych " + activity_type + " pobrano wartosc " + value);
				if (value.compareTo(document_type_code) == 0) {
					log.trace("Wartość '" + value + "' zgodna z porównywaną: " + document_type_code);
					String code_value = (String) rec.getValue("kol_typ_dokumentu");
					if (code_value != null) {
						answer = code_value;
					}
				}

			} catch (Exception e) {

				log.error("Błąd podczas odczytywania wartości konfiguracyjnych.");
				log.error(e.getMessage(), e);
			}
		}
		return answer;

	}

	/**
	 * sprawdza czy istnieje dokument o numerze ewidencyjnym przekazanym jako
	 * argument, zwraca true jesli dokument istnieje, zwraca false jeśli nie
	 * istnieje
	 * 
	 * @param typ_czynnosci
	 * @param numer_ewidencyjny
	 * @return
	 */
	public static boolean checkIfDocumentExistInArchive(String typ_czynnosci, String numer_ewidencyjny) {

		boolean answer = false;

		String className = "";
		long indexId = 0;
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();

		// Four exact activity-type strings each map to a class name and the index id of its
		// registration number. Any other value leaves className empty and indexId at 0.
		if (typ_czynnosci.compareTo("Dokumenty WYWÓZ") == 0) {
			className = "Dokumenty celne eksportowe";
			indexId = 4;
		} else if (typ_czynnosci.compareTo("Dokumenty TRANZYT") == 0) {
			className = "Dokumenty celne tranzytowe";
			indexId = 20;
		} else if (typ_czynnosci.compareTo("Dokumenty PRZYWÓZ") == 0) {
			className = "Dokumenty celne importowe";
			indexId = 12;

		} else if (typ_czynnosci.compareTo("Dokumenty INNE") == 0) {
			className = "Dokumenty celne inne";
			indexId = 31;

		}

		DocumentClass documentClass = documentClassService.getDocumentClass(className);
		long documentClassId = documentClass.getId();
		Map<Long, Object> idx = new HashMap<Long, Object>();
		// The search is keyed by index id, so documents match when that index equals
		// numer_ewidencyjny. Only the total count of the result is used.
		idx.put(indexId, numer_ewidencyjny);
		List<Sorter> sorters = new ArrayList<Sorter>();
		CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClassId, idx, sorters, 0, 0);

		long total = result.getTotal();

		if (total > 0) {
			answer = true;

		}

		return answer;
	}

	/**
	 * Na podstawie nazwy placówki pobiera z tabeli zewnętrznej backendu
	 * konfigurację adresu email dla placówki Jeśli dla placowki nie istnieje
	 * wpis o konfiguracji adresu email zwraca pusty tekst
	 * 
	 * @param department
	 * @return
	 */
	public static String getEmailAdresForDepartment(String department) {
		// Of the rows for this department, the last one with a non-null address wins. Returns an
		// empty string when the columns are missing or nothing matches.
		String answer = "";

		if (!VColumn.exists("tab_placowki", "kol_placowka") || !VColumn.exists("tab_placowki", "kol_adres_email")) {

			return answer;
		}

		ArrayList<Record> alRec = VRecord.getRecordsWhere("tab_placowki", "kol_placowka", department);
		for (int i = 0; i < alRec.size(); i++) {

			try {
				Record rec = (Record) alRec.get(i);
				String value = (String) rec.getValue("kol_adres_email");
				if (value != null) {
					answer = value;
				}

			} catch (Exception e) {

				log.error("Błąd podczas odczytywania wartości konfiguracyjnych.");
				log.error(e.getMessage(), e);
			}
		}
		return answer;

	}

	/**
	 * Pobiera z tabeli zewnetrznej backendu dla podanego typu grupy dokumentow
	 * oraz przyczyny powiadomienia szablon wiadomosci o archiwizacji Jeśli dla
	 * podanej przyczyny nie skonfigurowano powiadomienia email, zwraca wartość
	 * null
	 * 
	 * @param typ_grupy_dokumentow
	 * @param reason
	 * @return
	 */
	public static EmailTemplate getEmailTemplate(String typ_grupy_dokumentow, String reason) {
		// Only the first row matching both the group type and the reason is used. Its kol_wysylac
		// must equal Tak, ignoring case, or null is returned.
		EmailTemplate emailTemplate = null;

		if (!VColumn.exists("tab_szablony_powiadomien", "kol_przyczyna") || !VColumn.exists("tab_szablony_powiadomien", "kol_temat") || !VColumn.exists("tab_szablony_powiadomien", "kol_szablon")
				|| !VColumn.exists("tab_szablony_powiadomien", "kol_typ") || !VColumn.exists("tab_szablony_powiadomien", "kol_wysylac")) {
			log.error("Nie poprawna struktura tabeli zewnetrznej.");
			return emailTemplate;
		}

		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("kol_typ", typ_grupy_dokumentow);
		conditions.put("kol_przyczyna", reason);
		List<Record> alRec = VRecord.getRecordsWhere("tab_szablony_powiadomien", conditions);
		if (alRec != null && alRec.size() > 0) {
			String czy_wlaczyc = (String) alRec.get(0).getValue("kol_wysylac");
			if (czy_wlaczyc != null && czy_wlaczyc.equalsIgnoreCase("Tak")) {
				String subject = (String) alRec.get(0).getValue("kol_temat");
				String template_path = (String) alRec.get(0).getValue("kol_szablon");

				emailTemplate = new EmailTemplate();
				emailTemplate.setEmailSubject(subject);

				// Both the file contents and the path are stored; DocTools passes only the path to
				// the mail content.
				String template = readTemplateFromDisk(template_path);
				emailTemplate.setEmailTemplate(template);
				emailTemplate.setEmailTemplatePath(template_path);

			} else {
				log.debug("Powiadomienie wylaczone dla: " + reason + ", typu: " + typ_grupy_dokumentow);
			}
		} else {
			log.info("Brak tytułu lub treści maila dla przyczyny '" + reason + "', mail nie zostanie wysłany.");
		}

		return emailTemplate;
	}

	/**
	 * Odczytuje treść szablonu powiadomienia z dysku na podstawie przekazanej
	 * ścieżki
	 * 
	 * @param sTemplatePath
	 * @return
	 */
	private static String readTemplateFromDisk(final String sTemplatePath) {
		log.debug("************ readTemplate **************");
		String sTemplate = "";
		FileInputStream fis;
		try {
			fis = new FileInputStream(sTemplatePath);
			BufferedInputStream bis = new BufferedInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF8"));
			String sLine = null;
			while ((sLine = br.readLine()) != null) {
				sLine = sLine.trim();
				sTemplate += sLine + "\n";
			}
			fis.close();

		} catch (FileNotFoundException e) {

			log.error("Nie znaleziono pliku o podanej ścieżce " + sTemplatePath);
			log.error(e.getMessage(), e);

			return "";
		} catch (IOException e) {

			log.error("Nie mozna bylo odczytac pliku z podanej ścieżki " + sTemplatePath);
			log.error(e.getMessage(), e);

			return "";
		}

		log.debug("************ readTemplate finished **************");
		return sTemplate;
	}

	/**
	 * Dodaje notatkę do procesu jako admin, wcześniej sprawdza czy notatka nie
	 * jest pusta
	 * 
	 * @param sComment
	 * @param sActivityId
	 * @param sProcessId
	 */
	public static void addCommentAsAdmin(String sComment, String sActivityId, String sProcessId) {
		// A null, empty or whitespace-only comment is skipped without touching CommentService.
		if (sComment == null || sComment.trim().isEmpty()) {
			return;
		}

		CommentService commentService = ServiceFactory.getCommentService();

		Date date = new Date();
		Comment comment = new Comment();
		comment.setActivityId(sActivityId);
		comment.setComment(sComment);
		comment.setProcessId(sProcessId);
		// The timestamp is the current time in milliseconds, and the author is always the fixed
		// user id admin.
		comment.setTimestamp(date.getTime());
		comment.setUserId("admin");
		commentService.createComment(comment);
	}

}
