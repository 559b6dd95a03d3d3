/*
 * Archives an email as a PDF document in a given document class, tagged with index entries built
 * from the message. addMailAsPdf reads index names from AdditionalOptions, resolves each one to an
 * index id for the class, and collects "id;value" strings in a set. It then converts the message
 * to a PDF file and hands the file, the indexes and an AddResult to
 * AddAttachmentsToArchiveAction.preparationsForAdding. Two private helpers create the converter
 * and decide whether subject parsing is switched on. Failures are logged rather than thrown, and
 * the method returns nothing, so the caller learns nothing about the outcome.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.util.emailtopdf.EmailToPdfConverter;
import com.valdador.plugin.efaktura.util.emailtopdf.EmailToPdfConverterImpl;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;

import jakarta.mail.Address;
import jakarta.mail.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AddMailAsPdfToArchiveAction {

	/**
	 * Most progress and warning messages go to both loggers, while unexpected exceptions with
	 * stack traces go only to log.
	 */
	public static Logger log = Logger.getLogger(AddMailAsPdfToArchiveAction.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	/**
	 * A null message or null additionalOptions causes an exception inside the outer try, which is
	 * logged, and nothing is archived. message supplies every index value and the PDF content,
	 * while messageFromMailbox is only passed on to preparationsForAdding.
	 */
	public static void addMailAsPdf(Message message, Message messageFromMailbox, String msgId, String mailboxFolder, AdditionalOptions additionalOptions, String archiveClass) {
		log.trace("******************** addMailAsPdf(Message, Message, msgId=" + msgId + ", mailboxFolder=" + mailboxFolder + ", AdditionalOptions, archiveClass=" + archiveClass + ") ********************");
		File file = null;
		// Receives the id returned by preparationsForAdding; "-1" and "-2" are treated as failure
		// below.
		String fileId = "";
		AddResult addResult = new AddResult();
		// A set, so identical "id;value" entries collapse into one and their order is not kept.
		Set<String> indexes = new HashSet<String>();

		try {
			log.info("Dodawanie wiadomosci jako pdf do archiwum do klasy dokumentow " + archiveClass);
			clientLog.info("Dodawanie wiadomosci jako pdf do archiwum do klasy dokumentow " + archiveClass);

			String emailIndex = additionalOptions.getEmailToIndexForMailAsPdf();
			String dateIndex = additionalOptions.getDateToIndexForMailAsPdf();
			String subjectIndex = additionalOptions.getSubjectToIndexForMailAsPdf();
			String contentIndex = additionalOptions.getContentToIndexForMailAsPdf();
			String toIndex = additionalOptions.getToToIndexForMailAsPdf();
			String ccIndex = additionalOptions.getCcToIndexForMailAsPdf();
			String msgIdIndex = additionalOptions.getMessageIdToIndexForMailAsPdf();
			String mailboxIndex = additionalOptions.getMailboxToIndexForMailAsPdf();
			String mailboxFolderIndex = additionalOptions.getMailboxFolderToIndexForMailAsPdf();

			// Stays empty when the message has no From header; only the first From address is
			// used.
			String emailAddress = "";
			Address[] addresses = message.getFrom();
			if (ArrayUtils.isNotEmpty(addresses)) {
				emailAddress = addresses[0].toString();
			}

			// If any index step throws, the exception is logged, the remaining index steps are
			// skipped, and conversion and archiving still go ahead with the entries gathered so
			// far.
			try {

				// Every block below follows one pattern. A blank option name skips that index. An
				// id of "-1" logs a warning and adds nothing. Any other id adds the id, the
				// separator and a value, for example "17;N/A" when the sender cannot be read.
				if (StringUtils.isNotBlank(emailIndex)) {
					final String emailIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, emailIndex);
					if (!emailIndexId.equalsIgnoreCase("-1")) {
						final String sender = StringUtils.defaultIfEmpty(PlusEFakturaTools.getAddressFromString(emailAddress), "N/A");
						indexes.add(emailIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + sender);
					} else {
						log.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + emailIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(dateIndex)) {
					final String dateIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, dateIndex);
					if (!dateIndexId.equalsIgnoreCase("-1")) {
						// A message without a sent date gets no date entry, only a warning.
						final Date newDate = message.getSentDate();
						if (newDate != null) {
							// The formatter uses the JVM default time zone and is created anew on
							// each call, so no formatter is shared between threads.
							final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							indexes.add(dateIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + dateFormat.format(newDate));
						} else {
							log.warn("Nie udalo sie pobrac daty wiadomosci");
							clientLog.warn("Nie udalo sie pobrac daty wiadomosci");
						}
					} else {
						log.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + dateIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(subjectIndex)) {
					final String subjectIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, subjectIndex);
					if (!subjectIndexId.equalsIgnoreCase("-1")) {
						// Decodes the raw subject with both decodeText flags false; the
						// subject-as-indexes step below decodes it again the same way.
						final String subject = PlusEFakturaTools.decodeText(message.getSubject(), false, false);
						indexes.add(subjectIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + subject);
					} else {
						log.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + subjectIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(contentIndex)) {
					final String contentIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, contentIndex);
					if (!contentIndexId.equalsIgnoreCase("-1")) {
						final String content = PlusEFakturaTools.getMessageContent(message);
						// The body text passes through verifyEmailContent before it is stored, so
						// the stored value may differ from the raw content.
						indexes.add(contentIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + PlusEFakturaTools.verifyEmailContent(content));
					} else {
						log.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + contentIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(toIndex)) {
					final String toIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, toIndex);
					if (!toIndexId.equalsIgnoreCase("-1")) {
						final String to = StringUtils.defaultIfEmpty(PlusEFakturaTools.getTo(message), "N/A");
						indexes.add(toIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + to);
					} else {
						log.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + toIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(ccIndex)) {
					final String ccIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, ccIndex);
					if (!ccIndexId.equalsIgnoreCase("-1")) {
						final String cc = StringUtils.defaultIfEmpty(PlusEFakturaTools.getCc(message), "N/A");
						indexes.add(ccIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + cc);
					} else {
						log.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + ccIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(msgIdIndex)) {
					final String msgIdIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, msgIdIndex);
					if (!msgIdIndexId.equalsIgnoreCase("-1")) {
						// The message id is stored exactly as the caller passed it; the mailbox
						// entry below comes from the options and the folder entry from the
						// parameter.
						indexes.add(msgIdIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + msgId);
					} else {
						log.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + msgIdIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(mailboxIndex)) {
					final String mailboxIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxIndex);
					if (!mailboxIndexId.equalsIgnoreCase("-1")) {
						indexes.add(mailboxIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + additionalOptions.getMailboxAddress());
					} else {
						log.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + mailboxIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				if (StringUtils.isNotBlank(mailboxFolderIndex)) {
					final String mailboxFolderIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, mailboxFolderIndex);
					if (!mailboxFolderIndexId.equalsIgnoreCase("-1")) {
						indexes.add(mailboxFolderIndexId + Constants.INDEX_VALUE_EXTERNAL_SEPARATOR + mailboxFolder);
					} else {
						log.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + mailboxFolderIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}

				// The resolver's entries are merged into the same set, so an entry equal to one
				// added above is kept once.
				if (shouldResolveSubjectAsIndexes(additionalOptions)) {
					final String emailSubject = PlusEFakturaTools.decodeText(message.getSubject(), false, false);
					SubjectAsIndexesResolver subjectAsIndexesResolver = new SubjectAsIndexesResolver(additionalOptions.getSubjectAsIndexesDelimiterForMailAsPdf(), additionalOptions.getSubjectAsIndexesSequenceForMailAsPdf(), emailSubject, archiveClass, additionalOptions);
					indexes.addAll(subjectAsIndexesResolver.resolve());
				}

			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			// Conversion runs after index building whether or not that step failed.
			file = convertMailToPdf(message, additionalOptions);

			if (file != null && file.exists()) {
				fileId = AddAttachmentsToArchiveAction.preparationsForAdding(messageFromMailbox, file, indexes, archiveClass, file.getName(), null, additionalOptions, addResult);
				// Either failure code only logs the status text held in addResult; nothing is
				// retried.
				if (fileId.equalsIgnoreCase("-1") || fileId.equalsIgnoreCase("-2")) {
					log.warn("Zapis wiadomosci jako pdf do klasy dokumentow " + archiveClass + " zakonczony niepowodzeniem. Status bledu: " + addResult.getMsgStatus());
					clientLog.warn("Zapis wiadomosci jako pdf do klasy dokumentow " + archiveClass + " zakonczony niepowodzeniem. Status bledu: " + addResult.getMsgStatus());
				} else {
					log.info("Zapis wiadomosci jako pdf do klasy dokumentow " + archiveClass + " zakonczony powodzeniem");
					clientLog.info("Zapis wiadomosci jako pdf do klasy dokumentow " + archiveClass + " zakonczony powodzeniem");
				}
			} else {
				// A missing or null temporary file is raised here and caught just below, where it
				// ends as a warning.
				throw new PlusEFakturaException("Brak pliku tymczasowego. Wstrzymano dodawanie pliku wiadomosci jako pdf do archiwum");
			}

		} catch (PlusEFakturaException e) {
			// Expected plugin errors are logged as warnings without a stack trace; any other
			// exception is logged as an error with its stack trace.
			log.warn(e.getMessage());
			clientLog.warn(e.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * A new converter is created on every call. addMailAsPdf treats a null result or a file that
	 * does not exist as failure.
	 */
	private static File convertMailToPdf(Message message, AdditionalOptions additionalOptions) {
		EmailToPdfConverter converter = new EmailToPdfConverterImpl();
		return converter.convert(message, additionalOptions);
	}

	/**
	 * Enabled only when the flag equals "TRUE" in any letter case and both delimiter and sequence
	 * are non-blank. For example, "true" with delimiter "_" and a non-blank sequence enables it,
	 * while "yes" does not.
	 */
	private static boolean shouldResolveSubjectAsIndexes(AdditionalOptions additionalOptions) {
		return StringUtils.equalsIgnoreCase(additionalOptions.getSubjectAsIndexesForMailAsPdf(), "TRUE") && StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesDelimiterForMailAsPdf())
				&& StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesSequenceForMailAsPdf());
	}
}
