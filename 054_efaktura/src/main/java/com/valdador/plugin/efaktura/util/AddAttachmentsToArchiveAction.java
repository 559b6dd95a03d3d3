/*
 * Reads one mail message and stores its attachments in a document archive, returning an AddResult
 * with a document id per file and a message status. Multipart messages are handled part by part. A
 * single-part message is treated as one file, or as UUENCODE blocks or inline PDF text when its
 * body is plain text. Each accepted file is written to a temporary file and gets a set of
 * "indexId;value" strings from mail headers, configuration and an invoice engine. It then passes
 * through preparationsForAdding to addToArchive, which types the values and adds the document, and
 * archived electronic invoices advance a monthly license counter.
 */
package com.valdador.plugin.efaktura.util;

import com.talrarex.database.DBManagement;
import com.talrarex.database.IndexTable;
import com.talrarex.database.hibernate.HibernateUtil;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.editopdf.EdiToPdfConverter;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.model.seenattachment.SeenAttachment;
import com.valdador.plugin.efaktura.service.editopdf.EdiToPdfService;
import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.service.seenattachment.SeenAttachmentService;
import com.valdador.plugin.efaktura.util.exception.AttachmentServiceException;
import com.valdador.plugin.efaktura.util.exception.IndexesMappingException;
import com.valdador.plugin.efaktura.util.exception.LicenseException;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.CoreServiceFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimeUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;

/**
 * All members are static and the two loggers are the only fields, so calls keep their per-message
 * state in parameters, locals and the passed AdditionalOptions and AddResult objects.
 */
public class AddAttachmentsToArchiveAction {

