/*
 * Archives an email as an .eml file in a document class. addEml gathers a set of "indexId;value"
 * strings from the message headers, its content and the options, writes the raw message to a
 * temporary file through save, and then passes the file and that set to
 * AddAttachmentsToArchiveAction.preparationsForAdding. Each configured index name is first
 * resolved against the class, and "-1" is taken to mean it is absent, which is logged and skipped.
 * Errors while gathering indexes are logged and do not stop archiving, but a missing temp file
 * ends the call with an exception. clearFileName cleans both the temporary file name and the
 * subject-based display name.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AddEmlToArchiveAction
{
	public static Logger log = Logger.getLogger(AddEmlToArchiveAction.class);
	/**
	 * Every user-relevant message goes to both loggers: the class logger for technical detail, and
	 * this named logger for the client-facing copy.
	 */
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog"); //log4j logger
	
	/**
	 * Reads headers and raw bytes from message, while msgFromWS is only forwarded to
	 * preparationsForAdding. The outcome of archiving is reported through the logs, not a return
	 * value, and only exceptions raised outside the index-gathering block reach the caller.
	 */
	public static void addEml(Message message, Message msgFromWS, String msgId, String msgMailboxFolder, AdditionalOptions additionalOptions, String archiveClass) throws Exception
	{
		log.trace("******************** AddEml(Message, Message, msgId=" + msgId + ", mailboxFolder=" + msgMailboxFolder + ", AdditionalOptions, archiveClass=" + archiveClass + ") ********************");
		
		String sFileName = "";
		String sEmlFileName = "";
		String sEmlSubject = "";
		String sExtension = "eml";
		File oFile = null;
		String fileId = "";
		AddResult addingStatus = new AddResult();
		
		// A set, so identical "id;value" entries collapse into one and insertion order is not
		// kept.
		Set<String> indexesMail = new HashSet<String>();
		log.info("Dodawanie pliku eml do archiwum do klasy dokumentow " + archiveClass);
		clientLog.info("Dodawanie pliku eml do archiwum do klasy dokumentow " + archiveClass);
		
		try {
			
			String sEmailToIndex = additionalOptions.getEmailToIndexForMail();
			String sToToIndex = additionalOptions.getToToIndexForMail();
			String sCcToIndex = additionalOptions.getCcToIndexForMail();
			String sDateToIndex = additionalOptions.getDateToIndexForMail();
			String sSubjectToIndex = additionalOptions.getSubjectToIndexForMail();
			String sContentToIndex = additionalOptions.getContentToIndexForMail();
			String sFileNameToIndex = additionalOptions.getFileNameToIndexForMail();
			String sExtensionToIndex = additionalOptions.getExtensionToIndexForMail();
			String sMessageIdToIndex = additionalOptions.getMessageIdToIndexForMail();
			String sMailboxToIndex = additionalOptions.getMailboxToIndexForMail();
			String sMailboxFolderToIndex = additionalOptions.getMailboxFolderToIndexForMail();
			
			String sFrom = PlusEFakturaTools.getFrom(message, additionalOptions);
			
			sEmlSubject = PlusEFakturaTools.decodeText(message.getSubject(), false, false);
			// A blank subject becomes a random non-negative number, so the display name and
			// subject index are never empty. Math.abs(Long.MIN_VALUE) is still negative, so that
			// one value is mapped to 0; for example -42 becomes "42".
			if(StringUtils.isBlank(sEmlSubject))
			{
				SecureRandom oRandom = new SecureRandom();
				long number = oRandom.nextLong();
				if (number == Long.MIN_VALUE)
					number = 0;
				else
					number = Math.abs(number);
				
				sEmlSubject = String.valueOf(number);
			}
			
			// The temp file gets 32 random alphanumeric characters plus ".eml". Its name therefore
			// does not depend on the subject, and two messages with the same subject get separate
			// files.
			sFileName = RandomStringUtils.randomAlphanumeric(32) + "." + sExtension;
			// Display name from the subject, for example "Invoice 7/A?" becomes "Invoice 7_A_.eml"
			// after "/" and "?" are replaced.
			sEmlFileName = clearFileName(sEmlSubject + "." + sExtension);
			
			// Any exception in this block is logged, and the indexes not yet added are skipped,
			// but the message is still saved and archived with the entries collected so far.
			try {
				// Each block below follows the same pattern: act only when the option names an
				// index, resolve its id in the class, and add "id;value" or warn when the id is
				// "-1". Blank sender, To and Cc values are stored as "N/A".
				if(StringUtils.isNotBlank(sEmailToIndex))
				{
					String sEmailIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sEmailToIndex);
					if(!sEmailIdIndex.equalsIgnoreCase("-1"))
					{
						String sFrom_Indeks = sFrom;
						if(StringUtils.isBlank(sFrom_Indeks))
							sFrom_Indeks = "N/A";
						indexesMail.add(sEmailIdIndex + ";" + sFrom_Indeks);
					}
					else
					{
						log.warn("Indeks o nazwie " + sEmailToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sEmailToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sToToIndex))
				{
					String sToIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sToToIndex);
					if(!sToIndexId.equalsIgnoreCase("-1"))
					{
						String toFrom = PlusEFakturaTools.getTo(message);
						if(StringUtils.isBlank(toFrom))
							toFrom = "N/A";
						indexesMail.add(sToIndexId + ";" + toFrom);
					}
					else
					{
						log.warn("Indeks o nazwie " + sToToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sToToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sCcToIndex))
				{
					String sCcIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sCcToIndex);
					if(!sCcIndexId.equalsIgnoreCase("-1"))
					{
						String ccFrom = PlusEFakturaTools.getCc(message);
						if(StringUtils.isBlank(ccFrom))
							ccFrom = "N/A";
						indexesMail.add(sCcIndexId + ";" + ccFrom);
					}
					else
					{
						log.warn("Indeks o nazwie " + sCcToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sCcToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sDateToIndex))
				{
					String sDateIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sDateToIndex);
					if(!sDateIdIndex.equalsIgnoreCase("-1"))
					{
						// A null sent date adds no entry and only logs a warning; dates are
						// formatted in the JVM default time zone, for example "2023-05-01
						// 14:03:09".
						Date oDate = message.getSentDate();
						if(oDate != null)
						{
					    	SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    	indexesMail.add(sDateIdIndex + ";" + oSimpleDateFormat.format(oDate));
						}
						else
						{
							log.warn("Nie udalo sie pobrac daty wiadomosci");
							clientLog.warn("Nie udalo sie pobrac daty wiadomosci");
						}
					}
					else
					{
						log.warn("Indeks o nazwie " + sDateToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sDateToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sSubjectToIndex))
				{
					String sSubjectIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sSubjectToIndex);
					// Uses the decoded subject, or the random number chosen above when the subject
					// was blank.
					if(!sSubjectIdIndex.equalsIgnoreCase("-1"))
						indexesMail.add(sSubjectIdIndex + ";" + sEmlSubject);
					else
					{
						log.warn("Indeks o nazwie " + sSubjectToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sSubjectToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sContentToIndex))
				{
					String sContentIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sContentToIndex);
					if(!sContentIdIndex.equalsIgnoreCase("-1"))
					{
						String messageContent = PlusEFakturaTools.getMessageContent(message);
						// The body text is passed through verifyEmailContent before it is stored
						// as the index value.
						indexesMail.add(sContentIdIndex + ";" + PlusEFakturaTools.verifyEmailContent(messageContent));
					}
					else
					{
						log.warn("Indeks o nazwie " + sContentToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sContentToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sExtensionToIndex))
				{
					String sExtensionIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sExtensionToIndex);
					if(!sExtensionIdIndex.equalsIgnoreCase("-1"))
						indexesMail.add(sExtensionIdIndex + ";" + sExtension);
					else
					{
						log.warn("Indeks o nazwie " + sExtensionToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sExtensionToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sMessageIdToIndex))
				{
					String sMessageIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sMessageIdToIndex);
					if(!sMessageIdIndex.equalsIgnoreCase("-1"))
						indexesMail.add(sMessageIdIndex + ";" + msgId);
					else
					{
						log.warn("Indeks o nazwie " + sMessageIdToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sMessageIdToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sMailboxToIndex))
				{
					String sMailboxIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sMailboxToIndex);
					if(!sMailboxIdIndex.equalsIgnoreCase("-1"))
						indexesMail.add(sMailboxIdIndex + ";" + additionalOptions.getMailboxAddress());
					else
					{
						log.warn("Indeks o nazwie " + sMailboxToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sMailboxToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				if(StringUtils.isNotBlank(sMailboxFolderToIndex))
				{
					String sMailboxFolderIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sMailboxFolderToIndex);
					if(!sMailboxFolderIdIndex.equalsIgnoreCase("-1"))
						indexesMail.add(sMailboxFolderIdIndex + ";" + msgMailboxFolder);
					else
					{
						log.warn("Indeks o nazwie " + sMailboxFolderToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						clientLog.warn("Indeks o nazwie " + sMailboxFolderToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
					}
				}
				// Subject-derived indexes are added only when shouldResolveSubjectAsIndexes
				// approves the three options, and they join the same set as the header indexes.
				if(shouldResolveSubjectAsIndexes(additionalOptions)) {
					SubjectAsIndexesResolver subjectAsIndexesResolver = new SubjectAsIndexesResolver(additionalOptions.getSubjectAsIndexesDelimiterForMail(), additionalOptions.getSubjectAsIndexesSequenceForMail(), sEmlSubject, archiveClass, additionalOptions);
					indexesMail.addAll(subjectAsIndexesResolver.resolve());
				}
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
			
			// save returns null on any failure, so both null and a missing file lead to the
			// exception below.
			oFile = save(message, sFileName, additionalOptions);
			if(oFile != null && oFile.exists())
			{
				try {
					// Done after save because the index value is the temp file's name, the random
					// 32-character one, which exists only once the file is written.
					if(StringUtils.isNotBlank(sFileNameToIndex))
					{
						String sEmlNameIdIndex = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, sFileNameToIndex);
						if(!sEmlNameIdIndex.equalsIgnoreCase("-1"))
							indexesMail.add(sEmlNameIdIndex + ";" + oFile.getName());
						else
						{
							log.warn("Indeks o nazwie " + sFileNameToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
							clientLog.warn("Indeks o nazwie " + sFileNameToIndex + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci");
						}
					}
				} catch (Exception ex) {
					log.error(ex.getMessage(), ex);
				}
				// The temp file is archived under the cleaned subject-based name. A returned id of
				// "-1" or "-2" is treated as failure, and addingStatus then carries the status
				// message logged below.
				fileId = AddAttachmentsToArchiveAction.preparationsForAdding(msgFromWS, oFile, indexesMail, archiveClass, sEmlFileName, null, additionalOptions, addingStatus);
				if(!fileId.equalsIgnoreCase("-1") && !fileId.equalsIgnoreCase("-2")) {
					log.info("Zapis pliku eml do klasy dokumentow " + archiveClass + " zakonczony powodzeniem");
					clientLog.info("Zapis pliku eml do klasy dokumentow " + archiveClass + " zakonczony powodzeniem");
				}
				else {
					log.warn("Zapis pliku eml do klasy dokumentow " + archiveClass + " zakonczony niepowodzeniem. Status bledu: " + addingStatus.getMsgStatus());
					clientLog.warn("Zapis pliku eml do klasy dokumentow " + archiveClass + " zakonczony niepowodzeniem. Status bledu: " + addingStatus.getMsgStatus());
				}
			}
			else
				throw new PlusEFakturaException("Brak pliku tymczasowego. Wstrzymano dodawanie pliku eml do archiwum");
			
		} catch (Exception ex) {
			// Rethrows unchanged, so callers see the original exception type, including
			// PlusEFakturaException.
			throw ex;
		}
	}
	
	/**
	 * Writes the full message to a file in the configured temp directory and returns it. It never
	 * throws: any failure is logged and null is returned, and a blank fileName also yields null.
	 */
	protected static File save(Message message, String fileName, AdditionalOptions additionalOptions)
	{
		log.trace("******************** Save(Message, fileName=" + fileName + ", AdditionalOptions) ********************");
		
		String sFullDirPath = "";
		File oFile = null;
        OutputStream out = null;
	    
	    try {
	    	if(StringUtils.isNotBlank(fileName))
	    	{
	    		// Cleaned again here because save is also callable on its own with an arbitrary
	    		// name.
	    		fileName = clearFileName(fileName);
	    		
	    		sFullDirPath = additionalOptions.getDirPathForTempFile();
	    		// Normalises the directory and ensures one trailing slash, so "C:\tmp" plus
	    		// "x.eml" becomes "C:/tmp/x.eml".
	    		sFullDirPath = PlusEFakturaTools.convertBackslashesToSlashes(sFullDirPath);
	    		if(!sFullDirPath.endsWith("/"))
	    			sFullDirPath = sFullDirPath + "/";
	    		sFullDirPath = sFullDirPath + fileName;
	    		
	    		log.info("Sciezka do pliku tymczasowego: " + sFullDirPath);
	    		
	    		oFile = new File(sFullDirPath);
	    		// An existing file is deleted first because createNewFile returns false when the
	    		// file is already there, which would trigger the exception below.
	    		if(oFile.exists()) {
	    			oFile.delete();
	    		}
	    		
	    		boolean bTempFileCreated = oFile.createNewFile();
	    		if(!(bTempFileCreated && oFile.exists())) {
	    			throw new PlusEFakturaException("Nie utworzono pliku tymczasowego dla pliku eml " + fileName);
	    		}
	    		
        		out = new FileOutputStream(oFile);
                try {
                	message.writeTo(out);
                } catch (java.lang.ArrayIndexOutOfBoundsException portieException) {
                	Workaround.imapMessageNumberOutOfBounds(additionalOptions.getFolder());
                	message.writeTo(out);
                }

	    		// The finally block still runs after this return, flushing and closing the stream,
	    		// so the file is complete when the caller gets it.
	    		return oFile;
	    	}
		} catch (PlusEFakturaException pe) {
			// A PlusEFakturaException is an expected failure and is logged as a warning only,
			// while any other exception is logged with its stack trace.
			log.warn(pe.getMessage());
			clientLog.warn(pe.getMessage());
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		} finally {
			try {
                // Flush and close errors are logged only, so they cannot replace the returned file
                // or the null.
                if (out != null) {
                    out.flush();
                    out.close();
                }
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
	    }
	    return null;
	}
	
	/**
	 * Order matters: backslashes become slashes first, so both end up as "_". Tabs and newlines
	 * become spaces and carriage returns are dropped, for example "a\tb:c.eml" becomes "a
	 * b_c.eml". Non-ASCII and remaining control characters are then removed, and the result is
	 * passed through MimeUtility.decodeText, whose exception propagates to the caller.
	 */
	private static String clearFileName(String fileName) throws Exception
	{
		fileName = PlusEFakturaTools.convertBackslashesToSlashes(fileName);
		fileName = fileName.replaceAll("[/]", "_");
		fileName = fileName.replaceAll(":", "_");
		fileName = fileName.replaceAll("[*]", "_");
		fileName = fileName.replaceAll("[?]", "_");
		fileName = fileName.replaceAll("<", "_");
		fileName = fileName.replaceAll(">", "_");
		fileName = fileName.replaceAll("[|]", "_");
		fileName = fileName.replaceAll("\"", "_");
		fileName = fileName.replaceAll("\t", " ");
		fileName = fileName.replaceAll("\n", " ");
		fileName = fileName.replaceAll("\r", "");
		
		// Remove all non-ASCII characters
		fileName = fileName.replaceAll("[^\\x00-\\x7F]", "");
		// Remove all invisible control characters and unused code points
		fileName = fileName.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
		fileName = fileName.replaceAll("\\p{C}", ""); // Ta linia usuwa wszystkie niewidoczne znaki, w tym również bajty o wartości 8

		return MimeUtility.decodeText(fileName);
	}

	/**
	 * True only when the flag equals "TRUE" ignoring case and both the delimiter and sequence
	 * options are non-blank. For example "true" with ";" and a sequence gives true, while "yes"
	 * gives false.
	 */
	private static boolean shouldResolveSubjectAsIndexes(AdditionalOptions additionalOptions) {
		return StringUtils.equalsIgnoreCase(additionalOptions.getSubjectAsIndexesForMail(), "TRUE") &&
				StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesDelimiterForMail()) &&
				StringUtils.isNotBlank(additionalOptions.getSubjectAsIndexesSequenceForMail());
	}
}
