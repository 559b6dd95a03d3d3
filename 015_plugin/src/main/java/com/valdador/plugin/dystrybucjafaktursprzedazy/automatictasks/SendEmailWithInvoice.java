/*
 * Sends the sales-invoice e-mail for one workflow task. It reads the task and process context maps
 * and collects the file paths of the process documents in two document classes. It then loads the
 * SMTP settings and company name for the company id in the process variable spolka, and sends a
 * template-based message to the address in e_mail_odbiorcy_. The outcome is stored as Tak or Nie
 * in wiadomosc_zostala_wyslana in both maps, and on failure a task comment carries the error text.
 * One internal-database connection is opened in execute, used for both attachment lookups and
 * released in the final cleanup.
 */
package com.valdador.plugin.dystrybucjafaktursprzedazy.automatictasks;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.database.DocumentTemplateTable;
import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Klasa do wysyłania maila z wybranymi załącznikami - dystrybucja faktur
 * sprzedaży.
 */
public class SendEmailWithInvoice {

	// Ogólnie

	public static Logger log = Logger.getLogger(SendEmailWithInvoice.class);

	// Klasy dokumentów

	public static final String SALES_INVOICES_DOC_CLASS_NAME = "Faktury sprzedaży";
	/**
	 * Both class names are resolved by exact name through DocumentClassService. Files of the
	 * invoice class are placed before files of this class in the attachment list.
	 */
	public static final String ATTACHEMNTS_TO_SALES_INVOICES_DOC_CLASS_NAME = "Załączniki do faktur sprzedaży";

	// Szablon wiadomości e-mail

	public static final String EMAIL_TEMPLATE_NAME = "Faktura sprzedaży - email";
	public static final String EMAIL_SUBJECT_TEMPLATE = "@nazwa_spolki@ - [Faktura sprzedaży @nr_faktury@]";

	// Konfiguracja spółki (adres nadawcy)

	public static final String EMAIL_CONF_TABLE_NAME = "pdfs_konfiguracja_skrzynek_mailowych";
	/**
	 * Order matters. Index 0 is the key column used in the where clause and skipped by the blank
	 * check. Indices 1 to 8 feed the MailConfiguration setters in getMailConfigurationbyCompanyId.
	 */
	public static final String EMAIL_CONF_COLUMNS[] = { "id_spolki", "serwer", "port", "smtp_auth_enabled",
			"adres_nadawcy", "uzytkownik", "haslo", "ssl", "tls" };

	// Spółki

	public static final String V_TABLE_NAME = "pf_spolki";
	/**
	 * Index 0 is the selected name column and index 1 the key matched against the spolka process
	 * variable; index 2 is not read here.
	 */
	public static final String V_TABLE_COLUMNS[] = { "spolka", "id_spolki", "nip" };