	/**
	 * Many messages are written both to this class logger and to the named client logger below, so
	 * a change to one log call usually needs the same change to its twin.
	 */
	public static Logger log = Logger.getLogger(AddAttachmentsToArchiveAction.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	/**
	 * Returns the AddResult collected for one message. LicenseException, IndexesMappingException
	 * and IOException propagate and abort the message; any other exception is logged and the
	 * partial result is returned. A limitSize of 0 turns off every license check and counter
	 * update. messageUid is only written to the trace line, while msgId is the id used in
	 * seen-attachment records and in the message-id index. message supplies content and headers,
	 * and messageFromMailbox is the object handed on to preparationsForAdding.
	 */
	public static AddResult addAttachmentsToArchive(INIConfiguration configFile, String mailboxEmail,
			Message message, Message messageFromMailbox,
			String messageUid, String msgId, String mailboxFolder, Date dateOfRead, AdditionalOptions additionalOptions,
			License license, int limitSize) throws LicenseException, IndexesMappingException, IOException {
		log.trace("******************** AddAttachmentsToArchive(Ini, mailboxEmail=" + mailboxEmail + ", Message, Message, messageUid=" + messageUid + ", msgId=" + msgId + ", mailboxFolder=" + mailboxFolder + ", dateOfRead, AdditionalOptions, license, limitSize=" + limitSize +") ********************");
		AddResult addResult = new AddResult();
		// Stays -1 unless the license counter is read; it is only compared against limitSize and
		// never written back.
		int noOfInvoices = -1;
		try {
			//Zmienne wykorzystywane w tej metodzie
			String archiveClass = ""; //nazwa klasy dokumentow
			String emailIndex = additionalOptions.getEmailToIndexForAttachment(); //nazwa indeksu na email
			String toIndex = additionalOptions.getToToIndexForAttachment(); //nazwna indeksu na to
			String ccIndex = additionalOptions.getCcToIndexForAttachment(); //nazwna indeksu na cc
			String dateIndex = additionalOptions.getDateToIndexForAttachment(); //nazwa indeksu na data
			String subjectIndex = additionalOptions.getSubjectToIndexForAttachment(); //nazwa indeksu na temat
			String contentIndex = additionalOptions.getContentToIndexForAttachment(); //nazwa indeksu na tresc
			String attachmentNameIndex = additionalOptions.getAttachmentNameToIndexForAttachment(); //nazwa indeksu na nazwe zalacznika
			String attachmentContentIndex = additionalOptions.getAttachmentContentToIndexForAttachment(); //nazwa indeksu na zawartosc zalacznika (tylko pdf oraz eml - zawartosc załacznika pdf)
			String extIndex = additionalOptions.getExtensionToIndexForAttachment(); //indeks na rozszerzenie pliku
			String msgIdIndex = additionalOptions.getMessageIdToIndexForAttachment(); //indeks na id wiadomosci z bazy
			String mailboxIndex = additionalOptions.getMailboxToIndexForAttachment(); //indeks na adres skrzynki pocztowej
			String mailboxFolderIndex = additionalOptions.getMailboxFolderToIndexForAttachment(); //indeks na folder skrzynki pocztowej
			
			// Results of getIndexIdForDocClass are compared with "-1" throughout this method; that
			// value means the named index does not exist in the chosen document class, so the
			// value is skipped with a warning.
			String eInvoiceIndexId = "-1";
			
			String licensePath = license.getPath();
			
			// Per-message state kept on the shared options object. The last-attachment flag is
			// cleared here and set again only when the final file of this message is reached. The
			// message id is stored so that code later handed additionalOptions can read it.
			additionalOptions.setLastAttachmentInMail(false);
			additionalOptions.setCurrentMessageId(msgId);
			
			// This address is used for the email index, for the EDI conversion lookup in
			// createTemporaryFile and by the invoice engine. When the swap option is TRUE,
			// getEmailAddress returns the To header instead of From.
			String emailAddress = getEmailAddress(message, additionalOptions);
			String emailSubject = PlusEFakturaTools.decodeText(message.getSubject(), false, false);
			String emailContent = PlusEFakturaTools.getMessageContent(message);
			
			// Holds the "indexId;value" strings for the file being processed; because it is a Set,
			// an identical string added twice is stored once.
			Set<String> indexesMail = new HashSet<String>();
			String acceptableExts = additionalOptions.getAcceptableExts();
			String acceptableFileNameRegexes = additionalOptions.getAcceptableFileNameRegexes();
			String ignoredExts = additionalOptions.getIgnoredExts();
			String ignoredFileNameRegexes = additionalOptions.getIgnoredFileNameRegexes();
			
			// Both beans are fetched once per call. The license service keeps the monthly invoice
			// counter behind licensePath. The seen-attachment service records which files were
			// already processed, so later reads of the mailbox skip them.
			LicenseService licenseService = EfakturaSpringContext.getBean(LicenseService.class);
			SeenAttachmentService seenAttachmentService = EfakturaSpringContext.getBean(SeenAttachmentService.class);
			
			try {
				File file = null;
				// The content decides the path. A Multipart goes to the per-attachment loop;
				// anything else, such as a String or stream body, goes to the single-part branch
				// further down.
				Object o = PlusEFakturaTools.getPartContent(message); //obsluga zarowno SMTP jak i POP3
				// Declared outside the attachment loop, so once any file's subject indexes are
				// resolved it stays true for the later files of the same message; it is passed to
				// the invoice engine.
				boolean indexesFromSubject = false;	//czy podjeta zostala proba przypisania wartosci indeksow z tytulu maila

				if(o instanceof Multipart) { //Wiadomosc zawiera wiele partow (Multipart Message) czy tez jak ma zalacznik 
					List<AttachmentPart> attachmentParts = PlusEFakturaTools.getAttachmentParts((Multipart) o);
					log.info("Ilosc zalacznikow do sprawdzenia: " + attachmentParts.size());
					//sprawdzenie limitu licencji przed analiza zalacznikow wiadomosci
					noOfInvoices = licenseService.getNoOfInvoices(licensePath);
					if(limitSize != 0 && (noOfInvoices < -1 || (limitSize - noOfInvoices) < attachmentParts.size())) {
						throw new LicenseException("UWAGA!!! Analiza tej wiadomosci spowoduje przekroczenie miesiecznego limitu " + limitSize + " faktur. Praca modulu Plus E-faktura zostanie przerwana. Skontaktuj sie z dostawca PlusWorkflow w celu wykupienia dodatkowej licencji.");
					}
					log.info("To jest Multipart Message. Szukanie zalacznikow o podanych rozszerzeniach");
					// Counts only parts that have a file name. When the counter equals the list
					// size before incrementing, the current file is flagged as the last one of the
					// mail.
					int noOfAttachment = 1;
					log.info("Analizowanie poszczegolnych partow wiadomosci");
					for (AttachmentPart attachmentPart : attachmentParts) { //analizowanie po kolei wszystkich par
						try {
							String nameOfTheFile = attachmentPart.getFileName();
							if(nameOfTheFile != null) { //jest zalacznik (czyli Part jest zalacznikiem wiadomosci)
								log.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
								clientLog.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
								if(noOfAttachment == attachmentParts.size()) {
									additionalOptions.setLastAttachmentInMail(true);
								}
								noOfAttachment++;
								// A fresh set for each attachment keeps the index values of the
								// previous file out of this one.
								indexesMail = new HashSet<String>(); // Indeksy mailowe (stale dla wszystkich zalacznikow)
								nameOfTheFile = nameOfTheFile.trim();
								// The whole part is read into memory once. The same bytes feed the
								// MD5 used as the seen key and the temporary file written later.
								byte[] fileBytes = readBytesFromStream(attachmentPart.getInputStream(), additionalOptions);
								String fileMd5 = DigestUtils.md5Hex(fileBytes);
								log.info("Nazwa pliku w zalaczniku: " + nameOfTheFile);
								// Without an accepted-extension list nothing can be archived. The
								// status is set, the part is left unrecorded and the loop moves
								// on.
								if(acceptableExts == null) {
									log.warn("Brak definicji akceptowanych rozszerzen plikow w pliku konfiguracyjnym modulu Plus E-faktura");
									clientLog.warn("Brak definicji akceptowanych rozszerzen plikow w pliku konfiguracyjnym modulu Plus E-faktura");
									addResult.setMsgStatus(MsgStatus.NO_ACCEPTED_ATTACHMENT_EXTENSIONS);
								} else {
									// Global mode matches mailbox, file name and MD5 against any
									// earlier message. Otherwise the message id is part of the
									// key, so the same file in a different message is processed
									// again. A seen file is skipped with continue and does not
									// appear in addResult at all.
									if ("TRUE".equals(additionalOptions.getCheckSeenAttachmentsGlobally())) {
										if (seenAttachmentService.wasSeen(mailboxEmail, nameOfTheFile, fileMd5)) { // zalacznik (md5) dla skrzynki pojawil sie juz gdzies w przeszlosci
											log.info("Zalacznik o nazwie " + nameOfTheFile + " byl juz analizowany w przeszlosci");
											clientLog.info("Zalacznik o nazwie " + nameOfTheFile + " byl juz analizowany w przeszlosci");
											continue;
										}
									} else if (seenAttachmentService.wasSeen(mailboxEmail, msgId, nameOfTheFile, fileMd5)) { //zalacznik przynalezy do wiadomosci ktora byla juz analizowana
										log.info("Zalacznik o nazwie " + nameOfTheFile + " byl juz analizowany dla tej wiadomosci");
										clientLog.info("Zalacznik o nazwie " + nameOfTheFile + " byl juz analizowany dla tej wiadomosci");
										continue;
									}
									boolean extAccepted = false;
									boolean extIgnored = false;
									String createdExt = "";
									// Each setting is a ";"-separated list. String.split returns
									// at least one element, so an empty setting becomes one empty
									// entry rather than an empty array, and an empty regex matches
									// only an empty name.
									String[] extsTable = acceptableExts.split(";"); //akeptowane rozszerzenia plikow
									String[] acceptablefileNameRegexesTable = acceptableFileNameRegexes.split(";"); //akeptowane nazwy plikow
									String[] ignoredExtsTable = ignoredExts.split(";"); //ignorowane rozszerzenia plikow
									String[] ignoredFileNameRegexesTable = ignoredFileNameRegexes.split(";"); //ignorowane nazwy plikow
									// The extension is the text after the last dot, so "scan.PDF"
									// gives "PDF"; a name without a dot keeps an empty extension.
									int lastDot = nameOfTheFile.lastIndexOf("."); //szukanie rozszerzenia w nazwie pliku
									if(lastDot != -1) {
										createdExt = nameOfTheFile.substring(lastDot+1, nameOfTheFile.length());
									} //else - plik bez rozszerzenia
									//sprawdzenie, czy dany zalacznik nie jest akceptowany
									if(ArrayUtils.isNotEmpty(acceptablefileNameRegexesTable)) {
										for(int i=0; i<acceptablefileNameRegexesTable.length; i++) {
											if(nameOfTheFile.matches(acceptablefileNameRegexesTable[i])) {
												extAccepted = true;
												archiveClass = getDocumentClassNameForAttachment(configFile, createdExt, additionalOptions);
												break;
											}
										}
									}
									// Extension acceptance is tried only when no name regex
									// matched. If the matching entry differs from the file's
									// extension even ignoring case, the name is rewritten to end
									// with the entry in lower case, so the temporary file, the
									// class lookup and the extension index all use the configured
									// extension.
									if(!extAccepted) {
										for(int i=0; i<extsTable.length; i++) {
											if(PlusEFakturaTools.shouldProcessExtension(createdExt, extsTable[i])) {
												extAccepted = true;
												if(!createdExt.equalsIgnoreCase(extsTable[i])) {
													createdExt = extsTable[i].toLowerCase();
													nameOfTheFile = nameOfTheFile.substring(0, lastDot) + "." + createdExt;
												}
												archiveClass = getDocumentClassNameForAttachment(configFile, createdExt, additionalOptions);
												break;
											}
										}
									}
									//sprawdzenie, czy dany zalacznik nie jest ignorowany
									//jesli ignorowana nazwa (regex), to ignorowany jest na 100%
									if(ArrayUtils.isNotEmpty(ignoredFileNameRegexesTable)) {
										for(int i=0; i<ignoredFileNameRegexesTable.length; i++) {
											if(nameOfTheFile.matches(ignoredFileNameRegexesTable[i])) {
												extIgnored = true;
												break;
											}
										}
									}
									if(!extIgnored && ignoredExtsTable.length > 0) {
										for(int i=0; i<ignoredExtsTable.length; i++) {
											// Blank entries are skipped, and a "*" entry is
											// skipped for files that are already accepted, so a
											// wildcard ignore only catches files that no accept
											// rule took.
											if(StringUtils.isBlank(ignoredExtsTable[i])||(extAccepted && ignoredExtsTable[i].equalsIgnoreCase("*"))) {
												continue;
											}
											if(PlusEFakturaTools.shouldProcessExtension(createdExt, ignoredExtsTable[i])) {
												extIgnored = true;
												break;
											}
										}
									}
									// Built once for this file. An ignored file is recorded as
									// seen right away, and an accepted one only after addToArchive
									// stores it. An unaccepted one is never recorded, so it is
									// reported again on the next read.
									SeenAttachment seenAttachment = buildSeenAttachment(mailboxEmail, msgId, nameOfTheFile, fileMd5, dateOfRead);
									if(extIgnored) {
										log.info("Rozszerzenie " + createdExt + " jest ignorowane przez modul Plus E-faktura");
										clientLog.info("Rozszerzenie " + createdExt + " jest ignorowane przez modul Plus E-faktura");
										seenAttachmentService.add(seenAttachment);
									} else if(extAccepted){
										log.info("Jest to akceptowany zalacznik o rozszerzeniu " + createdExt.toLowerCase() + " i nazwie " + nameOfTheFile + ". Przygotowanie do dodania do archiwum");
										clientLog.info("Jest to akceptowany zalacznik o rozszerzeniu " + createdExt.toLowerCase() + " i nazwie " + nameOfTheFile + ". Przygotowanie do dodania do archiwum");
										String newlyAddedFileId = "";
										boolean electronicInvoice = false;
										// createTemporaryFile may turn an EDI file into a PDF. The
										// returned extension replaces createdExt, so the pdf/sig
										// test below sees the converted type.
										TemporaryFile temporaryFile = createTemporaryFile(createdExt, emailAddress, nameOfTheFile, fileBytes, additionalOptions);
										file = temporaryFile.getFile();
										createdExt = temporaryFile.getExtension();
										// A null or missing temporary file skips indexing and
										// archiving; the file is then reported with id "-1" and
										// the save-error status.
										if(file != null && file.exists()) {	//jesli plik tymczasowy istnieje
											//tutaj kolejno bedzie szlo mapowanie kolejnych indeksow - co jest nieco klopotliwe, ale inaczej sie nie da...
											try {
												//dodatkowe indeksy mailowe (tylko te, ktore sa podane w pliku konfiguracyjnym oraz sa zdefiniowane w klasie dokumentow archiwum PlusWorkflow
												if(StringUtils.isNotBlank(emailIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													// Every mail index below follows one pattern:
													// resolve the configured name to an id in
													// archiveClass, add "id;value" when the index
													// exists, and otherwise warn. Blank sender, To and
													// Cc values become "N/A", so the index still
													// receives text.
													String emailIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, emailIndex);
													if(!emailIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
														String sender = emailAddress;
														if(StringUtils.isBlank(sender)) {
															sender = "N/A";
														}
														indexesMail.add(emailIndexId + ";" + sender);
													} else {
														log.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(toIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String toIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, toIndex);
													if(!toIndexId.equalsIgnoreCase("-1")) {
														String to = PlusEFakturaTools.getTo(message);
														if(StringUtils.isBlank(to)) {
															to = "N/A";
														}
														indexesMail.add(toIndexId + ";" + to);
													} else {
														log.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(ccIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String ccIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, ccIndex);
													if(!ccIndexId.equalsIgnoreCase("-1")) {
														String cc = PlusEFakturaTools.getCc(message);
														if(StringUtils.isBlank(cc)) {
															cc = "N/A";
														}
														indexesMail.add(ccIndexId + ";" + cc);
													} else {
														log.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(dateIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String dateIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, dateIndex);
													if(!dateIndexId.equalsIgnoreCase("-1")) {
														// The sent date may be null, and then no date index
														// is added at all. The yyyy-MM-dd HH:mm:ss text is
														// converted again in addToArchive if the index has
														// the date type.
														Date newDate = message.getSentDate();
														if(newDate != null) {
															SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
															indexesMail.add(dateIndexId + ";" + dateFormat.format(newDate));
														} else {
															log.warn("Nie udalo sie pobrac daty wiadomosci");
															clientLog.warn("Nie udalo sie pobrac daty wiadomosci");
														}
													} else {
														log.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(subjectIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String subjectIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, subjectIndex);
													if(!subjectIndexId.equalsIgnoreCase("-1")) {
														indexesMail.add(subjectIndexId + ";" + emailSubject);
													} else {
														log.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(contentIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String contentIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, contentIndex);
													if(!contentIndexId.equalsIgnoreCase("-1")) {
														indexesMail.add(contentIndexId + ";" + PlusEFakturaTools.verifyEmailContent(emailContent));
													} else {
														log.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(extIndex)) {	//okreslenie rozszerzenia
													String extIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, extIndex);
													if(!extIndexId.equalsIgnoreCase("-1")) {
														indexesMail.add(extIndexId + ";" + createdExt.toLowerCase());
													} else {
														log.warn("Indeks o nazwie " + extIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + extIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(msgIdIndex)) { //indeks na id wiadomosci z bazy
													String msgIdIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, msgIdIndex);
													if(!msgIdIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
														indexesMail.add(msgIdIndexId + ";" + msgId);
													} else {
														log.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(mailboxIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String mailboxIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxIndex);
													if(!mailboxIndexId.equalsIgnoreCase("-1")) {
														indexesMail.add(mailboxIndexId + ";" + additionalOptions.getMailboxAddress());
													} else {
														log.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												if(StringUtils.isNotBlank(mailboxFolderIndex)) { //indeks na folder skrzynki pocztowej
													String mailboxFolderIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxFolderIndex);
													if(!mailboxFolderIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
														indexesMail.add(mailboxFolderIndexId + ";" + mailboxFolder);
													} else {
														log.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												// Subject splitting runs only when the flag is TRUE
												// and both the delimiter and the sequence are
												// non-blank; the resolver's strings are merged into
												// the same set.
												if(shouldResolveSubjectAsIndexes(additionalOptions)) {
													SubjectAsIndexesResolver subjectAsIndexesResolver = new SubjectAsIndexesResolver(
														additionalOptions.getSubjectAsIndexesDelimiterForAttachment(), 
														additionalOptions.getSubjectAsIndexesSequenceForAttachment(), 
														emailSubject, 
														archiveClass, 
														additionalOptions);
													indexesMail.addAll(subjectAsIndexesResolver.resolve());
													indexesFromSubject = true;
												}
											} catch(Exception e) { //Blab mapowania indeksow
												log.error(e.getMessage(), e);
											}
											try {
												if(StringUtils.isNotBlank(attachmentNameIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
													String attachmentNameIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, attachmentNameIndex); 
													if(!attachmentNameIndexId.equalsIgnoreCase("-1")) {
														// Uses the temporary file's name. It can differ from
														// the mail name after the character replacement in
														// save, the random-subfolder fallback, the
														// stripped-name retry or EDI conversion.
														indexesMail.add(attachmentNameIndexId + ";" + file.getName());
													} else {
														log.warn("Indeks o nazwie " + attachmentNameIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														clientLog.warn("Indeks o nazwie " + attachmentNameIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													}
												}
												// Looks up the fixed electronic-invoice index in the
												// chosen class; "-1" means the class has no such
												// index.
												eInvoiceIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, "Faktura elektroniczna");
												//okreslenie zawartosci zalacznika: faktura elektroniczna lub nie
												if(!createdExt.equalsIgnoreCase("pdf")&&!createdExt.equalsIgnoreCase("sig")) {
													if(!eInvoiceIndexId.equalsIgnoreCase("-1")&&!createdExt.equalsIgnoreCase("pdf")&&!createdExt.equalsIgnoreCase("sig")) { //jesli istnieje indeks o podanej nazwie
														indexesMail.add(eInvoiceIndexId + ";NIE");
													}
												} else { //gdy zalacznik ma rozszerzenie pdf lub sig
													PlusEFakturaEngine plusEFakturaEngine = new PlusEFakturaEngine();
													// The engine sees the current index set, the
													// temporary file and addResult. It returns extra
													// index strings plus the electronicInvoice flag that
													// decides the license increment below. It may throw
													// AttachmentServiceException, which the catch below
													// lets through to the per-attachment handler.
													EngineResult engineResult = plusEFakturaEngine.runEngine(message, indexesMail, file, archiveClass, eInvoiceIndexId, emailAddress, mailboxEmail, emailSubject, 
															emailContent, additionalOptions, addResult, indexesFromSubject);
													Set<String> EFakturaEngineResult = engineResult.getIndexes();
													electronicInvoice = engineResult.isElectronicInvoice();
													if(EFakturaEngineResult != null && EFakturaEngineResult.size() > 0) {
														indexesMail.addAll(EFakturaEngineResult);
													}
													//zawartosc zalacznika PDF
													if(StringUtils.isNotBlank(attachmentContentIndex)) {
														String attachmentContentIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, attachmentContentIndex); 
														if(!attachmentContentIndexId.equalsIgnoreCase("-1")) {
															indexesMail.add(attachmentContentIndexId + ";" + engineResult.getAttachmentContent());
														} else {
															log.warn("Indeks o nazwie " + attachmentContentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
															clientLog.warn("Indeks o nazwie " + attachmentContentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
														}
													}
												}
											} catch (AttachmentServiceException e) {
												// Only these two exception types leave this block.
												// AttachmentServiceException reaches the handler at
												// the end of the loop, and IndexesMappingException
												// aborts the message; anything else is logged and
												// archiving proceeds.
												throw e;
											} catch (IndexesMappingException e) {
												throw e;
											} catch(Exception e) { //Blad mapowania indeksow
												log.error(e.getMessage(), e);
											}
											// Archives the file using messageFromMailbox rather
											// than message. The returned id is "-1" on failure,
											// "-2" when a hook stopped the add, and otherwise the
											// stored file id.
											newlyAddedFileId = preparationsForAdding(messageFromMailbox, file, indexesMail, archiveClass, 
													file.getName(), seenAttachment, additionalOptions, addResult);
										} else {
											newlyAddedFileId = "-1";
											addResult.setMsgStatus(MsgStatus.TEMPORARY_FILE_SAVE_ERROR);
											log.warn("Nie udalo sie utworzyc pliku tymczasowego. Dodawanie zalacznika do archiwum wstrzymane");
											clientLog.warn("Nie udalo sie utworzyc pliku tymczasowego. Dodawanie zalacznika do archiwum wstrzymane");
										}
										// Every accepted file, whether archived or not, gets an
										// entry under its mail name, which may have been rewritten
										// above.
										addResult.addDoc(newlyAddedFileId, nameOfTheFile);
										// Only a real stored id counts: blank, "-1" and "-2" are
										// excluded, as are non-invoices and an unlimited license.
										// Unlike the single-part branch, no limit is re-read here,
										// because the pre-check before the loop covers it. The
										// checksum is refreshed after each increment.
										if(StringUtils.isNotBlank(newlyAddedFileId) && !newlyAddedFileId.equalsIgnoreCase("-1") && !newlyAddedFileId.equalsIgnoreCase("-2") 
												&& electronicInvoice && limitSize != 0) { //jezeli dodano fakture elektroniczna
											licenseService.incrementNoOfInvoices(licensePath);
											licenseService.updateChecksumForLicense(license);
										}
									} else {
										log.info("Rozszerzenie " + createdExt + " nie jest akceptowane przez modul Plus E-faktura");
										clientLog.info("Rozszerzenie " + createdExt + " nie jest akceptowane przez modul Plus E-faktura");
										// Files that are neither accepted nor ignored are reported
										// with id "-2" and are not recorded as seen.
										addResult.addDoc("-2", nameOfTheFile);
										addResult.setMsgStatus(MsgStatus.UNACCEPTED_ATTACHMENT_EXTENSION_FOUND);
									}
								}
							} else { //Part nie jest zalacznikiem (jest wiadomoscia)
								log.info("Part bez zalacznika");
							}
						} catch (LicenseException e) {
							// LicenseException and IndexesMappingException stop the whole message.
							// Other exceptions from one part are caught below, so the remaining
							// parts are still processed.
							throw e;
						} catch(AttachmentServiceException e) {
							// AttachmentServiceException marks a file judged to be a plain
							// attachment rather than an invoice. The message status is cleared and
							// incrementNonIncoives is called. A seen record is then built from the
							// exception's file, using its name and an MD5 read from disk, and
							// passed to handleAttachmentService.
							log.info("Detekcja zalacznika zamiast faktury");
							clientLog.info("Detekcja zalacznika zamiast faktury");
							addResult.clearMsgStatus();
							addResult.incrementNonIncoives();
							try(InputStream is = new FileInputStream(e.getFile())) {
								String fileMd5 = DigestUtils.md5Hex(is);
								SeenAttachment seenAttachment = buildSeenAttachment(mailboxEmail, msgId, e.getFile().getName(), fileMd5, dateOfRead);
								PlusEFakturaTools.handleAttachmentService(e, seenAttachment, mailboxFolder);
							}
						} catch (IndexesMappingException e) {
							throw e;
						} catch(Exception exc) { //Problem z plikiem i innymi bledami
							// Any other failure of a single part is logged, and the loop continues
							// with the next part.
							log.error(exc.getMessage(), exc);
						}
					}
				} else { //Wiadomosc nie zawiera zaacznikow - sprawdzenie czy jego typ jest odpowiedni (akceptowany przez modul Plus E-faktura)
					log.info("Wiadomosc nie jest typu Multipart. Analizowanie zawartosci");
					// Single-part messages start from the default class;
					// getDocumentClassNameForAttachment may replace it for each file below.
					archiveClass = additionalOptions.getDocClassName();
					String sType = message.getContentType();
					String[] extsTable = acceptableExts.split(";"); //akeptowane rozszerzenia plikow
					String[] ignoredExtsTable = ignoredExts.split(";"); //ignorowane rozszerzenia plikow
					if(StringUtils.isNotBlank(sType)) {
						String contentTypeName = message.getContentType();
						ContentType contentType = PlusEFakturaTools.getContentType(contentTypeName);
						String baseType = contentType.getBaseType();
						String sSubtype = contentType.getSubType();
						// The MIME subtype is mapped to a ";"-separated list of candidate
						// extensions. Every extension comparison in this branch uses those
						// candidates instead of a file name.
						String[] extsForSubtype = PlusEFakturaTools.getExtFromMIME(sSubtype).split(";"); //ew. akceptowane rozszerzenia bazowane na podstawie subtype
						boolean finishExtsTableLoop = false;
						boolean bExtFound = false;
						boolean bExtIgnored = false;
						//sprawdzanie, czy typ wiadomosci nie jest zdefiniowany jako ignorowany
						if(ignoredExtsTable.length>0) {
							finishExtsTableLoop = false;
							for(int i=0; i<ignoredExtsTable.length; i++) {
								for(int j=0; j<extsForSubtype.length; j++) { //sPrzygotowywanie do porownywania (jest na podstawie subtype, wiec mimo roznicy nazw rozszerzen - porownywane jest subtype)
									if(PlusEFakturaTools.shouldProcessExtension(extsForSubtype[j], ignoredExtsTable[i])) {
										bExtIgnored = true;
										finishExtsTableLoop = true;
										break;
									}
								}
								if(finishExtsTableLoop) {
									break;
								}
							}
						}
						// The outer loop runs over accepted extensions and the inner loop over
						// subtype candidates. text/plain bodies never skip, so they are taken on
						// the first pair, i = 0 and j = 0, unless the text is blank. The break at
						// the end of the inner body means at most one pair is processed, so one
						// accepted extension governs the whole message.
						for(int i=0; i<extsTable.length; i++) { //stworzenie zalacznika do wiadomości i dodanie do archiwum
							for(int j=0; j<extsForSubtype.length; j++) { //przygotowywanie do porownywania (jest na podstawie subtype, wiec mimo roznicy nazw rozszerzen - porownywane jest subtype)
			                    if(!PlusEFakturaTools.shouldProcessExtension(extsForSubtype[j], extsTable[i]) && !baseType.equalsIgnoreCase("text/plain")) {
			                        continue;
			                    }
			                    bExtFound = true;
								List<String> nameOfTheFileList = new ArrayList<String>();	//w przypadku UUENCODE czy tez PDF-ow osadzonych w trescie tworzone sa w petli
								List<InputStream> isList = new ArrayList<InputStream>();		//kolejne zmienne bedace efektem konwersji UUENCODE czy tekstowej PDF-ow
								if(baseType.equalsIgnoreCase("text/plain")) {
									//zakladam, ze Part bedzie Stringiem
									String messageTextContent = (String)PlusEFakturaTools.getPartContent(message);
									if(StringUtils.isBlank(messageTextContent)) { //String jest pusty
										continue;
									}
									// Markers for the two inline formats: a UUENCODE block from
									// begin 666 to end, or raw PDF text from %PDF to %%EOF.
									// UUENCODE is checked first, so a body containing both is only
									// scanned for UUENCODE blocks.
									String begin666 = "begin 666";
									String end = "end";
									String percentPDF = "%PDF";
									String percentsEOF = "%%EOF";
									// The platform line separator ends the file name on the begin
									// line, so the parsed name depends on the server's OS and on
									// the line endings used in the mail.
									String enter = System.getProperty("line.separator");
									String carriageReturn = "\r";
									int iIndexOfBegin666 = messageTextContent.indexOf(begin666, 0);
									int iIndexOfEnd = messageTextContent.indexOf(end, 0);
									int iIndexOfPercentPDF = messageTextContent.indexOf(percentPDF, 0);
									int iIndexOfPercentsEOF = messageTextContent.indexOf(percentsEOF, 0);
									int noOfAttachment = 1;
									if(iIndexOfBegin666 != -1 && iIndexOfEnd != -1) { //to jest UUENCODE
										log.info("Wykryto wiadomosc zawierajaca zalacznik/zalaczniki zakodowane w UUENCODE. Analizowanie kolejnych zalacznikow");
										clientLog.info("Wykryto wiadomosc zawierajaca zalacznik/zalaczniki zakodowane w UUENCODE. Analizowanie kolejnych zalacznikow");
									    // Each pass takes one block and then searches for the next
									    // begin and end after the current end; the skip branches
									    // below advance the same way.
									    while(iIndexOfBegin666 != -1 && iIndexOfEnd != -1) {
											log.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
											clientLog.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
									    	String oneAttachment = messageTextContent.substring(iIndexOfBegin666, iIndexOfEnd+end.length());
									        // The text after begin 666 up to the first line
									        // separator is the name. Example with separator "\n":
									        // "begin 666 fv.pdf\r\n..." gives " fv.pdf\r". The
									        // extension "pdf\r" loses its carriage return below,
									        // and the leading space is trimmed later.
									        String nameOfTheFile = oneAttachment.substring(begin666.length(), oneAttachment.length());
									        int iIndexOfEnter = nameOfTheFile.indexOf(enter);
									        if(nameOfTheFile.compareTo("") != 0 && iIndexOfEnter != -1) {
										        nameOfTheFile = nameOfTheFile.substring(0, iIndexOfEnter);
										        //sprawdzanie rozszerzenia
										        int iIndexOfLastDot = nameOfTheFile.lastIndexOf(".");
										        // Blocks without an extension, or whose extension
										        // differs from the accepted extension of this outer
										        // pass, are skipped without being reported.
										        if(iIndexOfLastDot == -1) { //plik nie ma rozszerzenia
										        	iIndexOfBegin666 = messageTextContent.indexOf(begin666, iIndexOfEnd+end.length());
											        iIndexOfEnd = messageTextContent.indexOf(end, iIndexOfEnd+end.length());
										        	continue;
										        }
										        String foundFileExt = nameOfTheFile.substring(iIndexOfLastDot+1, nameOfTheFile.length());
										        if(foundFileExt.endsWith(carriageReturn)) {
										        	foundFileExt = foundFileExt.substring(0, foundFileExt.length()-carriageReturn.length());
										        }
										        if(!foundFileExt.equalsIgnoreCase(extsTable[i])) { //nie pasuje do aktualnie sprawdzanego rozszerzenia
										        	iIndexOfBegin666 = messageTextContent.indexOf(begin666, iIndexOfEnd+end.length());
											        iIndexOfEnd = messageTextContent.indexOf(end, iIndexOfEnd+end.length());
										        	continue;
										        }
										        nameOfTheFile = nameOfTheFile.trim();
										        //caly zalacznik - ByteArray
												byte[] b = oneAttachment.getBytes();
												ByteArrayInputStream bais = new ByteArrayInputStream(b);
												InputStream is = MimeUtility.decode(bais, "uuencode");
												bais.close();
												//Pliki do komponentow na potem
												nameOfTheFileList.add(nameOfTheFile);
												isList.add(is);
									        }
									        iIndexOfBegin666 = messageTextContent.indexOf(begin666, iIndexOfEnd+end.length());
											iIndexOfEnd = messageTextContent.indexOf(end, iIndexOfEnd+end.length());
									    }
									} else if(iIndexOfPercentPDF != -1 && iIndexOfPercentsEOF != -1) {
										log.info("Wykryto wiadomosc zawierajaca zalacznik/zalaczniki pdf. Analizowanie kolejnych zalacznikow");
										clientLog.info("Wykryto wiadomosc zawierajaca zalacznik/zalaczniki pdf. Analizowanie kolejnych zalacznikow");
										while(iIndexOfPercentPDF != -1 && iIndexOfPercentsEOF != -1) {
											log.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
											clientLog.info(" - Zalacznik numer " + String.valueOf(noOfAttachment));
											// Each PDF spans from %PDF through the end of the
											// matching %%EOF and is encoded as UTF-8. It gets an
											// empty name, so a random one is generated below.
											String oneAttachment = messageTextContent.substring(iIndexOfPercentPDF, iIndexOfPercentsEOF+percentsEOF.length());
											byte[] b = oneAttachment.getBytes("UTF-8");
											ByteArrayInputStream bais = new ByteArrayInputStream(b);
											//Pliki do komponentow na potem
											nameOfTheFileList.add("");
											isList.add(bais);
									        iIndexOfPercentPDF = messageTextContent.indexOf(percentPDF, iIndexOfPercentsEOF+percentsEOF.length());
									        iIndexOfPercentsEOF = messageTextContent.indexOf(percentsEOF, iIndexOfPercentsEOF+percentsEOF.length());
										}
									}
								} else { //wiadomosc nie jest String'iem
									// A non-text body is one file named by the content-type
									// parameter. A missing parameter yields null, which is handled
									// like an empty name below.
									String nameOfTheFile = contentType.getParameter("Name");	//nazwa pliku z zalacznika
									InputStream is = message.getInputStream();
									nameOfTheFileList.add(nameOfTheFile);
									isList.add(is);
								}
								// Files gathered above are processed in order, and the last one
								// sets the last-attachment flag on the shared options.
								for(int q=0; q<nameOfTheFileList.size(); q++) { //ale gdy w UUENCODE jest zakodowanych kilka zalacznikow
									if(q == nameOfTheFileList.size()-1) {
										additionalOptions.setLastAttachmentInMail(true);
									}
									String nameOfTheFile = nameOfTheFileList.get(q); //nazwa pliku z zalacznika
									InputStream is = isList.get(q);	//inputStream zalacznika
									// Nameless files get a random numeric name with the current
									// accepted extension. Math.abs(Long.MIN_VALUE) is still
									// negative, so that one draw is mapped to 0 to keep a minus
									// sign out of the name.
									if(StringUtils.isBlank(nameOfTheFile)) { //brak nazwy pliku - generowanie losowej nazwy z rozszerzeniem sprawdzanym w tej petli
										SecureRandom random = new SecureRandom();
										long n = random.nextLong(); //na wypadek losowania Long.MIN_VALUE
										if(n == Long.MIN_VALUE) {
											n = 0L;
										} else {
											n = Math.abs(n);
										}
										String randomNumber = String.valueOf(n);
										String addedExt = extsTable[i].toLowerCase();
										nameOfTheFile = "zalacznik" + randomNumber + "." + addedExt;
									} else if(nameOfTheFile.split("[.]").length == 1) { //jesli nie ma rozszerzenia - dodawane automatycznie na podstawie sprawdzanego rozszerzenia petla
										String addedExt = extsTable[i].toLowerCase();
										nameOfTheFile = nameOfTheFile + "." + addedExt;
									}
									nameOfTheFile = PlusEFakturaTools.decodeText(nameOfTheFile, true, true);
									log.info("Nazwa pliku w zalaczniku: " + nameOfTheFile);
									// The extension is forced to the one accepted in this pass, so
									// "scan.dat" under pdf becomes "scan.pdf" and the stored name
									// matches the type the body was taken for.
									int lastDot = nameOfTheFile.lastIndexOf("."); //szukanie rozszerzenia w nazwie pliku
									String createdExt = nameOfTheFile.substring(lastDot+1, nameOfTheFile.length());
									if(!createdExt.equalsIgnoreCase(extsTable[i])) {
										createdExt = extsTable[i].toLowerCase();
										nameOfTheFile = nameOfTheFile.substring(0, lastDot) + "." + createdExt; //w przypadku przyporzadkowania pliku do innego typu, to zeby moc poprawnie dodac dokument, nazwa pliku musi miec poprawne rozszerzenie
									}
									archiveClass = getDocumentClassNameForAttachment(configFile, createdExt, additionalOptions);
									// Reading the stream here is what runs the uuencode decoding
									// for UUENCODE blocks.
									byte[] fileBytes = IOUtils.toByteArray(is);
									TemporaryFile temporaryFile = createTemporaryFile(createdExt, emailAddress, nameOfTheFile, fileBytes, additionalOptions);
									file = temporaryFile.getFile();
									createdExt = temporaryFile.getExtension();
									
									if(file != null && file.exists()) { //jesli plik istnieje
										//tutaj kolejno bedzie szlo mapowanie kolejnych indeksow - co jest nieco klopotliwe, ale inaczej sie nie da...
										try { //dodatkowe indeksy mailowe (tylko te, ktore sa podane w pliku konfiguracyjnym oraz sa zdefiniowane w klasie dokumentow archiwum PlusWorkflow
											// Same index mapping as in the multipart branch, in
											// the same order; a change to one copy usually needs
											// the same change in the other.
											if(StringUtils.isNotBlank(emailIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String emailIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, emailIndex); 
												if(!emailIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													String sender = emailAddress;
													if(StringUtils.isBlank(sender)) {
														sender = "N/A";
													}
													indexesMail.add(emailIndexId + ";" + sender);
												} else {
													log.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(toIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String toIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, toIndex); 
												if(!toIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													String to = PlusEFakturaTools.getTo(message);
													if(StringUtils.isBlank(to)) {
														to = "N/A";
													}
													indexesMail.add(toIndexId + ";" + to);
												} else {
													log.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(ccIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String ccIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, ccIndex);
												if(!ccIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													String cc = PlusEFakturaTools.getCc(message);
													if(StringUtils.isBlank(cc)) {
														cc = "N/A";
													}
													indexesMail.add(ccIndexId + ";" + cc);
												} else {
													log.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(dateIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String dateIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, dateIndex);
												if(!dateIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													Date newDate = message.getSentDate();
													if(newDate != null) {
														SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
														indexesMail.add(dateIndexId + ";" + dateFormat.format(newDate));
													} else {
														log.warn("Nie udalo sie pobrac daty wiadomosci");
														clientLog.warn("Nie udalo sie pobrac daty wiadomosci");
													}
												} else {
													log.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(subjectIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String subjectIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, subjectIndex);
												if(!subjectIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(subjectIndexId + ";" + emailSubject);
												} else {
													log.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(contentIndex)) { //tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String contentIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, contentIndex);
												if(!contentIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(contentIndexId + ";" + PlusEFakturaTools.verifyEmailContent(emailContent));
												} else {
													log.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(extIndex)) {	//okreslenie rozszerzenia
												String extIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, extIndex);
												if(!extIndexId.equalsIgnoreCase("-1")) {
													indexesMail.add(extIndexId + ";" + createdExt.toLowerCase());
												} else {
													log.warn("Indeks o nazwie " + extIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + extIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(msgIdIndex)) { //indeks na id wiadomosci z bazy
												String msgIdIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, msgIdIndex);
												if(!msgIdIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(msgIdIndexId + ";" + msgId);
												} else {
													log.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(mailboxIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String mailboxIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxIndex); 
												if(!mailboxIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(mailboxIndexId + ";" + additionalOptions.getMailboxAddress());
												} else {
													log.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(StringUtils.isNotBlank(mailboxFolderIndex)) { //indeks na folder skrzynki pocztowej
												String mailboxFolderIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxFolderIndex); 
												if(!mailboxFolderIndexId.equalsIgnoreCase("-1")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(mailboxFolderIndexId + ";" + mailboxFolder);
												} else {
													log.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											if(shouldResolveSubjectAsIndexes(additionalOptions)) {
												SubjectAsIndexesResolver subjectAsIndexesResolver = new SubjectAsIndexesResolver(
													additionalOptions.getSubjectAsIndexesDelimiterForAttachment(), 
													additionalOptions.getSubjectAsIndexesSequenceForAttachment(), 
													emailSubject, 
													archiveClass, 
													additionalOptions);
												indexesMail.addAll(subjectAsIndexesResolver.resolve());
												indexesFromSubject = true;
											}
										} catch(Exception e) { //Blad mapowania indeksow
											log.error(e.getMessage(), e);
										}
										// Reset for each file, so only the engine's verdict for
										// this file can trigger the license count.
										boolean electronicInvoice = false;
										try {
											if(StringUtils.isNotBlank(attachmentNameIndex)) {	//tylko wtedy, jezeli zdefiniowano to w pliku konfiguracyjnym
												String attachmentNameIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, attachmentNameIndex); 
												if(!attachmentNameIndexId.equalsIgnoreCase("-1")) {
													indexesMail.add(attachmentNameIndexId + ";" + file.getName());
												} else {
													log.warn("Indeks o nazwie " + attachmentNameIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
													clientLog.warn("Indeks o nazwie " + attachmentNameIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
												}
											}
											eInvoiceIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, "Faktura elektroniczna");
											//okreslenie zawartosci zalacznika: faktura elektroniczna lub nie
											if(!createdExt.equalsIgnoreCase("pdf")&&!createdExt.equalsIgnoreCase("sig")) {
												if(!eInvoiceIndexId.equalsIgnoreCase("-1")&&!createdExt.equalsIgnoreCase("pdf")&&!createdExt.equalsIgnoreCase("sig")) { //jesli istnieje indeks o podanej nazwie
													indexesMail.add(eInvoiceIndexId + ";NIE");
												}
											} else { //gdy zalacznik ma rozszerzenie pdf lub sig
												PlusEFakturaEngine plusEFakturaEngine = new PlusEFakturaEngine();
												EngineResult engineResult = plusEFakturaEngine.runEngine(message, indexesMail, file, archiveClass, eInvoiceIndexId, emailAddress, mailboxEmail, emailSubject, 
														emailContent, additionalOptions, addResult, indexesFromSubject);
												Set<String> EFakturaEngineResult = engineResult.getIndexes();
												electronicInvoice = engineResult.isElectronicInvoice();
												if(EFakturaEngineResult != null&&EFakturaEngineResult.size()>0) {
													indexesMail.addAll(EFakturaEngineResult);
												}
											}
										} catch (AttachmentServiceException e) {
											throw e;
										} catch (IndexesMappingException e) {
											throw e;
										} catch(Exception e) { //Blad mapowania indeksow
											log.error(e.getMessage(), e);
										}
										// Here the seen record's MD5 is read from the temporary
										// file on disk, after any EDI conversion, while the
										// multipart branch hashes the mail bytes. The name stored
										// is the mail-derived name.
										SeenAttachment seenAttachment = null;
										try(InputStream fis = new FileInputStream(file)) {
											String fileMd5 = DigestUtils.md5Hex(fis);
											seenAttachment = buildSeenAttachment(mailboxEmail, msgId, nameOfTheFile, fileMd5, dateOfRead);
										}
										String newlyAddedFileId = preparationsForAdding(messageFromMailbox, file, indexesMail, archiveClass, file.getName(), seenAttachment, additionalOptions, addResult);
										addResult.addDoc(newlyAddedFileId, nameOfTheFile);
										// This per-file limit check runs after the document was
										// added. With limitSize 100 and a counter of 100 it
										// throws, which ends the remaining files of the message.
										// Otherwise the counter grows by one and the license
										// checksum is refreshed.
										if(StringUtils.isNotBlank(newlyAddedFileId) && !newlyAddedFileId.equalsIgnoreCase("-1") && !newlyAddedFileId.equalsIgnoreCase("-2")
												&& electronicInvoice && limitSize != 0) { //jezeli dodano fakture elektroniczna
											noOfInvoices = licenseService.getNoOfInvoices(licensePath);
											if(noOfInvoices < -1 || limitSize <= noOfInvoices) {
												throw new LicenseException("UWAGA!!! Przekroczono miesieczny limit " + limitSize + " faktur. Skontaktuj sie z dostawca PlusWorkflow w celu wykupienia dodatkowej licencji.");
											}
											licenseService.incrementNoOfInvoices(licensePath);
											licenseService.updateChecksumForLicense(license);
										}
									} else { //jesli plik tmp nie istnieje
										log.warn("Nie udalo sie utworzyc pliku tymczasowego. Dodawanie zalacznika do archiwum wstrzymane");
										clientLog.warn("Nie udalo sie utworzyc pliku tymczasowego. Dodawanie zalacznika do archiwum wstrzymane");
										// A failed temporary file is reported with id "-1"
										// together with the save-error status.
										addResult.addDoc("-1", nameOfTheFile);
										addResult.setMsgStatus(MsgStatus.TEMPORARY_FILE_SAVE_ERROR);
									}
								}
								finishExtsTableLoop = true;
								break;
							}
							if(finishExtsTableLoop) {
								break;
							}
						}
						// Reached only when no accepted extension matched the subtype. An ignored
						// type is just logged, while an unaccepted one is reported with id "-2"
						// and a placeholder name.
						if(!bExtFound) {
							if(bExtIgnored) {
								log.info("Rozszerzenia dla typu zawartosci " + baseType + " jest ignorowane przez modul Plus E-faktura");
								clientLog.info("Rozszerzenia dla typu zawartosci " + baseType + " jest ignorowane przez modul Plus E-faktura");
							} else {
								log.info("Rozszerzenia dla typu zawartosci " + baseType + " nie sa akceptowane przez modul Plus E-faktura");
								clientLog.info("Rozszerzenia dla typu zawartosci " + baseType + " nie sa akceptowane przez modul Plus E-faktura");
								addResult.addDoc("-2", "n/a");
								addResult.setMsgStatus(MsgStatus.UNACCEPTED_ATTACHMENT_EXTENSION_FOUND);
							}
						}
					} else { //nieznane zalaczniki
						log.info("Nieznany typ ContentType. Dodawania zalacznika z maila wstrzymane");
						clientLog.info("Nieznany typ ContentType. Dodawania zalacznika z maila wstrzymane");
						addResult.setMsgStatus(MsgStatus.UNKNOWN_MAIL_CONTENT);
					}
				}
			} catch (LicenseException e) {
				throw e;
			} catch(AttachmentServiceException e) {
				// Handles the same non-invoice signal for the single-part branch, which has no
				// per-file catch. The status is cleared, the counter grows, and the file is handed
				// on with a seen record built from the exception's file.
				log.info("Detekcja zalacznika zamiast faktury");
				clientLog.info("Detekcja zalacznika zamiast faktury");
				addResult.clearMsgStatus();
				addResult.incrementNonIncoives();
				try(InputStream is = new FileInputStream(e.getFile())) {
					String fileMd5 = DigestUtils.md5Hex(is);
					SeenAttachment seenAttachment = buildSeenAttachment(mailboxEmail, msgId, e.getFile().getName(), fileMd5, dateOfRead);
					PlusEFakturaTools.handleAttachmentService(e, seenAttachment, mailboxFolder);
				}
			} catch (IndexesMappingException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch(Exception e) {
				// Any other failure ends processing of this message but still returns the partial
				// result built so far.
				log.error(e.getMessage(), e);
			}
		} catch (LicenseException e) {
			throw e;
		} catch (IndexesMappingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return addResult;
	}

	/**
	 * Perform the actions required before adding the file to the archive.
	 */
	public static String preparationsForAdding(Message message, 
			File file, 
			Set<String> indexesMail, 
			String archiveClass,
			String archiveFileName,
			SeenAttachment seenAttachment,
			AdditionalOptions additionalOptions,
			AddResult addResult) throws IndexesMappingException
	{
		// Defaults to "-1", so any caught failure before addToArchive counts as not archived.
		log.trace("******************** PreparationsForAdding(Message, File, Set<String>, archiveClass=" + archiveClass + ", seenAttachment, AdditionalOptions, AddResult) ********************");
		String newlyAddedFileId = "-1";
		UserGroupAdministration uga = Shark.getInstance().getAdminInterface().getUserGroupAdministration();
		try {
			InterfaceExecutor executor = new InterfaceExecutor();
			// Two hooks run before the add. The first returns a string, and only a
			// case-insensitive "true" lets the add continue; null or any other value gives "-2"
			// with the interruption status. The second returns the full index set that is actually
			// stored, so it can add to or replace indexesMail.
			String continueAdding = executor.executeAnalyzeMailContent(message, indexesMail, file, additionalOptions);
			Set<String> allIndexes = executor.executeSetMoreIndexesForFile(message, indexesMail, file, additionalOptions);
			if(continueAdding != null && continueAdding.compareToIgnoreCase("true") == 0) {
				String administrationLogin = additionalOptions.getAdministrationUserLogin();
				try {
					// The configured login is used only if it is non-blank and the user exists.
					// Otherwise, or if the lookup throws BaseException, the document is stored
					// under the login admin.
					if(StringUtils.isBlank(administrationLogin) || !uga.doesUserExist(administrationLogin)) {
						administrationLogin = "admin";
					}
				} catch(BaseException baseException) {
					log.warn("User with username: " + administrationLogin + " does not exist");
					administrationLogin = "admin";
				}
				// New-version saving is chosen by kind. File names ending in eml or EML use the
				// mail option, every other file uses the attachment option, and each is enabled
				// only by a case-insensitive TRUE.
				boolean addFileAsNewVer = true;
				if(!file.getName().endsWith("eml")&&!file.getName().endsWith("EML")) {
					if(additionalOptions.getAddFileAsNewVerForAttachment().compareToIgnoreCase("TRUE") != 0) {
						addFileAsNewVer = false;
					}
				} else {
					if(additionalOptions.getAddFileAsNewVerForMail().compareToIgnoreCase("TRUE") != 0) {
						addFileAsNewVer = false;
					}						
				}
				// Resolves the class name to its id, which addToArchive then loads again by id.
				DocumentClassService documentClassService = (DocumentClassService) SpringContext.getBean(DocumentClassService.class);
				DocumentClass documentClass = documentClassService.getDocumentClass(archiveClass);
				String archiveClassId = documentClass.getId().toString();
				newlyAddedFileId = addToArchive(archiveClassId, file, allIndexes.toArray(), addFileAsNewVer, administrationLogin, archiveFileName, seenAttachment, additionalOptions, addResult);
			} else {
				newlyAddedFileId = "-2";
				addResult.setMsgStatus(MsgStatus.CUSTOM_ANALYZING_INTERRUPTION);
			}
			// Temporary-file cleanup runs after both an archived and an interrupted add. An
			// exception caught below skips it and leaves the file in place.
			controlTemporaryFileExistence(file, additionalOptions);
		} catch (IndexesMappingException e) {
			throw e;
		} catch(Exception e) { //Blad etapu "preparations for adding"
			log.error(e.getMessage(), e);
		}
		return newlyAddedFileId;
	}
	
	/**
	 * Controlling the existence of a temporary file <Plikow tymczasowych>.
	 */
	public static void controlTemporaryFileExistence(File file, AdditionalOptions additionalOptions) {
		// Deletes the temporary file only when the delete option is TRUE. A failed delete is
		// silent apart from the missing success line, and the method never throws.
		try {
			log.info("Weryfikacja istnienia pliku tymczasowego: " + file.getAbsolutePath());
			if(additionalOptions.getDeleteTemporaryFile() != null && additionalOptions.getDeleteTemporaryFile().compareToIgnoreCase("TRUE") == 0) {
				log.info("Proba usuniecia pliku tymczasowego: " + file.getAbsolutePath());
				boolean bDeleted = file.delete();
				if(bDeleted) {
					log.info("Plik tymczasowy usuniety");
				}
			}
		} catch(Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Save a file in the temporary folder <fileName, InputStream, additionalOptions>.
	 */
	protected static File save(String fileName, byte[] fileBytes, AdditionalOptions additionalOptions) {
		log.trace("******************** Save(fileName="+ fileName + ", InputStream, AdditionalOptions) ********************");
		String sFullDirPath = "";
		try {
			// A null name, null bytes or an empty attachment produce null. createTemporaryFile
			// passes the null on, and the caller treats it as a failed temporary file.
			if(fileName == null||fileBytes == null||fileBytes.length <= 0) {
				return null;
			}
			// Characters not allowed in file names are replaced on the raw name. Backslashes
			// become slashes and then underscores, so "a\b:c?.pdf" becomes "a_b_c_.pdf"; tabs and
			// newlines become spaces, and carriage returns are removed. MimeUtility.decodeText
			// runs afterwards and decodes any RFC 2047 encoded words.
			fileName = PlusEFakturaTools.convertBackslashesToSlashes(fileName);
			fileName = fileName.replaceAll("[/]", "_");
			fileName = fileName.replaceAll(":", "_");
			fileName = fileName.replaceAll("[*]", "_");
			fileName = fileName.replaceAll("[?]", "_");
			fileName = fileName.replaceAll("<", "_");
			fileName = fileName.replaceAll(">", "_");
			fileName = fileName.replaceAll("[|]", "_");
			fileName = fileName.replaceAll("\"", "_"); //tak naprawdę 34 znak ASCII to "
			fileName = fileName.replaceAll("\t", " ");
			fileName = fileName.replaceAll("\n", " ");
			fileName = fileName.replaceAll("\r", "");
			fileName = fileName.replaceAll("'", "_");
			fileName = MimeUtility.decodeText(fileName);
			
			// A trailing slash is removed, so the "/" added when the path is built gives exactly
			// one separator.
			sFullDirPath = additionalOptions.getDirPathForTempFile();
			sFullDirPath = PlusEFakturaTools.convertBackslashesToSlashes(sFullDirPath);
			if(sFullDirPath.endsWith("/")) {
				sFullDirPath = sFullDirPath.substring(0, sFullDirPath.length()-1);
			}
			log.info("Sciezka do pliku tymczasowego: " + sFullDirPath);
			String[] sExt = fileName.split("[.]");
			File uploadedFile;
			File uploadedDir = new File(sFullDirPath);
			// Both branches make the same call; the extension test only adds a log line.
			if(sExt.length > 1) { //znalezione jakies rozszerzenie
				uploadedFile = copyBitstreamToFile(uploadedDir, fileName, fileBytes, additionalOptions); //fileName to np. Plik4.jpg
				return uploadedFile;
			} else { //brak rozszerzenia
				log.info("Zalacznik o nieznanym rozszerzeniu");
				uploadedFile = copyBitstreamToFile(uploadedDir, fileName, fileBytes, additionalOptions);
				return uploadedFile;
			}
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Save bitstream into temp file <Zapisywanie bitstreamu do pliku
	 * tymczasowego>.
	 */
	public static File copyBitstreamToFile(File uploadedDir, String fileName, byte[] fileBytes, AdditionalOptions additionalOptions) {
		log.trace("******************** CopyBitstreamToFile(File, fileName="+ fileName + ", InputStream, AdditionalOptions) ********************");
		FileOutputStream outputStream = null;
		try {
			File uploadedFile = null;
			try {
				// If the file cannot be created, one retry keeps only letters, digits, whitespace,
				// underscores and dots, so "inv€oice (1).pdf" becomes "invoice 1.pdf". A second
				// failure lands in the outer catch and returns null.
				uploadedFile = createUploadedFile(uploadedDir, fileName);
			} catch (IOException exception) {
				log.warn("Nie udalo sie utworzyc pliku tymczasowego, usuwanie znakow specjalnych z nazwy zalacznika");
				uploadedFile = createUploadedFile(uploadedDir, fileName.replaceAll("[^a-zA-Z0-9\\s_.]+", ""));
			}
			outputStream = new java.io.FileOutputStream(uploadedFile);
			IOUtils.write(fileBytes, outputStream);
			log.info("Zapis pliku tymczasowego zakonczony powodzeniem");
			return uploadedFile;
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		} finally {
			// Closes the stream on both success and failure, and an error while closing is
			// ignored.
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Create a uploaded file <File, fileName>.
	 */
	private static File createUploadedFile(File uploadedDir, String fileName) throws IOException {
		log.trace("******************** createUploadedFile(File, fileName=" + fileName + ") ********************");
		// An existing file with the same name is replaced. If it cannot be deleted, the new file
		// goes into a new subfolder with a random 32-character alphanumeric name, so two runs with
		// the same attachment name do not write into one file.
		File uploadedFile = new File(uploadedDir + "/" + fileName);
		log.info("Sciezka utworzonego pliku tymczasowego: " + uploadedFile.toString());
		if(uploadedFile.exists()) {
			boolean deleted = uploadedFile.delete();
			//jesli istniejacego pliku nie mozna usunac, to wykorzystuje go inny (rownolegly) wątek - plik tworzony jest w losowym podfolderze
			if(!deleted) {
				String subDir = RandomStringUtils.randomAlphanumeric(32);
				File extraDir = new File(uploadedDir + "/" + subDir);
				extraDir.mkdir();
				uploadedFile = new File(uploadedDir + "/" + subDir + "/" + fileName);
				log.info("Plik zablokowany przez inny watek. Tworzenie nowego pliku tymczasowego w lokalizacji ");
			}
		} 
		// The result of createNewFile is ignored, because the caller opens the file for writing
		// either way. An IOException here reaches the caller's stripped-name retry.
		uploadedFile.createNewFile();
		return uploadedFile;
	}

	/**
	 * Save the indecies to the docmant <docClassId, File, asIndexes, 
	 * asNewVersionIfPossible, administrationLogin, seenAttachment>.
	 */
	public static String addToArchive(String docClassId, File file, Object[] asIndexes, boolean asNewVersionIfPossible, 
			String administrationLogin, String archiveFileName, SeenAttachment seenAttachment, AdditionalOptions additionalOptions, AddResult addResult) throws IndexesMappingException
	{
		log.trace("****************** SaveIndexesToAddedFile(docClassId="+ docClassId + ", File, Object[], asNewVersionIfPossible=" + String.valueOf(asNewVersionIfPossible) 
				+ ", administrationLogin, seenAttachment, AdditionalOptions, AddResult) ******************");
		List<String> indexMappingsWithNames = new ArrayList<String>();
		try {
			// The database vendor decides how date values are passed: Oracle gets a formatted
			// string, and other databases get a Date.
			String dbName = HibernateUtil.getDatabaseVendor().name();
			String[] asIndicies = new String[asIndexes.length];
			for(int i = 0; i < asIndicies.length; i++) {
				asIndicies[i] = asIndexes[i].toString();
				log.info("Mapowanie indeksu [" + i + "]:" + asIndicies[i]);
			}
			
			DocumentClassService documentClassService = (DocumentClassService) SpringContext.getBean(DocumentClassService.class);
			// Loads the class entity by numeric id; its id and name fill the document definition
			// below.
			DocumentClass documentClass = (DocumentClass) documentClassService.get(Long.valueOf(docClassId));
			
			// Maps index id to typed value; a later string with the same id replaces an earlier
			// one.
			Map<Long, Object> indexes = new HashMap<Long, Object>();
			for(int i = 0; i < asIndicies.length; i++) {
				String actualIndexName = "";
				try {
					String sIndex = asIndicies[i];
					// sSet[0] is the index id, and the rest is rejoined with ";" by
					// buildIndexValue, so values containing semicolons survive: "12;a;b" gives id
					// 12 and value "a;b". DBManagement.getIndex supplies the type and name for
					// that id.
					String[] sSet = sIndex.split(";");
					IndexTable index = DBManagement.getIndex(sSet[0]);
					String indexName = index.getIndexName();
					actualIndexName = indexName;
					String indexValue = buildIndexValue(sSet);
					if(index.getIndexType().compareToIgnoreCase("integer") == 0) {
						Long LValue = null;
						// For integer indexes, no value gives 0. Since split drops trailing empty
						// strings, "12;" also arrives as one element and maps to 0. Otherwise
						// Long.valueOf parses the value, and a non-number throws into the
						// per-index catch.
						if(sSet.length == 1) {
							LValue = 0L;
							indexMappingsWithNames.add(indexName + ": " + LValue);
						} else {
							LValue = Long.valueOf(indexValue);
							indexMappingsWithNames.add(indexName + ": " + indexValue);
						}
						indexes.put(Long.valueOf(sSet[0]), LValue);
					} else if(index.getIndexType().compareToIgnoreCase("float") == 0) {
						Double dValue = null;
						if(sSet.length == 1) {
							dValue = 0.0;
							indexMappingsWithNames.add(indexName + ": " + dValue);
						} else {
							// Float text is normalised: backslashes and spaces are removed, commas
							// become dots, and every dot but the last is dropped. Example:
							// "1.234,56" becomes "1.234.56"; the loop drops the first dot, leaving
							// "1234.56", which Double.valueOf reads as 1234.56.
							String sVariableValue = indexValue.replaceAll("[\\\\]", ""); //w indeksach zmiennoprzecinkowych nie powinno nigdy byc ukosnika (ukośnika)
							sVariableValue = sVariableValue.replaceAll("[ ]", "");
							//przecinek jako separator dziesietny, usuwanie kropek poza ostatnia
							sVariableValue = sVariableValue.replaceAll("[,]", ".");
							int lastDotPos = sVariableValue.lastIndexOf(".");
							int dotPos = sVariableValue.indexOf(".", 0);
							while(dotPos != -1 && dotPos != lastDotPos)
							{
								sVariableValue = sVariableValue.replaceFirst("[.]", "");
								dotPos = sVariableValue.indexOf(".", dotPos);
								lastDotPos = sVariableValue.lastIndexOf(".");
							}
							dValue = Double.valueOf(sVariableValue);
							indexMappingsWithNames.add(indexName + ": " + indexValue);
						}
						indexes.put(Long.valueOf(sSet[0]), dValue);
					} else if(index.getIndexType().compareToIgnoreCase("date") == 0) {
						Date DValue = null;
						// No value gives the epoch, Date(0).
						if(sSet.length == 1) {
							DValue = new Date(0);
							indexMappingsWithNames.add(indexName + ": " + DValue);
						} else {
							String sDate = indexValue;
							// Backslashes, hyphens, en dashes, soft hyphens and dots all become
							// slashes. The text is then parsed as dd/MM/yyyy. Only if formatting
							// the parsed date gives back exactly the same text is it treated as
							// day-first and rewritten to yyyy/MM/dd. Date.parse then reads the
							// result, and text that fails either parse throws into the per-index
							// catch.
							sDate = sDate.replaceAll("[\\\\]", "/");
							sDate = sDate.replaceAll("[-]", "/");
							sDate = sDate.replaceAll("[\u2013]", "/");
							sDate = sDate.replaceAll("[\u00ad]", "/");
							sDate = sDate.replaceAll("[.]", "/");
							//sprawdzenie, czy format daty nie jest zapisany jak dd.mm.yyyy (wtedy podstawiono by go do yyyy-mm-dd...)
							DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
							Date tempDate = formatter.parse(sDate);
							if(sDate.compareTo(formatter.format(tempDate)) == 0) { //tak, formatem daty jest dd.mm.yyyy
								formatter = new SimpleDateFormat("yyyy/MM/dd");
								sDate = formatter.format(tempDate);
							}
							long time = Date.parse(sDate);
							DValue = new Date(time);
							indexMappingsWithNames.add(indexName + ": " + indexValue);
						}
						// Oracle receives the date as yyyy-MM-dd text; other databases receive the
						// Date object.
						if(dbName.toLowerCase().contains("oracle")) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							indexes.put(Long.valueOf(sSet[0]), sdf.format(DValue));
						} else {
							indexes.put(Long.valueOf(sSet[0]), DValue);
						}
					} else { //Traktuj jako zwykly, tekstowy
						// Any other type is treated as text. Helper calls join the parts and
						// truncate the value before it is stored.
						String sValue = PlusEFakturaTools.joinIndexValue(sSet);
						sValue = PlusEFakturaTools.truncateIndexValue(sValue);
						indexes.put(Long.valueOf(sSet[0]), sValue);
						indexMappingsWithNames.add(indexName + ": " + sValue);
					}
				} catch (Exception e) {
					// A failed index is logged and listed in addResult as unmapped;
					// actualIndexName is empty if the failure came before the index lookup.
					// handleException decides whether to go on. If it throws, a new
					// IndexesMappingException escapes the method and aborts the message; otherwise
					// only this index is skipped.
					log.error(e.getMessage(), e);
					log.info("Blad w mapowaniu indeksu o nazwie " + actualIndexName);
					addResult.setMsgStatus(MsgStatus.INDEX_MAPPING_EXCEPTION);
					addResult.addUnmappedIndex(actualIndexName);
					try {
						PlusEFakturaTools.handleException(additionalOptions);
					} catch(IndexesMappingException ime) {
						throw new IndexesMappingException();
					}
				}
			}
			String docClassName = documentClass.getName();
			log.info("Zapisywanie dokumentu w nowej wersji lub zapis indeksow");
			// The input stream stays open until addDocument returns, and try-with-resources closes
			// it on every path.
			try(InputStream inputStream = new FileInputStream(file)) {
				DocumentService documentService = ServiceFactory.getDocumentService();
				// The definition carries the class id, the class name as description, the archive
				// file name, the login, the content stream, the typed indexes and the new-version
				// flag.
				DocumentDefinition definition = new DocumentDefinition();
				definition.setDocumentClassId(documentClass.getId());
				definition.setDescription(documentClass.getName());
				definition.setFileName(archiveFileName);
				definition.setUserName(administrationLogin);
				definition.setInputStream(inputStream);
				definition.setIndexes(indexes);
				definition.setSaveAsNewVersion(asNewVersionIfPossible);
				WfDocument wfDocument = documentService.addDocument(definition);
				
				// A null result is treated as a save failure and returns id "-1".
				if(wfDocument == null) {
					addResult.setMsgStatus(MsgStatus.INDEXES_SAVE_ERROR);
					return "-1";
				}
				
				// If the class's new-document actions fail, the document just added is deleted
				// again and the exception is rethrown. It ends in the outer catch with id "-1" and
				// the save-error status.
				try {
					DocumentClassActionService documentClassActionService = CoreServiceFactory.getDocumentClassActionService();
					documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
				} catch (Exception e) {
					log.warn("Blad wykonania akcji na klasie dokumentow. Usuwanie dokumentu z archiwum");
					documentService.deleteDocument(wfDocument);
					throw e;
				}
				
				//log do konsoli i pliku logu pluginu e-faktura
				log.info("Dokument wraz z indeksami zapisany w archiwum w klasie dokumentow " + docClassName);
				log.info("INDEKSY:");
				clientLog.info("Dokument wraz z indeksami zapisany w archiwum w klasie dokumentow " + docClassName);
				clientLog.info("INDEKSY:");
				for(String oneMapping : indexMappingsWithNames) {
					log.info(oneMapping);
					clientLog.info(oneMapping);
				}
				
				// The file is recorded as seen only after a successful add; a null record skips
				// this step.
				if(seenAttachment != null) {
					SeenAttachmentService seenAttachmentService = EfakturaSpringContext.getBean(SeenAttachmentService.class);
					seenAttachmentService.add(seenAttachment);
				}
				
				// Returns, as text, the id of the file object attached to the stored document.
				return String.valueOf(wfDocument.getFile().getId());
			}
		} catch (IndexesMappingException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			addResult.setMsgStatus(MsgStatus.INDEXES_SAVE_ERROR);
			return "-1";
		}
	}

	/**
	 * Rejoins the elements after the id with ";"; a one-element array gives the empty string.
	 */
	private static String buildIndexValue(String[] sSet) {
		List<String> values = new ArrayList<String>();
		if(sSet.length > 1) {
			for(int i=1; i<sSet.length; i++) {
				values.add(sSet[i]);
			}
		}
		return StringUtils.join(values, ";");
	}
	
	/**
	 * EDI files are converted to PDF only when a conversion setting exists for the sender address,
	 * and the result then carries the extension "pdf". Any other file, including EDI without a
	 * setting, is saved under its own name and extension.
	 */
	private static TemporaryFile createTemporaryFile(String createdExt, String emailAddress, String nameOfTheFile, byte[] fileBytes, AdditionalOptions additionalOptions) {
		if(createdExt.equalsIgnoreCase("edi")) {
			EdiToPdfService ediToPdfService = EfakturaSpringContext.getBean(EdiToPdfService.class);
			Optional<EdiToPdf> ediToPdfOpt = ediToPdfService.findByFromEmail(emailAddress);
			if(ediToPdfOpt.isPresent()) {
				EdiToPdf ediToPdf = ediToPdfOpt.get();
				File file = convertEdiToPdf(fileBytes, ediToPdf, additionalOptions);
				return buildTemporaryFile(file, "pdf");
			}
		}
		File file = save(nameOfTheFile, fileBytes, additionalOptions);
		return buildTemporaryFile(file, createdExt);
	}

	/**
	 * Delegates to the converter bean; the file it returns goes straight into the TemporaryFile.
	 */
	private static File convertEdiToPdf(byte[] fileBytes, EdiToPdf ediToPdf, AdditionalOptions additionalOptions) {
		EdiToPdfConverter ediToPdfConverter = EfakturaSpringContext.getBean(EdiToPdfConverter.class);
		return ediToPdfConverter.convert(fileBytes, ediToPdf, additionalOptions);
	}
	
	/**
	 * Pairs the file with the extension the caller uses from then on.
	 */
	private static TemporaryFile buildTemporaryFile(File file, String extension) {
		TemporaryFile temporaryFile = new TemporaryFile();
		temporaryFile.setFile(file);
		temporaryFile.setExtension(extension);
		return temporaryFile;
	}

	/**
	 * Starts from the default class. With the different-classes option TRUE and a non-pdf
	 * extension, the INI section DifferentDocClasses is read under the upper-cased extension, so
	 * xml looks up the key XML. The named class is used only if it exists; otherwise the default
	 * stays and a warning is logged.
	 */
	private static String getDocumentClassNameForAttachment(INIConfiguration configFile, String fileExtension,
			AdditionalOptions additionalOptions) {
		String archiveClass = additionalOptions.getDocClassName();
		String differentDocClasses = additionalOptions.getDifferentDocClasses();
		if (StringUtils.isNotBlank(differentDocClasses) && differentDocClasses.equalsIgnoreCase("TRUE") && !fileExtension.equalsIgnoreCase("pdf")) { //przypisywanie klasy dokumentow do zalacznika innego niz PDF
			String otherDocClass = configFile.getSection("DifferentDocClasses").getString(fileExtension.toUpperCase());
			if (StringUtils.isNotBlank(otherDocClass)) {
				DocumentClassService documentClassService = (DocumentClassService) SpringContext.getBean(DocumentClassService.class);
				DocumentClass otherDocClassEntity = documentClassService.getDocumentClass(otherDocClass);
				if(otherDocClassEntity != null) { //zdefiniowana klasa dokumnetow istnieje w systemie PlusWorkflow -> brak bledu user'a
					archiveClass = new String(otherDocClass);
				} else {
					log.warn("Klasa dokumnetow " + otherDocClass + " nie istnieje w systemie PlusWorkflow. Uzycie klasy dokumentow dla plikow o rozszerzeniu pdf");
					clientLog.warn("Klasa dokumnetow " + otherDocClass + " nie istnieje w systemie PlusWorkflow. Uzycie klasy dokumentow dla plikow o rozszerzeniu pdf");
				}
			} else {
				log.warn("Plik konfiguracyjny modulu Plus E-faktura nie okresla klasy dokumentow dla pliku o rozszerzeniu " + fileExtension + " w sekcji DifferentDocClasses. Uzycie klasy dokumentow dla plikow o rozszerzeniu pdf");
				clientLog.warn("Plik konfiguracyjny modulu Plus E-faktura nie okresla klasy dokumentow dla pliku o rozszerzeniu " + fileExtension + " w sekcji DifferentDocClasses. Uzycie klasy dokumentow dla plikow o rozszerzeniu pdf");
			}
		}
		return archiveClass;
	}

	/**
	 * When the swap option is TRUE, the To header is returned. Otherwise From is read through a
	 * helper that also receives the options.
	 */
	private static String getEmailAddress(Message message, AdditionalOptions additionalOptions) {
		if (StringUtils.equalsIgnoreCase(additionalOptions.getSwapEmailsForTemplateRetrieval(), "TRUE")) 
			return PlusEFakturaTools.getTo(message);
		return PlusEFakturaTools.getFrom(message, additionalOptions);
	}

	/**
	 * True only when the subject option is TRUE and both the delimiter and the sequence are
	 * non-blank.
	 */
	private static boolean shouldResolveSubjectAsIndexes(AdditionalOptions additionalOptions) {
		return StringUtils.equalsIgnoreCase(additionalOptions.getSubjectAsIndexesForAttachment(), "TRUE") 
			&& StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesDelimiterForAttachment())
			&& StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesSequenceForAttachment());
	}

	/**
	 * Every call in this class passes msgId as messageUid, so seen records are keyed by that id.
	 */
	private static SeenAttachment buildSeenAttachment(String email, String messageUid, String fileName, String fileMd5, Date dateOfRead) {
		SeenAttachment seenAttachment = new SeenAttachment();
		seenAttachment.setEmail(email);
		seenAttachment.setMessageUid(messageUid);
		seenAttachment.setFileName(fileName);
		seenAttachment.setFileMd5(fileMd5);
		seenAttachment.setDateOfRead(dateOfRead);		
		return seenAttachment;
	}

	/**
	 * On ArrayIndexOutOfBoundsException the workaround is called with the configured folder, and
	 * the same stream is read once more. A second failure propagates to the caller.
	 */
	private static byte[] readBytesFromStream(InputStream inputStream, AdditionalOptions additionalOptions) throws IOException {
		byte[] fileBytes = null;
		try {
			log.info("Rozpoczecie pobierania bajtow danych zalacznika");
			fileBytes = IOUtils.toByteArray(inputStream);
			log.info("Zakonczenie pobierania bajtow danych zalacznika");
		} catch (ArrayIndexOutOfBoundsException exception) {
			Workaround.imapMessageNumberOutOfBounds(additionalOptions.getFolder());
			fileBytes = IOUtils.toByteArray(inputStream);
			log.info("Zakonczenie pobierania bajtow danych zalacznika");
		}
		return fileBytes;
	}

}
