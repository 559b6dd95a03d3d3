/*
 * Handles a new-document event in the balance-confirmation archive: it reads the stored document's
 * indexes, asks a web service for the contractor's email address, mails the document file to that
 * address through a template, and then records the address in the document's Email index.
 * handleEvent drives the flow; getResponseFromWS fetches the address, wyslijPowiadomienie builds
 * and sends the mail, and getCurrentDate supplies the archiving date. The only shared state is the
 * document service instance used to load and update the document.
 */
package com.valdador.plugin.jasfbgclient.balanceconfirmation.scripts;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.plugin.jasfbgclient.accountsreceivable.tools.ClientTools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.EmailTemplate;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.P0063Tools;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class NewDocumentScript implements DocumentEventHandler {

	private static final Logger log = Logger.getLogger(NewDocumentScript.class);
	/**
	 * Sent to the web service as the Class parameter and to the mail template as the klasa
	 * variable.
	 */
	private static final String ATTACHMENTS_CLASS_NAME = "Potwierdzenia sald";
    private final DocumentService documentService = ServiceFactory.getDocumentService();

	public NewDocumentScript(String processId){
		
	}

	public void handleEvent(final WfActivityTransaction st,
			final DocumentEvent documentEvent) throws Exception {
		// The document is loaded through the service by its file id so that its indexes can be
		// read and later updated.
		long fileId = documentEvent.getDocument().getLFileId();   
		WfDocument document = documentService.getDocument(fileId);
		String docNumber = (String) document.getIndexValue("Numer dokumentu");
		String contrCode = (String) document.getIndexValue("Kod kontrahenta");
		String company = (String) document.getIndexValue("Firma");
		String state = (String) document.getIndexValue("Stan na dzień");
    	String currentDate = getCurrentDate();

		log.debug("Przetwarzam dokument o numerze: " + docNumber + " i kodzie kontrahenta: " + contrCode);
		// Template variables: a missing document number or balance date becomes an empty string,
		// while company and contractor code are put in as read.
		Map<String, String> newIndexes = new HashMap<String, String>();
		newIndexes.put("firma", company);
		newIndexes.put("kod_kontrahenta", contrCode);
		newIndexes.put("data_archiwizacji", currentDate);
		newIndexes.put("numer_dokumentu", (docNumber != null ? docNumber : ""));
		newIndexes.put("stan_na_dzien", (state != null ? state : ""));
		
		// Both company and contractor code are needed for the lookup; otherwise only an info
		// message is logged and no mail goes out.
		if (StringUtils.isNotBlank(company) && StringUtils.isNotBlank(contrCode)) {
			// An unknown company gives -1, which is still sent as CompanyId.
			int companyId = ClientTools.getCompanyId(company);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("CustomerCode", contrCode);
			parameters.put("CompanyId", String.valueOf(companyId));
			parameters.put("Class", ATTACHMENTS_CLASS_NAME);
			// Web-service errors are not caught here and propagate out of handleEvent.
			String contractorEmail = getResponseFromWS(SystemProperties.getString("POTWIERDZENIA_SALD_WS_URL"), parameters);
			if (StringUtils.isNotBlank(contractorEmail)) {
				// Sending and updating share one try block, so a failed send leaves the Email
				// index unset and the failure is only logged, not passed to the event caller.
				try {
					log.debug("Adres email kontrahenta: " + contractorEmail);
					wyslijPowiadomienie("POTWIERDZENIA_SALD", fileId, contractorEmail, "ARCHIWIZACJA_POPRAWNA", newIndexes, ATTACHMENTS_CLASS_NAME);
					// Dodatkowo zostanie uzupelniony indeks o pobrany adres email
					document.setIndexValue("Email", contractorEmail);
					documentService.updateDocument(document);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			} else {
				log.info("Brak adresu email. Wiadomość email nie zostanie wysłana.");
			}
		} else {
			log.info("Brak danych do pobrania adresu email. Wiadomość email nie zostanie wysłana.");
		}
	}

	/**
	 * Builds the request the same way as ClientTools.getResponseFromWS but treats the body as a
	 * plain string: only the last line read is kept, all double quotes are removed, and a value of
	 * null, ignoring case, becomes the empty string; for example, a body of "abc" yields abc.
	 */
	public static String getResponseFromWS(String sUrl, Map<String, String> parameters) throws Exception {
		BufferedReader reader = null;
		try {
			StringBuilder authData = new StringBuilder();
			authData.append(SystemProperties.getString("WS_USER"));
			authData.append(SystemProperties.getString("WS_PASS"));
			byte[] authEncBytes = Base64.encodeBase64(authData.toString().getBytes());
            String authStringEnc = new String(authEncBytes);
            
			StringBuilder wsUrl = new StringBuilder();
			wsUrl.append(sUrl);
			wsUrl.append("?");
			
			Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
	        int i = 0;
	        for (Map.Entry<String, String> entry : entrySet)
	        {
	        	wsUrl.append(i > 0 ? "&" : "");
	        	wsUrl.append(entry.getKey());
	        	wsUrl.append("=");
	        	wsUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	        	i++;
	        }
	        log.debug("wsUrl: " + wsUrl);
			URL url = new URL(wsUrl.toString());
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        connection.setRequestMethod("GET");
	        connection.setRequestProperty( "charset", "UTF-8");
	        connection.setRequestProperty("Authorization", "Basic " + authStringEnc);

	        int responseCode = connection.getResponseCode();
	        String result = "";
	        log.debug("responseCode: " + responseCode);
	        // Status 400 or above throws before the body is read.
	        if (responseCode >= 400) {
	    		throw new Exception("Dane nie zostały pobrane.");
	        }
	        String line = "";
	        reader = new BufferedReader( new InputStreamReader(connection.getInputStream()));	            
	        // Each line overwrites the previous one, so a multi-line body yields only its final
	        // line.
	        while ((line = reader.readLine()) != null) {
	        	log.debug("line: " + line);
	        	result = line.replaceAll("\"", "");
	        }
	        return ((result.compareToIgnoreCase("null") == 0) ? "" : result);
		} catch (Exception e) {
			throw e;
		} finally {
			if (reader != null)
				reader.close();
		}
	}
	
	/**
	 * Builds a template mail with the document's file attached and sends it to one address; it
	 * returns without sending when the address is empty or no template exists for the group type
	 * and reason, and rethrows any exception after logging it.
	 */
	private static void wyslijPowiadomienie(String typ_grupy, long file_id, String emailAddress, String reason, Map<String, String> dane_do_powiadomien, String nazwa_klasy_dokumentow) {
		try {
			log.debug("wyslijPowiadomienie: typ_grupy: " + typ_grupy + ", emailAddress: " + emailAddress + ", file_id " + file_id + ", reason: " + reason);
			List<String> emails = new ArrayList<String>();
			emails.add(emailAddress);
			if (emailAddress != null && emailAddress.length() > 0) {
				// The template is chosen by group type and reason through P0063Tools.
				EmailTemplate emailTemplate = P0063Tools.getEmailTemplate(typ_grupy, reason);
				if (emailTemplate != null) {
					MailSender sender = CufComponentFactory.getMailSender();
					MailConfiguration cfg = SystemMailConfiguration.getInstance();
					TemplateMailContent content = new TemplateMailContent();
					Map<String, String> tempMap = new HashMap<String, String>();
					// Copied into a new map so that adding klasa does not change the caller's map.
					tempMap.putAll(dane_do_powiadomien);
					tempMap.put("klasa", nazwa_klasy_dokumentow);
					content.setSubject(emailTemplate.getEmailSubject());
					content.setTemplatePath(emailTemplate.getEmailTemplatePath());
					content.setVariables(tempMap);
					SendReport report = new SendReport();
					
					final FileService fileService = ServiceFactory.getFileService();
					// The file is loaded by id; its file name and full path become the attachment.
					final WfFile file = fileService.getFile(file_id, "documentClass");
					List<String> files = new ArrayList<String>();
					files.add(file.getFullPath());
					log.debug("Wiadomosc z zalacznikiem o nazwie: " + file.getFileName());
					content.addAttachment(file.getFileName(), file.getFullPath());
					report = sender.send(cfg, content, emails);
					// Failures show only in the report's failed-email list and are logged at info
					// level.
					if (report.getFailedEmails() != null && !report.getFailedEmails().isEmpty()) {
						log.info("Nie udało się wysłać maila na adres " + emailAddress + " o temacie: " + emailTemplate.getEmailSubject());
						Exception exc = new Exception("Błąd wysyłania wiadomości email na adres: " + emailAddress);
					} else {
						log.debug("Poprawnie wysłano maila na adres" + emailAddress + " o temacie: " + emailTemplate.getEmailSubject());
					}
				}
			} else
				log.info("Brak adresu email. Wiadomosć nie zostanie wysłana");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}	
	}
	
	private String getCurrentDate() {
		// Archiving date as a four-digit year, month and day joined by hyphens, in the server's
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}
}
