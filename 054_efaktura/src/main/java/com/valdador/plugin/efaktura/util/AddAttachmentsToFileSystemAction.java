/*
 * Saves the attachments of a mail message into a directory and filters them by file extension.
 * addAttachmentsToFileSystem reads AcceptableExts, IgnoredExts and Location from the INI section
 * "AddAttachmentsToFileSystemAction". It takes the attachment parts through PlusEFakturaTools and
 * decides for each one whether to write, skip or reject it. Each outcome is recorded in the
 * returned AddResult. Before writing, convertFileName turns the name into a single flat file name,
 * and every step is logged to both loggers.
 */
package com.valdador.plugin.efaktura.util;

import jakarta.mail.Message;
import jakarta.mail.Multipart;

import java.io.File;
import java.util.List;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AddAttachmentsToFileSystemAction {
	
	public static Logger log = Logger.getLogger(AddAttachmentsToFileSystemAction.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");
	/**
	 * Funkcja zwracajaca dodane zalaczniki
	 * 
	 */
	
	
	public static AddResult addAttachmentsToFileSystem(INIConfiguration configFile, Message message, String msgId) {
		// An exception while reading the configuration or the message body is only logged, so the
		// caller still gets an AddResult with whatever was recorded before it.
		log.trace("******************** AddAttachmentsToFileSystem(Ini, Message, msgId="+msgId+") ********************");
		
		AddResult addResult = new AddResult();
		log.info("Zapis zalacznikow w systemie plikow");
		clientLog.info("Zapis zalacznikow w systemie plikow");
		
		try {
			SubnodeConfiguration addAttachmentsToFileSystemActionSection = configFile.getSection("AddAttachmentsToFileSystemAction");
			String acceptableExts = addAttachmentsToFileSystemActionSection.getString("AcceptableExts");
			String ignoredExts = addAttachmentsToFileSystemActionSection.getString("IgnoredExts");
			
			
			Object partContent = PlusEFakturaTools.getPartContent(message);
			// Only a Multipart body is scanned; any other content returns an empty AddResult.
			if (partContent instanceof Multipart)
			{
				List<AttachmentPart> attachmentParts = PlusEFakturaTools.getAttachmentParts((Multipart)partContent);
				// This counter only numbers the log lines; it is not part of the stored name.
				int noOfAttachment = 1;
				for (AttachmentPart attachmentPart : attachmentParts)
				{
					// nazwa zalacznika 
					String nameOfTheFile = PlusEFakturaTools.convertBackslashesToSlashes(msgId)+"_"+attachmentPart.getFileName(); 
					try
					{
						if (nameOfTheFile != null)
						{
							log.info(" - Zalacznik numer " +noOfAttachment);
							clientLog.info(" - Zalacznik numer " +noOfAttachment);
							noOfAttachment ++;
							
							nameOfTheFile = nameOfTheFile.trim();
							log.info("Nazwa pliku w zalaczniku: "+nameOfTheFile);
							
							// If AcceptableExts is missing, each attachment sets this status, but
							// nothing is written or added as a document.
							if (acceptableExts == null) {
								log.warn("Brak definicji akceptowanych rozszerzen plikow w pliku konfiguracyjnym  modulu Plus E-faktura");
								clientLog.warn("Brak definicji akceptowanych rozszerzen plikow w pliku konfiguracyjnym  modulu Plus E-faktura");
								addResult.setMsgStatus(MsgStatus.NO_ACCEPTED_ATTACHMENT_EXTENSIONS);
							} else {
								
								boolean extAccepted = false;
								boolean extIgnored = false;
								String createdExt = "";
								
								String extsTable[] = acceptableExts.split(";");	// akceptowane rozszerzenia z config file
								String ignoredExtsTable[] = ignoredExts != null ? ignoredExts.split(";") : new String[0];
								// The extension is the text after the last dot, so
								// "id_faktura.PDF" gives "PDF". A name without a dot keeps
								// createdExt empty.
								int lastDot = nameOfTheFile.lastIndexOf(".");
								if (lastDot != -1) {
									createdExt = nameOfTheFile.substring(lastDot+1,nameOfTheFile.length());
								} // jesli rozszerzenie jest w nazwie
								
								
								// The first configured entry that matches wins. If its text
								// differs from the real extension, the name is rebuilt with the
								// lowercased entry, so entry "pdf" turns "x.PDF" into "x.pdf".
								for (int i=0; i<extsTable.length; i++) {
									if (PlusEFakturaTools.shouldProcessExtension(createdExt, extsTable[i])) {
										extAccepted = true;
										if (!createdExt.equalsIgnoreCase(extsTable[i])) {
											createdExt = extsTable[i].toLowerCase();
											nameOfTheFile = nameOfTheFile.substring(0,lastDot)+"."+createdExt;
										}
										break;
									}
								} // for
								
								
								if (ignoredExtsTable.length>0) {
									for (int i=0; i<ignoredExtsTable.length; i++) {
										if (StringUtils.isBlank(ignoredExtsTable[i])) continue;
										// A "*" ignore entry applies only to attachments that were
										// not accepted. Accepted ones are checked only against the
										// named ignore entries, and a match there beats
										// acceptance.
										if (!extAccepted || (extAccepted && !ignoredExtsTable[i].equalsIgnoreCase("*"))) {
											if (PlusEFakturaTools.shouldProcessExtension(createdExt, ignoredExtsTable[i])) {
												extIgnored = true;
												break;
											}
										}
									} // for IgnoredExts
								} // if-IgnoredExts
								
								// tylko dla niepustych IgnoredExts
								if (extIgnored) {
									// Ignored attachments are neither written nor added to the
									// result, and the status is left unchanged.
									log.info("Rozszerzenie "+createdExt+" jest ignorowane przez modul Plus E-faktura");
									clientLog.info("Rozszerzenie "+createdExt+" jest ignorowane przez modul Plus E-faktura");
								}
								else if (extAccepted) {
									
									log.info("Jest to akceptowany zalacznik o rozszerzeniu "+createdExt.toLowerCase()+". Przygotowanie do dodania do systemu plikow");
									clientLog.info("Jest to akceptowany zalacznik o rozszerzeniu "+createdExt.toLowerCase()+". Przygotowanie do dodania do systemu plikow");
									
									// Zapisanie do pliku
									String location = addAttachmentsToFileSystemActionSection.getString("Location");
									// Only the file on disk gets the converted name; addDoc below
									// records the name before conversion.
									File destination = new File(location + "/" + convertFileName(nameOfTheFile));

									// FileUtils creates any missing parent directories and
									// overwrites an existing file. The msgId prefix keeps names
									// from different messages apart.
									FileUtils.copyInputStreamToFile(attachmentPart.getInputStream(), destination);
									
									// The codes are "1" when the file was written, "-2" when the
									// extension is not accepted, and "-1" when that attachment
									// failed. Because of the inner catch, one failure does not
									// stop the loop.
									addResult.addDoc("1", nameOfTheFile);
									log.info("Zapisano zalacznik w systemie plikow w lokalizacji "+destination.getAbsolutePath());
									clientLog.info("Zapisano zalacznik w systemie plikow w lokalizacji "+destination.getAbsolutePath());
								} // if - accepted 
								else
								{
									log.info("Rozszerzenie "+createdExt+" nie jest akceptowane przez modul Plus E-faktura");
									clientLog.info("Rozszerzenie "+createdExt+" nie jest akceptowane przez modul Plus E-faktura");
									addResult.addDoc("-2", nameOfTheFile);
									addResult.setMsgStatus(MsgStatus.UNACCEPTED_ATTACHMENT_EXTENSION_FOUND);
								}
							}
						}
					}
					catch (Exception e)
					{
						addResult.addDoc("-1", nameOfTheFile);
					}
				}
				
			}
			
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
			
		return addResult;
	}
	
	private static String convertFileName(String fileName) {
		// Path separators and characters reserved in Windows names become "_", so "a/b:c?.pdf"
		// becomes "a_b_c_.pdf".
		fileName = fileName.replaceAll("[/\\\\]", "_");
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
		// Every non-ASCII character is dropped, not replaced, so accented letters vanish from the
		// name.
		fileName = fileName.replaceAll("[^\\x00-\\x7F]", "");
		
		fileName = fileName.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
		// After the steps above, this removes any remaining control or format characters, so only
		// printable ASCII is left.
		fileName = fileName.replaceAll("\\p{C}", "");
		return fileName;
	}
}
