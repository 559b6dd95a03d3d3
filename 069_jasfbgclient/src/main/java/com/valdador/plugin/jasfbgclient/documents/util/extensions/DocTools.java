/*
 * Static helpers used while archiving files into document classes. Duplicate-barcode checks and
 * index lookups run SQL built by replacing placeholders in text, against per-class tables named
 * pm_idx000 followed by the class id. The other helpers read a class's settings from the
 * configured document groups, rewrite barcodes with a regular expression, delete a document
 * through deleteAllDocumentVersions, and send template email notifications. The notification path
 * gets its recipient address and template from P0063Tools, and compares the reason with
 * Z.ARCHIWIZACJA_BRAK_KODU to decide whether to attach the file. The only shared state is the
 * static logger.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.util.DocumentData;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.Configuration;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.DodanieDoArchiwumConfig;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.GrupaDokumentow;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.config.KlasaDokumentow;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class DocTools {
	private static Logger log = Logger.getLogger(DocTools.class);

	/**
	 * Sprawdza czy w podanej klasie dokumentów istnieje podany kod
	 * kreskowy(dokument główny), zwraca true jeśli istnieje, false jeśli nie
	 * 
	 * @param kod_kreskowy
	 * @param doc_class_id
	 * @return
	 * @throws Exception
	 */

	public static boolean checkDuplicate(String kod_kreskowy, long doc_class_id, long file_id, String id_kod_kreskowy, String idx_typ_dok) throws Exception {
		// Each placeholder is replaced as plain text, so the table name ends with the class id: 7
		// gives pm_idx0007 and 12 gives pm_idx00012. The two column names come from the caller
		// unchanged. A row is found only when a different file holds the same barcode and has the
		// type literal that Z.DOKUMENT_GLOWY also holds.
		String query = "SELECT 1 as jeden FROM pm_idx000@docClassId@ WHERE @idIdxNrEwid@ = '@nrEwid@' AND fileid != '@fileId@' AND @idIdxTypDok@ = 'Dokument główny'";
		query = query.replace("@docClassId@", String.valueOf(doc_class_id));
		query = query.replace("@idIdxNrEwid@", id_kod_kreskowy);
		// Only the barcode value has its single quotes doubled, so O'B becomes the literal 'O''B'.
		query = query.replace("@nrEwid@", kod_kreskowy.replace("'", "''"));
		query = query.replace("@fileId@", String.valueOf(file_id));
		query = query.replace("@idIdxTypDok@", idx_typ_dok);
		
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(query);
		// Only whether a row exists matters, so one constant column aliased jeden is registered as
		// the scalar.
		builder.addScalar("jeden", StandardBasicTypes.STRING);
		List<Map<String, Object>> results_duplikaty = finder.find(builder);

		// A null or empty result both mean that no other file carries this barcode as its main
		// document.
		if (results_duplikaty != null && !results_duplikaty.isEmpty()) {
			log.debug("Duplikat kodu: " + kod_kreskowy + " w class doc " + doc_class_id);

			return true;
		}

		return false;
	}

	/**
	 * Walks config groups, then the named group, then its classes, and throws a distinct Exception
	 * at each level that is missing. Configuration.odczytajConfig is called again on every
	 * invocation.
	 */
	public static KlasaDokumentow pobierzKonfiguracjeKlasyDokumentow(String nazwa_grupy, long doc_class_id) throws Exception {
		log.debug("nazwa_grupy: " + nazwa_grupy + ", doc_class_id: " + doc_class_id);
		DodanieDoArchiwumConfig config = Configuration.odczytajConfig();

		Map<String, GrupaDokumentow> grupy_dokumentow = config.getGrupy_dokumentow();

		if (grupy_dokumentow == null) {
			throw new Exception("Brak grup dokumentow w pliku konfiguracyjnym");
		}

		GrupaDokumentow grupa_dokumentow = grupy_dokumentow.get(nazwa_grupy);

		if (grupa_dokumentow == null) {
			throw new Exception("Brak grupy dokumentow dla podanej nazwy w pliku konfiguracyjnym");
		}

		// doc_class_id is boxed to Long for this map lookup.
		KlasaDokumentow klasa_dokumentow = grupa_dokumentow.getKlasy_dokumentow().get(doc_class_id);

		if (klasa_dokumentow == null) {
			throw new Exception("Brak klasy dokumentow dla podanego doc id w pliku  konfiguracyjnym");
		}
		return klasa_dokumentow;
	}

	/**
	 * Fetches the index row of one file from the class table. The caller receives whatever map
	 * InternalDataBase.executeOneResultQuery builds from it.
	 */
	public static Map<String, String> pobierzDaneIndeksowPliku(Connection conn, long doc_class_id, long file_id) throws Exception {
		String query = "SELECT DISTINCT * FROM pm_idx000@docClassId@ WHERE fileid = '@fileId@'";
		query = query.replace("@docClassId@", String.valueOf(doc_class_id));
		query = query.replace("@fileId@", String.valueOf(file_id));

		return InternalDataBase.executeOneResultQuery(conn, query);
	}

	/**
	 * The replacement is applied only when the pattern occurs. replaceAll then rewrites every
	 * match using group references such as $2, and the result is trimmed. Example: the regexp
	 * ^(JAS)([0-9]+)$ with $2 turns JAS123 into 123. On no match, or on any exception such as a
	 * malformed pattern, the input is returned unchanged.
	 */
	public static String zmienKodKresowyZgrupuj(String kod_kreskowy, String regexp, String replace_group) {

		try {

			log.debug("kod: " + kod_kreskowy + ", regexp: " + regexp + ", replace_group: " + replace_group);
			Pattern p = Pattern.compile(regexp);
			Matcher m = p.matcher(kod_kreskowy);
			if (m.find()) {

				String output = m.replaceAll(replace_group);
				log.debug("nowy kod_kreskowy: " + output);
				kod_kreskowy = output.trim();
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return kod_kreskowy;
	}

	public static void usunDokumentZBazyIDysku(DocumentData dd) {
		// The class id is only logged; the document is loaded and deleted by file id alone.
		log.debug("usunDokumentZBazyIDysku(" + dd.getLDocClassId() + "," + dd.getLFileId() + ")");
		DocumentService documentService = ServiceFactory.getDocumentService();
		WfDocument wf = documentService.getDocument(dd.getLFileId());
		documentService.deleteAllDocumentVersions(wf);
		log.debug("usunDokumentZBazyIDysku(" + dd.getLDocClassId() + "," + dd.getLFileId() + ") OK");
	}

	/**
	 * Looks up the address, then the template, builds the template variables, optionally attaches
	 * the file, and sends. Every exception is logged and swallowed, so the caller never learns
	 * whether the mail went out.
	 */
	public static void wyslijPowiadomienie(String typ_grupy, long file_id, String placowka, String reason, Map<String, String> dane_do_powiadomien, String nazwa_klasy_dokumentow) {
		try {
			log.debug("wyslijPowiadomienie: typ_grupy: " + typ_grupy + ", placowka: " + placowka + ", file_id " + file_id + ", reason: " + reason);
			String emailAddress = P0063Tools.getEmailAdresForDepartment(placowka);
			List<String> emails = new ArrayList<String>();
			// The address is added to the recipient list before it is checked. The list is only
			// sent when the address is non-null and non-empty.
			emails.add(emailAddress);
			if (emailAddress != null && emailAddress.length() > 0) {

				EmailTemplate emailTemplate = P0063Tools.getEmailTemplate(typ_grupy, reason);

				// A null template means no matching template row exists, the table structure is
				// wrong, or sending is switched off for this group type and reason.
				if (emailTemplate != null) {

					MailSender sender = CufComponentFactory.getMailSender();
					MailConfiguration cfg = SystemMailConfiguration.getInstance();
					TemplateMailContent content = new TemplateMailContent();

					Map<String, String> tempMap = new HashMap<String, String>();
					// The caller's map is copied so that adding klasa and link does not change it.
					// A null map makes putAll throw, and the catch below logs that.
					tempMap.putAll(dane_do_powiadomien);

					// The decimal text of the file id is Base64-encoded: file id 42 gives "42",
					// which becomes NDI=.
					String docId_encoded = new String(Base64.encodeBase64(String.valueOf(file_id).getBytes("UTF-8")), "UTF-8");

					tempMap.put("klasa", nazwa_klasy_dokumentow);
					// The HTTPLink system property is the base of an HTML anchor to ShowFile.do.
					// The template receives the anchor as the variable link.
					String link = "<A href=\"" + SystemProperties.getString("HTTPLink") + "/ShowFile.do?fileName=" + docId_encoded + "\">Pokaż plik</A>";
					tempMap.put("link", link);

					content.setSubject(emailTemplate.getEmailSubject());
					content.setTemplatePath(emailTemplate.getEmailTemplatePath());
					content.setVariables(tempMap);

					SendReport report = new SendReport();

					// Only the missing-barcode reason attaches the archived file, under its own
					// file name and full path. A null reason throws here and ends in the catch.
					if(reason.compareTo(Z.ARCHIWIZACJA_BRAK_KODU) == 0) {
						FileService fileService = ServiceFactory.getFileService();
						WfFile file = fileService.getFile(file_id, new String[] {"documentClass"});
						List<String> files = new ArrayList<>();
						files.add(file.getFullPath());
						
						log.debug("Wiadomosc z zalacznikiem o nazwie: " + file.getFileName());
						content.addAttachment(file.getFileName(), file.getFullPath());
					}

					// send runs with ActivityService's class loader as the thread context loader.
					// The finally block restores the previous loader even when send throws.
					ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader((ActivityService.class).getClassLoader());
						report = sender.send(cfg, content, emails);
					} finally {
						Thread.currentThread().setContextClassLoader(previousContextClassLoader);
					}
					// A failed recipient is only logged at info level and nothing is retried.
					if (report.getFailedEmails() != null && !report.getFailedEmails().isEmpty()) {
						log.info("Nie udało się wysłać maila do użytkownika " + emailAddress + " o temacie: " + emailTemplate.getEmailSubject());
					} else {
						log.debug("Poprawnie wysłano maila do użytkownika " + emailAddress + " o temacie: " + emailTemplate.getEmailSubject());
					}
				}
			} else {

				log.info("Dla jednostki " + placowka + " nie znaleziono adresu email. Powiadomienie o archiwizacji nie zostanie wysłane");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns indexorderid from the class table row whose indexname matches, with quotes doubled
	 * in the name. Returns null when no row comes back.
	 */
	public static String getIndexByName(Connection conn, long doc_class, String index_name) throws Exception {
		String query = "SELECT indexorderid FROM pm_idx000@docClassId@ WHERE indexname = '@name@'";
		query = query.replace("@docClassId@", String.valueOf(doc_class));
		query = query.replace("@name@", index_name.replace("'", "''"));

		HashMap<String, String> results_index = InternalDataBase.executeOneResultQuery(conn, query);

		if (results_index != null && !results_index.isEmpty()) {
			return results_index.get("indexorderid");

		}

		return null;
	}

	public static void wyprintujIndeksyDoLoga(Map<String, String> indecies) {

		log.debug("Printing indices");
		// A null map throws NullPointerException here.
		for (String k : indecies.keySet()) {
			log.debug("key: " + k + ", value: " + indecies.get(k));
		}
	}

}