	/**
	 * Metoda do wysyłania maila z wybranymi załącznikami - dystrybucja faktur
	 * sprzedaży.
	 *
	 * @param processId
	 *            - id procesu
	 * @param activityId
	 *            - id zadania
	 * @throws ClassNotFoundException 
	 */
	public static void execute(String processId, String activityId) throws ClassNotFoundException {

		ActivityService activityService = ServiceFactory.getActivityService();
		ProcessService processService = ServiceFactory.getProcessService();

		log.info("WyslanieEmailZFakturaDoKontrahenta - processid: " + processId + ", activityid: " + activityId);

		Connection conn = null;

		Map<String, Object> activityContextMap = null;
		Map<String, Object> processContextMap = null;

		// Starts in the failure state and switches to Tak only when the main branch runs to its
		// end. commentOnError collects the failure reason after this prefix.
		String emailWasSent = "Nie";
		String commentOnError = "Wystąpił błąd podczas wysyłania maila - treść błędu: ";

		try {
			log.debug("Pobieranie map kontekstowych zadania i procesu.");
			activityContextMap = activityService.getActivityContext(processId, activityId);
			processContextMap = processService.getProcessContext(processId);
			// Everything, including the final write-back, requires both maps to be non-null and
			// non-empty. Otherwise nothing is sent and no outcome is recorded.
			if (activityContextMap != null && activityContextMap.size() > 0 && processContextMap != null
					&& processContextMap.size() > 0) {

				// Pobieranie zmiennych procesowych

				log.debug("Pobieranie zmiennych: DocIds, e_mail_odbiorcy_");

				DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
				List<WfDocument> documents = documentFinder.getDocumentsFromProcess(processId);

				String recipientsEmail = (String) processContextMap.get("e_mail_odbiorcy_");

				// Pobieranie załączników wiadomości e-mail

				List<String> attachments = new ArrayList<>();

				// Needs at least one process document and a non-blank recipient. Without them the
				// else branch appends a data-retrieval message to the error comment.
				if (documents.size() > 0 && StringUtils.isNotBlank(recipientsEmail)) {

					// Ustalenie połączenia z wewnętrzną bazą danych

					conn = InternalDataBase.connect();

					// Faktury sprzedaży

					log.debug("Pobranie załączników do maila - z klasy: " + SALES_INVOICES_DOC_CLASS_NAME);

					// Exceptions from the lookup propagate to the outer catch, so a failing query
					// ends the run with Nie and the exception message.
					List<String> invoices = getAttachmentsFromDocIds(documents, SALES_INVOICES_DOC_CLASS_NAME, conn);

					if (invoices != null && invoices.size() > 0) {

						log.debug("Liczba załączników: " + invoices.size());
						attachments.addAll(invoices);

					} else {

						log.error("Brak załączników.");

					}

					// Załączniki do faktur sprzedaży

					log.debug("Pobranie załączników do maila - z klasy: "
							+ ATTACHEMNTS_TO_SALES_INVOICES_DOC_CLASS_NAME);

					// Reuses the same connection and scans the same document list again, this time
					// for the attachment class.
					List<String> attachmentsToInvoices = getAttachmentsFromDocIds(documents,
							ATTACHEMNTS_TO_SALES_INVOICES_DOC_CLASS_NAME, conn);

					if (attachmentsToInvoices != null && attachmentsToInvoices.size() > 0) {

						log.debug("Liczba załączników: " + attachmentsToInvoices.size());
						attachments.addAll(attachmentsToInvoices);

					} else {

						log.error("Brak załączników.");

					}

					if (attachments != null && attachments.size() > 0) {

						log.debug("Pobranie załączników do maila powiodło się: " + attachments.toString());

					}

					log.debug("Wysłanie maila faktury sprzedaży na adres: " + recipientsEmail);

					// Ustalenie szablonu wiadomości e-mail

					log.debug("Pobieranie  szablonu " + EMAIL_TEMPLATE_NAME
							+ ", zdefiniowanego dla procesu dystrybucji faktur sprzedażowych.");

					DocumentTemplateService documentTemplateService = ServiceFactory.getDocumentTemplateService();
					DocumentTemplateTable emailTemplate = documentTemplateService.getByName(EMAIL_TEMPLATE_NAME);

					if (emailTemplate != null && StringUtils.isNotBlank(emailTemplate.getTemplatePath())) {

						// Pobieranie id spółki

						String companyId = (String) processContextMap.get("spolka");

						// A blank company id only logs. Otherwise the configuration lookup throws
						// when no row exists or a column is blank, which reaches the outer catch
						// before any mail is built.
						if (StringUtils.isNotBlank(companyId)) {

							// Pobieranie konfiguracji

							MailConfiguration mailConf = getMailConfigurationbyCompanyId(companyId);

							// Ustalenie treści wiadomości e-mail

							HashMap<String, String> putInTemplateMap = new HashMap<String, String>();

							// Every non-null process variable becomes a template variable through
							// toString, e.g. a number 42 becomes "42"; null values are left out.
							for (String variableId : processContextMap.keySet()) {

								Object variableVal = processContextMap.get(variableId);

								if (variableVal != null) {

									putInTemplateMap.put(variableId, processContextMap.get(variableId).toString());

								}

							}

							// Zamiana id spółki na nazwę spółki

							SQLFinder finder = FinderFactory.getSQLFinder();
							// The company id is bound as a named parameter and only the first
							// matching row is used. When no row matches, the code only logs, and
							// nazwa_spolki keeps any process variable of that name copied above.
							SQLBuilder builder = new SQLBuilder();
							// @formatter:off
		                    builder
		                    .setQuery("select " + V_TABLE_COLUMNS[0]
		                    		+ " from " + V_TABLE_NAME
		                    		+ " where " + V_TABLE_COLUMNS[1] + "=:textcol")
		                    .setParameter("textcol", companyId) 
		                    .addScalar(V_TABLE_COLUMNS[0], StandardBasicTypes.STRING);

							List<Map<String, Object>> data = finder.find(builder);
							// @formatter:on

							if (data != null && data.size() > 0) {

								// Overwrites any process variable named nazwa_spolki that was
								// copied into the map.
								putInTemplateMap.put("nazwa_spolki", (String) data.get(0).get(V_TABLE_COLUMNS[0]));

							} else {

								log.error("W tabeli: " + V_TABLE_NAME + " nie ma spółki o id: " + companyId);

							}

							// Wysłanie maila ze wskazanym szablonem i załącznikami

							TemplateMailContent content = new TemplateMailContent();
							content.setTemplatePath(emailTemplate.getTemplatePath());
							content.setSubject(EMAIL_SUBJECT_TEMPLATE);
							content.setVariables(putInTemplateMap);
							// Invoice paths come first, then attachment paths. The list may be
							// empty when neither class matched, and the mail is still built with
							// it.
							content.setAttachments(attachments);

							List<String> recipientsEmailsList = new ArrayList<String>();
							// Exactly one recipient: the whole e_mail_odbiorcy_ value is passed as
							// a single address.
							recipientsEmailsList.add(recipientsEmail);

							MailSender mailSender = CufComponentFactory.getMailSender();
							Addresses addresses = new Addresses(recipientsEmailsList);
							SendReport sendReport = mailSender.send(mailConf, content, addresses);

							// Any failed address in the report becomes an exception, so the outer
							// catch records the error and the flag stays Nie.
							if (sendReport.getFailedEmails().size() > 0) {
								throw new Exception("błąd skrzynki nadawczej.");
							}

						} else {
							log.error("Pole " + V_TABLE_COLUMNS[0] + " jest puste - null/empty.");
						}

					}

					emailWasSent = "Tak";
					log.debug("Wysłanie maila powiodło się.");

				} else {
					commentOnError = commentOnError + "Problem z pobraniem danych do wysłania maila.";
				}
			}
		} catch (Exception e) {
			// The message is appended to the prefix, e.g. prefix plus the failed-mailbox text
			// thrown after sending.
			commentOnError = commentOnError + e.getMessage();
			log.error(e.getMessage(), e);
		} finally {
			try {
				// Runs on success and failure alike, but only when both maps were loaded
				// non-empty. The flag goes into both maps before they are saved, so later workflow
				// steps can read it.
				if (processContextMap != null && processContextMap.size() > 0 && activityContextMap != null
						&& activityContextMap.size() > 0) {

					// "Wiadomość została wysłana" - "Tak"/"Nie" 

					log.debug("Ustawianie zmiennej wiadomosc_zostala_wyslana na: " + emailWasSent);

					activityContextMap.put("wiadomosc_zostala_wyslana", emailWasSent);
					processContextMap.put("wiadomosc_zostala_wyslana", emailWasSent);

					// Dodanie komentarza do zadania z komunikatem o błędzie

					if (!emailWasSent.equalsIgnoreCase("Tak")) {
						log.debug("Dodanie komentarza z komunikatem błędu.");
						addComment(processId, activityId, commentOnError);
					}

					log.debug("Zapis mapy kontekstowej zadania i procesu.");
					activityService.setActivityContext(processId, activityId, activityContextMap);
					processService.setProcessContext(processId, processContextMap);
					log.debug("Zapis mapy kontenkstowej powiódł się.");
				}
			} catch (Exception e) {
				// Errors while adding the comment or saving are only logged, so the connection
				// below is still released.
				log.error(e.getMessage(), e);
			} finally {
				try {
					// Runs last on every path; conn is still null when the run never reached the
					// connect call.
					InternalDataBase.distconnect(conn);
				} catch (SQLException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Metoda do pobierania konfiguracji poczty mailowej dla spółki na podstawie
	 * jej id.
	 *
	 * @param companyId
	 *            - id spółki
	 * @return mailConf - konfiguracja skrzynki
	 * @throws Exception
	 */
	private static MailConfiguration getMailConfigurationbyCompanyId(String companyId) throws Exception {

		// Reads the configuration row for the company and copies it into a new MailConfiguration.
		// A missing row or a blank column throws instead of returning, so the caller never gets
		// null.
		MailConfiguration mailConf = null;

		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();

		// @formatter:off
        builder
        .setQuery("select "
        		+ EMAIL_CONF_COLUMNS[0] + ", " + EMAIL_CONF_COLUMNS[1] + ", " + EMAIL_CONF_COLUMNS[2] + ", " 
        		+ EMAIL_CONF_COLUMNS[3] + ", " + EMAIL_CONF_COLUMNS[4] + ", " + EMAIL_CONF_COLUMNS[5] + ", " 
        		+ EMAIL_CONF_COLUMNS[6] + ", " + EMAIL_CONF_COLUMNS[7] + ", " + EMAIL_CONF_COLUMNS[8]
        		+ " from " + EMAIL_CONF_TABLE_NAME
        		+ " where " + EMAIL_CONF_COLUMNS[0] + "=:textcol")
        .setParameter("textcol", companyId) 
        .addScalar(EMAIL_CONF_COLUMNS[0], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[1], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[2], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[3], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[4], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[5], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[6], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[7], StandardBasicTypes.STRING)
        .addScalar(EMAIL_CONF_COLUMNS[8], StandardBasicTypes.STRING);

        // Every column is read as a string, so the port, the authentication flag and the SSL/TLS
        // flags are all parsed from text below.
        List<Map<String, Object>> data = finder.find(builder);
        // @formatter:on

		if (data != null && data.size() != 0) {

			// Sprawdzenie pustych pól

			for (int i = 1; i < EMAIL_CONF_COLUMNS.length; i++) {

				// Starts at index 1 because the key column already matched. Requiring every other
				// column to be non-blank also keeps the string comparisons below from meeting
				// null.
				if (StringUtils.isBlank((String) data.get(0).get(EMAIL_CONF_COLUMNS[i]))) {
					throw new Exception("Kolumna: " + EMAIL_CONF_COLUMNS[i]
							+ " jest pusta w konfiguracji skrzynki pocztowej dla spółki o id: " + companyId
							+ " (zewnętrzna baza danych: " + EMAIL_CONF_TABLE_NAME + ")");
				}

			}

			mailConf = new MailConfiguration();
			mailConf.setHost((String) data.get(0).get(EMAIL_CONF_COLUMNS[1]));
			mailConf.setSmtpPort((String) data.get(0).get(EMAIL_CONF_COLUMNS[2]));
			// Boolean.parseBoolean gives true only for "true" in any letter case, e.g. "TRUE", and
			// false for anything else such as "1" or "yes".
			mailConf.setSmtpAuthEnabled(Boolean.parseBoolean((String) data.get(0).get(EMAIL_CONF_COLUMNS[3])));
			mailConf.setSourceMail((String) data.get(0).get(EMAIL_CONF_COLUMNS[4]));
			mailConf.setUser((String) data.get(0).get(EMAIL_CONF_COLUMNS[5]));
			mailConf.setPassword((String) data.get(0).get(EMAIL_CONF_COLUMNS[6]));

			// The value BRAK leaves SSL unset. Any other value enables SSL only when it is exactly
			// lowercase "true", so "True" disables it.
			if ((((String) data.get(0).get(EMAIL_CONF_COLUMNS[7])).compareTo("BRAK") != 0)) {

				mailConf.setSslEnabled(
						(((String) data.get(0).get(EMAIL_CONF_COLUMNS[7])).compareTo("true") == 0) ? true : false);

			}

			// Same three-way rule for TLS: BRAK leaves it unset, "true" enables it, any other text
			// disables it.
			if ((((String) data.get(0).get(EMAIL_CONF_COLUMNS[8])).compareTo("BRAK") != 0)) {

				mailConf.setTlsEnabled(
						(((String) data.get(0).get(EMAIL_CONF_COLUMNS[8])).compareTo("true") == 0) ? true : false);

			}

		} else {
			throw new Exception("Brak konfiguracji skrzynki pocztowej dla spółki o id: " + companyId
					+ " w zewnętrznej bazie danych " + EMAIL_CONF_TABLE_NAME + ".");
		}

		return mailConf;

	}

	/**
	 * Metoda do pobierania załączników maila z obiektów wfDocument.
	 *
	 * @param documents
	 *            - lista dokumentów wfDocument
	 * @param docClassName
	 *            - nazwa definicji dokumentu
	 * @param conn
	 *            - połączenie z wewnętrzną bazą danych
	 * @return lista ścieżek do plików załączników
	 * @throws Exception
	 */
	private static List<String> getAttachmentsFromDocIds(List<WfDocument> documents, String docClassName, Connection conn)
			throws Exception {

		// Returns the path of each file belonging to a process document of the named class, in the
		// order the file query returns them. The result is empty when the input is empty, the
		// class is unknown or no document matches.
		List<String> attachments = new ArrayList<String>();

		if (documents.size() > 0 && StringUtils.isNotBlank(docClassName) && conn != null) {

			log.debug("Ilośc dokumentów=" + documents.size());
			log.debug("docClassName=" + docClassName);

			// Pobieranie classId z nazwy klasy

			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
			if (documentClass != null) {

				// Zbieranie id plików dokumentów z danej klasy

				StringBuilder filesIdsBuilder = new StringBuilder();

				for (int i = 0; i < documents.size(); i++) { 

					WfDocument document = documents.get(i);

					// Compares class ids by value through compareTo, so equal ids match even when
					// they are different objects.
					if (document.getDocumentClassId().compareTo(documentClass.getId()) == 0) {


			            // Ids are joined with a comma and a space, e.g. file ids 12 and 15 give
			            // "12, 15" inside the IN list.
			            if (filesIdsBuilder.length() > 0) {
			                filesIdsBuilder.append(", ");
			            }
			            
			            filesIdsBuilder.append(document.getFile().getId());
			        
					}
				}

				// Skipping the query when no id matched avoids running it with an empty IN list.
				if (filesIdsBuilder.length() > 0) {

					// Pobieranie ścieżek do plików

					String selectFiles_SQLQuery = "SELECT path, name FROM pm_files"
							+ " WHERE id IN (" + filesIdsBuilder.toString() + ")";

					ArrayList<HashMap<String, String>> files = InternalDataBase.executeQuery(conn,
							selectFiles_SQLQuery);

					if (files.size() > 0) {

						// Path and name are concatenated directly, e.g. path "/data/" and name
						// "f.pdf" give "/data/f.pdf". The stored path must therefore end with its
						// own separator.
						for (HashMap<String, String> file : files) {

							// Scieżka do załącznika: ścieżka + nazwa pliku
							
							attachments.add(file.get("path") + file.get("name"));
							
						}

						log.debug("Liczba załączników z klasy " + docClassName + ": " + attachments.size());

					}
				}

			} else {
				log.error("Brak klasy o nazwie: " + docClassName);
			}

		} else {
			log.error("Brak dokumentów; docClassName, dbm, conn jest puste - null/empty.");
		}

		return attachments;
	}

	/**
	 * Metoda do dodawania komentarza do zadania.
	 *
	 * @param processId
	 *            - id procesu
	 * @param activityId
	 *            - id zadania
	 * @param message
	 *            - komentarz
	 */
	private static void addComment(String processId, String activityId, String message) {
		// Stores the message as a task comment stamped with the current time in milliseconds and
		// the fixed user id admin.
		Comment comment = new Comment();
		comment.setActivityId(activityId);
		comment.setProcessId(processId);
		comment.setTimestamp(new DateTime().getMillis());
		comment.setUserId("admin");
		comment.setComment(message);

		CommentService commentService = ServiceFactory.getCommentService();
		commentService.createComment(comment);
	}

}
