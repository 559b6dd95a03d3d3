package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.i18n.TranslatorService;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.model.seenattachment.SeenAttachment;
import com.valdador.plugin.efaktura.service.seenattachment.SeenAttachmentService;
import com.valdador.plugin.efaktura.util.exception.AttachmentServiceException;
import com.valdador.plugin.efaktura.util.exception.IndexesMappingException;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.util.SpringContext;

import jakarta.mail.Address;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.internet.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.log4j.Logger;
import org.eclipse.angus.mail.pop3.POP3Folder;
import org.jsoup.Jsoup;

/**
 * Helpers of the module: reading mails (addresses, texts, parts, attachments, ids), index values of
 * document classes, files and the module's error handling.
 */
public final class PlusEFakturaTools {

	public static Logger log = Logger.getLogger(PlusEFakturaTools.class);

	/** Longest value a text index holds. */
	private static final int MAX_INDEX_VALUE_LENGTH = 255;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String NO_INDEX_ID = "-1";
	private static final String CONTINUE_ON_MAPPING_ERROR = "CONTINUE";
	private static final String ALL_EXTENSIONS = "*";
	/** A line of a forwarded mail naming the original sender, e.g. "From: Jan <jan@x.pl>". */
	private static final Pattern FORWARDED_FROM = Pattern.compile("^\\s*(?:From|Od|Von|De)\\s*:\\s*(.+@.+)$",
			Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	private static final Pattern FORWARDED_SUBJECT = Pattern.compile("^\\s*(?:Fwd?|Fw|PD|WG|TR)\\s*:", Pattern.CASE_INSENSITIVE);

	/** File extensions of MIME subtypes whose name is not the extension itself. */
	private static final Map<String, String> EXTENSIONS_OF_SUBTYPES = new HashMap<>();
	static {
		EXTENSIONS_OF_SUBTYPES.put("plain", "txt");
		EXTENSIONS_OF_SUBTYPES.put("jpeg", "jpg;jpeg");
		EXTENSIONS_OF_SUBTYPES.put("tiff", "tif;tiff");
		EXTENSIONS_OF_SUBTYPES.put("msword", "doc");
		EXTENSIONS_OF_SUBTYPES.put("vnd.ms-excel", "xls");
		EXTENSIONS_OF_SUBTYPES.put("vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
		EXTENSIONS_OF_SUBTYPES.put("vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
		EXTENSIONS_OF_SUBTYPES.put("pkcs7-signature", "sig;p7s");
		EXTENSIONS_OF_SUBTYPES.put("x-pkcs7-signature", "sig;p7s");
		EXTENSIONS_OF_SUBTYPES.put("pkcs7-mime", "p7m");
		EXTENSIONS_OF_SUBTYPES.put("x-zip-compressed", "zip");
	}

	private PlusEFakturaTools() {
	}

	/* ------------------------------------------ general ------------------------------------------ */

	/** A duration in milliseconds as "HH:mm:ss.SSS". */
	public static String formatDuration(long duration) {
		return DurationFormatUtils.formatDurationHMS(duration);
	}

	/** The path with every "\" turned into "/"; null stays null. */
	public static String convertBackslashesToSlashes(String path) {
		return StringUtils.replace(path, "\\", "/");
	}

	/** The SHA-1 of the file's content, as hexadecimal text. */
	public static String getSHA1Checksum(String filePath) throws Exception {
		try (InputStream inputStream = new FileInputStream(filePath)) {
			return DigestUtils.sha1Hex(inputStream);
		}
	}

	/** Writes the bytes to a new file with a random name and the extension in the directory. */
	public static File saveBytesToFile(String directory, String extension, byte[] bytes) throws Exception {
		File file = new File(convertBackslashesToSlashes(directory), RandomStringUtils.randomAlphanumeric(32) + "." + extension);
		FileUtils.writeByteArrayToFile(file, bytes);
		return file;
	}

	/** The translated text of a message status (key efaktura.msg-status.name). */
	public static String getMsgStatusTranslation(MsgStatus msgStatus) {
		TranslatorService translatorService = EfakturaSpringContext.getBean(TranslatorService.class);
		return translatorService.translateMessage("efaktura.msg-status." + msgStatus.name().toLowerCase().replace('_', '-'));
	}

	/**
	 * Ends the run with IndexesMappingException unless the configuration says to go on after an
	 * index mapping error (IndexesMappingException = CONTINUE).
	 */
	public static void handleException(AdditionalOptions additionalOptions) throws IndexesMappingException {
		if (!StringUtils.equalsIgnoreCase(additionalOptions.getIndexesMappingException(), CONTINUE_ON_MAPPING_ERROR)) {
			throw new IndexesMappingException();
		}
	}

	/* ------------------------------------------ indexes ------------------------------------------ */

	/** The id of the index with the name (any case) in the named document class, or "-1". */
	public static String getIndexIdForDocClass(String documentClassName, String indexName) {
		DocumentClassService documentClassService = SpringContext.getBean(DocumentClassService.class);
		DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName, "indexes");
		if (documentClass != null && documentClass.getIndexes() != null) {
			for (DocumentClassIndex index : documentClass.getIndexes()) {
				if (StringUtils.equalsIgnoreCase(index.getName(), indexName)) {
					return String.valueOf(index.getId());
				}
			}
		}
		return NO_INDEX_ID;
	}

	/** The value parts of an index entry ("id;part;part...") joined with ";". */
	public static String joinIndexValue(String[] entry) {
		if (ArrayUtils.getLength(entry) < 2) {
			return "";
		}
		return StringUtils.join(entry, ";", 1, entry.length);
	}

	/** The value cut to the length a text index holds. */
	public static String truncateIndexValue(String value) {
		return StringUtils.left(value, MAX_INDEX_VALUE_LENGTH);
	}

	/** A mail's text as a text index value: without ";" (the entry separator), cut to the index length. */
	public static String verifyEmailContent(String content) {
		String value = StringUtils.defaultString(content).replace(";", ",");
		return truncateIndexValue(value);
	}

	/**
	 * The matches of the regular expression in each ";"-separated part of the value: the match
	 * number matchingNo (0: the first) of every part that has it.
	 */
	public static List<String> useRegexForIndexValue(String value, String regex, int matchingNo) {
		List<String> values = new ArrayList<>();
		Pattern pattern = Pattern.compile(regex);
		for (String part : StringUtils.splitPreserveAllTokens(StringUtils.defaultString(value), ';')) {
			Matcher matcher = pattern.matcher(part);
			int counter = 0;
			while (matcher.find()) {
				if (counter == matchingNo) {
					values.add(matcher.group());
					break;
				}
				counter++;
			}
		}
		return values;
	}

	/* ------------------------------------------ extensions ------------------------------------------ */

	/** Whether the file's extension is the configured one (any case); "*" stands for every extension. */
	public static boolean shouldProcessExtension(String extension, String configuredExtension) {
		return StringUtils.equals(configuredExtension, ALL_EXTENSIONS) || StringUtils.equalsIgnoreCase(extension, configuredExtension);
	}

	/** The extensions of a MIME subtype, ";"-separated, e.g. "jpeg" gives "jpg;jpeg", "pdf" gives "pdf". */
	public static String getExtFromMIME(String subtype) {
		String lowerCaseSubtype = StringUtils.lowerCase(StringUtils.defaultString(subtype));
		return EXTENSIONS_OF_SUBTYPES.getOrDefault(lowerCaseSubtype, lowerCaseSubtype);
	}

	/** The content type parsed; text that does not parse gives its base type, else application/octet-stream. */
	public static ContentType getContentType(String contentTypeName) {
		try {
			return new ContentType(contentTypeName);
		} catch (ParseException | NullPointerException e) {
			try {
				return new ContentType(StringUtils.trim(StringUtils.substringBefore(contentTypeName, ";")));
			} catch (ParseException | NullPointerException e2) {
				return new ContentType("application", "octet-stream", null);
			}
		}
	}

	/* ------------------------------------------ texts and addresses ------------------------------------------ */

	/**
	 * Decodes MIME encoded words ("=?UTF-8?B?...?="); with urlDecode also %-escapes (file names in
	 * RFC 2231 form, "UTF-8''name"); with unquote the surrounding quotes and spaces are removed.
	 * Text that cannot be decoded is kept.
	 */
	public static String decodeText(String text, boolean urlDecode, boolean unquote) {
		if (text == null) {
			return null;
		}
		String decoded = text;
		try {
			decoded = MimeUtility.decodeText(MimeUtility.unfold(decoded));
		} catch (UnsupportedEncodingException e) {
			log.warn("Nie udalo sie zdekodowac tekstu: " + text);
		}
		if (urlDecode && decoded.contains("%")) {
			String value = decoded.contains("''") ? StringUtils.substringAfter(decoded, "''") : decoded;
			try {
				decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				log.warn("Nie udalo sie zdekodowac tekstu: " + text);
			}
		}
		if (unquote) {
			decoded = StringUtils.strip(decoded, " \t\"'");
		}
		return decoded;
	}

	/** The bare e-mail address in "Name <a@b.pl>" or "a@b.pl"; null for blank text. */
	public static String getAddressFromString(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		String between = StringUtils.substringBetween(text, "<", ">");
		if (between != null) {
			return between.trim();
		}
		try {
			return new InternetAddress(text.trim(), false).getAddress();
		} catch (AddressException e) {
			return text.trim();
		}
	}

	/** The sender's address: the original sender of a forwarded mail when forwarding detection is on. */
	public static String getFrom(Message message, AdditionalOptions additionalOptions) {
		try {
			Address[] addresses = StringUtils.equalsIgnoreCase(additionalOptions.getDetectForwarding(), "TRUE")
					? getFromWithForwardingDetection(message) : message.getFrom();
			if (ArrayUtils.isNotEmpty(addresses)) {
				return getAddressFromString(decodeText(addresses[0].toString(), false, true));
			}
		} catch (MessagingException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * For a forwarded mail (subject "Fwd:", "FW:", "PD:", ...) whose text names the original
	 * sender ("From:"/"Od:" line), that sender; otherwise the mail's own senders.
	 */
	public static Address[] getFromWithForwardingDetection(Message message) throws MessagingException {
		if (FORWARDED_SUBJECT.matcher(StringUtils.defaultString(message.getSubject())).find()) {
			String content = getMessageContent(message);
			if (content != null) {
				Matcher matcher = FORWARDED_FROM.matcher(content);
				if (matcher.find()) {
					String address = getAddressFromString(matcher.group(1));
					try {
						return new Address[] { new InternetAddress(address) };
					} catch (AddressException e) {
						log.warn("Niepoprawny adres nadawcy przekazanej wiadomosci: " + address);
					}
				}
			}
		}
		return message.getFrom();
	}

	/** The TO addresses, decoded and joined with ", "; null when there are none. */
	public static String getTo(Message message) {
		return getRecipients(message, Message.RecipientType.TO);
	}

	/** The CC addresses, decoded and joined with ", "; null when there are none. */
	public static String getCc(Message message) {
		return getRecipients(message, Message.RecipientType.CC);
	}

	private static String getRecipients(Message message, Message.RecipientType type) {
		try {
			Address[] addresses = message.getRecipients(type);
			if (ArrayUtils.isEmpty(addresses)) {
				return null;
			}
			List<String> values = new ArrayList<>();
			for (Address address : addresses) {
				values.add(getAddressFromString(decodeText(address.toString(), false, true)));
			}
			return StringUtils.join(values, ", ");
		} catch (MessagingException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/** The mail's received date (else its sent date) as "yyyy-MM-dd HH:mm:ss"; "" when it has none. */
	public static String getReceivedDate(Message message) {
		try {
			Date date = message.getReceivedDate() != null ? message.getReceivedDate() : message.getSentDate();
			return date != null ? new SimpleDateFormat(DATE_FORMAT).format(date) : "";
		} catch (MessagingException e) {
			log.error(e.getMessage(), e);
			return "";
		}
	}

	/** The mail's plain text, or the text of its HTML body; null when it has neither. */
	public static String getMessageContent(Message message) {
		return getMessageContent(decomposePart(message));
	}

	/** The first plain text part that is no attachment, else the text of the first such HTML part; null if none. */
	public static String getMessageContent(List<Part> parts) {
		String html = null;
		for (Part part : parts) {
			try {
				if (StringUtils.equalsIgnoreCase(getPartDisposition(part), Part.ATTACHMENT)) {
					continue;
				}
				if (part.isMimeType("text/plain")) {
					return String.valueOf(part.getContent());
				}
				if (html == null && part.isMimeType("text/html")) {
					html = Jsoup.parse(String.valueOf(part.getContent())).wholeText();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return html;
	}

	/* ------------------------------------------ parts ------------------------------------------ */

	/** The mail's content: a Multipart, a text or a stream (IMAP message numbers are worked around). */
	public static Object getPartContent(Message message) throws Exception {
		try {
			return message.getContent();
		} catch (ArrayIndexOutOfBoundsException e) {
			Workaround.imapMessageNumberOutOfBounds(message.getFolder());
			return message.getContent();
		}
	}

	/** The leaf parts of the mail, in order. */
	public static List<Part> decomposePart(Message message) {
		return deepPartSearch(message);
	}

	/** The part itself, or the leaf parts of a multipart, in order (nested multiparts included). */
	public static List<Part> deepPartSearch(Part part) {
		List<Part> parts = new ArrayList<>();
		try {
			Object content = part.isMimeType("multipart/*") ? part.getContent() : null;
			if (content instanceof Multipart multipart) {
				for (int i = 0; i < multipart.getCount(); i++) {
					parts.addAll(deepPartSearch(multipart.getBodyPart(i)));
				}
			} else {
				parts.add(part);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return parts;
	}

	/** The parts of the multipart that carry a file name, with the name decoded. */
	public static List<AttachmentPart> getAttachmentParts(Multipart multipart) throws MessagingException {
		List<AttachmentPart> attachmentParts = new ArrayList<>();
		for (int i = 0; i < multipart.getCount(); i++) {
			for (Part part : deepPartSearch(multipart.getBodyPart(i))) {
				String fileName = getPartFileName(part);
				if (StringUtils.isNotBlank(fileName)) {
					attachmentParts.add(new AttachmentPart(part, fileName));
				}
			}
		}
		return attachmentParts;
	}

	/** The part's disposition (attachment, inline), or null. */
	public static String getPartDisposition(Part part) {
		try {
			return part.getDisposition();
		} catch (MessagingException e) {
			log.warn(e.getMessage());
			return null;
		}
	}

	/** The part's file name, decoded, or null. */
	public static String getPartFileName(Part part) {
		try {
			return decodeText(part.getFileName(), true, true);
		} catch (MessagingException e) {
			log.warn(e.getMessage());
			return null;
		}
	}

	/* ------------------------------------------ message ids ------------------------------------------ */

	/** The mailbox's id of the mail (IMAP UID, POP3 UIDL), else its Message-ID header; null if none. */
	public static String getMessageUID(Message message) {
		try {
			Folder folder = message.getFolder();
			if (folder instanceof UIDFolder uidFolder) {
				return String.valueOf(uidFolder.getUID(message));
			}
			if (folder instanceof POP3Folder pop3Folder) {
				return pop3Folder.getUID(message);
			}
			String[] messageIds = message.getHeader("Message-ID");
			return ArrayUtils.isNotEmpty(messageIds) ? messageIds[0] : null;
		} catch (MessagingException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * A new id for the mail's documents: the next value of the module's sequence when it is
	 * configured as the generator, else the time and a random part.
	 */
	public static String getUniqueMessageId(Message message, AdditionalOptions additionalOptions) {
		if (StringUtils.equalsIgnoreCase(additionalOptions.getUseSequenceAsMessageIdGenerator(), "TRUE")) {
			Connection connection = null;
			try {
				connection = DBUtils.connectToDB();
				try (Statement statement = connection.createStatement();
						ResultSet resultSet = statement.executeQuery("SELECT NEXT VALUE FOR " + Constants.MESSAGE_ID_SEQUENCE_NAME)) {
					resultSet.next();
					return String.valueOf(resultSet.getLong(1));
				}
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot read the next value of " + Constants.MESSAGE_ID_SEQUENCE_NAME, e);
			} finally {
				DBUtils.closeConnection(connection);
			}
		}
		return System.currentTimeMillis() + "_" + RandomStringUtils.randomAlphanumeric(8);
	}

	/** The MD5 of the whole mail as written, as hexadecimal text; null if it cannot be written. */
	public static String calculateMd5(Message message) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			message.writeTo(outputStream);
			return DigestUtils.md5Hex(outputStream.toByteArray());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/* ------------------------------------------ attachment handling ------------------------------------------ */

	/**
	 * Carries out the attachment handling that matched a non-invoice file: ADDTODOCCLASS adds the
	 * file to the document class the handling names (with the mailbox folder index when one is
	 * configured), IGNORE only records the file as seen.
	 */
	public static void handleAttachmentService(AttachmentServiceException exception, SeenAttachment seenAttachment, String mailboxFolder)
			throws IndexesMappingException {
		Attachment attachment = exception.getAttachmentService();
		AdditionalOptions additionalOptions = exception.getAdditionalOptions();
		if (attachment.getActionType() == AttachmentActionType.ADD_TO_DOCUMENT_CLASS) {
			DocumentClassService documentClassService = SpringContext.getBean(DocumentClassService.class);
			DocumentClass documentClass = documentClassService.getDocumentClass(attachment.getActionValue());
			if (documentClass == null) {
				log.warn("Klasa dokumentow " + attachment.getActionValue() + " nie istnieje. Zalacznik nie zostal dodany do archiwum");
				return;
			}
			List<String> indexes = new ArrayList<>();
			String mailboxFolderIndex = additionalOptions.getMailboxFolderToIndexForNonInvoiceAttachment();
			if (StringUtils.isNotBlank(mailboxFolderIndex)) {
				String indexId = getIndexIdForDocClass(documentClass.getName(), mailboxFolderIndex);
				if (!NO_INDEX_ID.equals(indexId)) {
					indexes.add(indexId + ";" + mailboxFolder);
				}
			}
			File file = exception.getFile();
			String docId = AddAttachmentsToArchiveAction.addToArchive(String.valueOf(documentClass.getId()), file, indexes.toArray(),
					false, additionalOptions.getAdministrationUserLogin(), file.getName(), seenAttachment, additionalOptions, new AddResult());
			log.info("Zalacznik " + file.getName() + " dodany do klasy dokumentow " + documentClass.getName() + " (" + docId + ")");
		} else {
			SeenAttachmentService seenAttachmentService = EfakturaSpringContext.getBean(SeenAttachmentService.class);
			seenAttachmentService.add(seenAttachment);
			log.info("Zalacznik " + seenAttachment.getFileName() + " pominiety zgodnie z obsluga zalacznikow");
		}
	}
}
