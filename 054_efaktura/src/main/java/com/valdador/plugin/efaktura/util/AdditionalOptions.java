/*
 * Holds the string-valued options of a mail-reading job, together with the mail objects that job
 * is working on at the moment. Most setters normalise their input: a null or blank value
 * (whitespace only counts as blank, through StringUtils.isNotBlank) is replaced by a fixed default
 * such as "FALSE", "TRUE", "", "CONTINUE" or "admin", or by the configured working directory. The
 * rest of the setters store their argument unchanged. Apart from the fixed prefix added to the
 * acceptable extensions, no value is parsed, trimmed, validated or case-normalised. Callers fill
 * the object through its setters and then read it through the getters, so a default only exists
 * once its setter has been called.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import jakarta.mail.Folder;
import jakarta.mail.Store;

import org.apache.commons.lang3.StringUtils;

/**
 * There is no constructor and no field initialiser, so until a setter runs every String field is
 * null and lastAttachmentInMail is false. A getter called before its setter therefore returns null
 * even where the setter would have supplied a default. Fields are plain and unsynchronised, and
 * the Store, Folder and current message id change as mail is worked through.
 */
public class AdditionalOptions {

	/**
	 * Directory for temporary files; its setter falls back to the system WORKING_DIRECTORY
	 * parameter instead of a literal default.
	 */
	private String dirPathForTempFile;
	/**
	 * Flags in this group are kept as text, not booleans: their setters turn blank input into
	 * "FALSE" and keep any other text, such as "yes" or "false", exactly as given.
	 */
	private String deleteTemporaryFile;
	private String deleteMessagesAfterRead;
	private String checkOnlyUnseenMessage;
	/**
	 * Once its setter has run, this value begins with "PDF;APPLICATION/PDF;SIG", whatever the
	 * caller passed.
	 */
	private String acceptableExts;
	private String acceptableFileNameRegexes;
	/**
	 * Unlike acceptableExts, the ignored-extension list gets no fixed prefix; blank becomes "".
	 */
	private String ignoredExts;
	private String ignoredFileNameRegexes;
	private String checkSeenAttachmentsGlobally;
	private String mailAsPdfFont;
	private String addFileAsNewVerForAttachment;
	private String addFileAsNewVerForMail;
	private String docClassName;
	private String differentDocClasses;

	/**
	 * Each piece of mail data here (sender e-mail, To, Cc, date, subject, content, message id,
	 * mailbox, mailbox folder) has separate fields for the Attachment, NonInvoiceAttachment, Mail
	 * and MailAsPdf variants, so setting one variant leaves the others untouched.
	 */
	private String emailToIndexForAttachment;
	private String emailToIndexForNonInvoiceAttachment;
	private String emailToIndexForMail;
	private String emailToIndexForMailAsPdf;
	private String toToIndexForAttachment;
	private String toToIndexForNonInvoiceAttachment;
	private String toToIndexForMail;
	private String toToIndexForMailAsPdf;
	private String ccToIndexForAttachment;
	private String ccToIndexForNonInvoiceAttachment;
	private String ccToIndexForMail;
	private String ccToIndexForMailAsPdf;
	private String dateToIndexForAttachment;
	private String dateToIndexForNonInvoiceAttachment;
	private String dateToIndexForMail;
	private String dateToIndexForMailAsPdf;
	private String subjectToIndexForAttachment;
	private String subjectToIndexForNonInvoiceAttachment;
	private String subjectToIndexForMail;
	private String subjectToIndexForMailAsPdf;
	private String contentToIndexForAttachment;
	private String contentToIndexForNonInvoiceAttachment;
	private String contentToIndexForMail;
	private String contentToIndexForMailAsPdf;
	/**
	 * These four fields have setter and getter names that add a "ForAttachment" or "ForMail"
	 * suffix the field names lack.
	 */
	private String attachmentNameToIndex;
	private String attachmentContentToIndex;
	private String nonInvoiceAttachmentNameToIndex;
	private String fileNameToIndex;
	private String extensionToIndexForAttachment;
	private String extensionToIndexForNonInvoiceAttachment;
	private String extensionToIndexForMail;
	private String messageIdToIndexForAttachment;
	private String messageIdToIndexForNonInvoiceAttachment;
	private String messageIdToIndexForMail;
	private String messageIdToIndexForMailAsPdf;
	/**
	 * The mailbox and mailbox-folder fields have plain setters, so unlike the other index fields
	 * above, null or blank input is stored as is rather than becoming "".
	 */
	private String mailboxToIndexForAttachment;
	private String mailboxToIndexForNonInvoiceAttachment;
	private String mailboxToIndexForMail;
	private String mailboxToIndexForMailAsPdf;
	private String mailboxFolderToIndexForAttachment;
	private String mailboxFolderToIndexForNonInvoiceAttachment;
	private String mailboxFolderToIndexForMail;
	private String mailboxFolderToIndexForMailAsPdf;

	/**
	 * Settings for messages that were not processed, plus forwarding; blank input gives "FALSE"
	 * for the two flags and "" for the forward target.
	 */
	private String  deleteUnprocessedMessages;
	private String  forwardUnprocessedMessagesTo;
	private String  forwardEmail;
	/**
	 * Blank input falls back to the literal login "admin".
	 */
	private String administrationUserLogin;
	private String checkSupplier;
	private String classNameWithPackage;
	/**
	 * Blank input falls back to "CONTINUE".
	 */
	private String indexesMappingException;
	/**
	 * The three copy targets fall back to "" on blank input.
	 */
	private String copyMessagesTo;
	private String copyUnprocessedMessagesTo;
	private String copyUnsupportedMessagesTo;

	private String useSequenceAsMessageIdGenerator;
	/**
	 * The template path and converter type have plain setters, so blank or null values pass
	 * through unchanged.
	 */
	private String mailAsPdfTemplatePath;
	private String mailAsPdfDocxToPdfConverterType;

	private String swapEmailsForTemplateRetrieval;
	/**
	 * debugOutput has a plain setter, while swapEmailsForTemplateRetrieval and detectForwarding
	 * fall back to "FALSE".
	 */
	private String debugOutput;
	private String detectForwarding;

	/**
	 * Each variant has a triple of values (the setting, a delimiter and a sequence), all stored by
	 * plain setters with no defaults.
	 */
	private String subjectAsIndexesForAttachment;
	private String subjectAsIndexesDelimiterForAttachment;
	private String subjectAsIndexesSequenceForAttachment;
	private String subjectAsIndexesForNonInvoiceAttachment;
	private String subjectAsIndexesDelimiterForNonInvoiceAttachment;
	private String subjectAsIndexesSequenceForNonInvoiceAttachment;
	private String subjectAsIndexesForMail;
	private String subjectAsIndexesDelimiterForMail;
	private String subjectAsIndexesSequenceForMail;
	private String subjectAsIndexesForMailAsPdf;
	private String subjectAsIndexesDelimiterForMailAsPdf;
	private String subjectAsIndexesSequenceForMailAsPdf;

	/**
	 * Stored by a plain setter; it stays null unless set.
	 */
	private String deleteByTrashFolder;

	/**
	 * The Store and Folder are only held here; this class never opens, reads or closes them, so
	 * whoever sets them keeps control of their lifecycle.
	 */
	private Store store;
	private Folder folder;
	/**
	 * A primitive boolean, so it reads false rather than null before its setter is called.
	 */
	private boolean lastAttachmentInMail;
	/**
	 * Per-message state, updated by callers as processing moves from one message to the next, so
	 * it reflects only the most recent call to its setter.
	 */
	private String currentMessageId;
	private String nonInvoiceAttachmentProcessorClass;

	/**
	 * The mailbox address is stored verbatim with no blank fallback.
	 */
	private String mailboxAddress;

	/**
	 * The working directory is read from SystemProperties at the moment this setter runs. A later
	 * change to that parameter does not reach an already-set field. For example, "  " or null
	 * stores the current WORKING_DIRECTORY, while "/tmp/x" is stored as given.
	 */
	public void setDirPathForTempFile(String dirPathForTempFile) {
		if (StringUtils.isNotBlank(dirPathForTempFile)) {
			this.dirPathForTempFile = dirPathForTempFile;
		} else {
			this.dirPathForTempFile = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
		}
	}

	/**
	 * Blank or null becomes "FALSE"; any other text is kept with its original case, so "true" and
	 * "TRUE" are both stored as written.
	 */
	public void setDeleteTemporaryFile(String deleteTemporaryFile) {
		if (StringUtils.isNotBlank(deleteTemporaryFile)) {
			this.deleteTemporaryFile = deleteTemporaryFile;
		} else {
			this.deleteTemporaryFile = "FALSE";
		}
	}

	/**
	 * Same blank-to-"FALSE" rule as the other text flags.
	 */
	public void setDeleteMessagesAfterRead(String deleteMessagesAfterRead) {
		if(StringUtils.isNotBlank(deleteMessagesAfterRead)) {
			this.deleteMessagesAfterRead = deleteMessagesAfterRead;
		}else {
			this.deleteMessagesAfterRead = "FALSE";
		}
	}

	/**
	 * Same blank-to-"FALSE" rule; the value is not checked for being a boolean.
	 */
	public void setCheckOnlyUnseenMessage(String checkOnlyUnseenMessage) {
		if(StringUtils.isNotBlank(checkOnlyUnseenMessage)) {
			this.checkOnlyUnseenMessage = checkOnlyUnseenMessage;
		}else {
			this.checkOnlyUnseenMessage = "FALSE";
		}
	}

	/**
	 * The caller's list is appended after a fixed prefix rather than replacing it, so PDF,
	 * APPLICATION/PDF and SIG are always present once this runs. For example, "XML;ZIP" becomes
	 * "PDF;APPLICATION/PDF;SIG;XML;ZIP", and blank gives the prefix with no trailing semicolon.
	 * The input is not trimmed or de-duplicated: " PDF" becomes "PDF;APPLICATION/PDF;SIG; PDF".
	 */
	public void setAcceptableExts(String acceptableExts) {
		if(StringUtils.isNotBlank(acceptableExts)) {
			this.acceptableExts = "PDF;APPLICATION/PDF;SIG;" + acceptableExts;
		}else {
			this.acceptableExts = "PDF;APPLICATION/PDF;SIG";
		}
	}

	/**
	 * Regular expressions of file names, ";"-separated; blank gives "".
	 */
	public void setAcceptableFileNameRegexes(String acceptableFileNameRegexes) {
		if(StringUtils.isNotBlank(acceptableFileNameRegexes)) {
			this.acceptableFileNameRegexes = acceptableFileNameRegexes;
		}else {
			this.acceptableFileNameRegexes = "";
		}
	}

	/**
	 * Mirrors setAcceptableFileNameRegexes: blank or null becomes "" and other text is kept
	 * verbatim.
	 */
	public void setIgnoredFileNameRegexes(String ignoredFileNameRegexes) {
		if(StringUtils.isNotBlank(ignoredFileNameRegexes)) {
			this.ignoredFileNameRegexes = ignoredFileNameRegexes;
		}else {
			this.ignoredFileNameRegexes = "";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setCheckSeenAttachmentsGlobally(String checkSeenAttachmentsGlobally) {
		if(StringUtils.isNotBlank(checkSeenAttachmentsGlobally)) {
			this.checkSeenAttachmentsGlobally = checkSeenAttachmentsGlobally;
		}else {
			this.checkSeenAttachmentsGlobally = "FALSE";
		}
	}

	/**
	 * This stores the value as given; a blank font means the converter's default font.
	 */
	public void setMailAsPdfFont(String mailAsPdfFont) {
		this.mailAsPdfFont = mailAsPdfFont;
	}

	/**
	 * These getters return exactly what the matching setter stored, or null if that setter was
	 * never called.
	 */
	public String getAcceptableFileNameRegexes() {
		return acceptableFileNameRegexes;
	}

	public String getIgnoredFileNameRegexes() {
		return ignoredFileNameRegexes;
	}

	public String getCheckSeenAttachmentsGlobally() {
		return checkSeenAttachmentsGlobally;
	}

	public String getMailAsPdfFont() {
		return mailAsPdfFont;
	}

	/**
	 * Blank or null becomes ""; no fixed entries are added, unlike setAcceptableExts.
	 */
	public void setIgnoredExts(String ignoredExts) {
		if(StringUtils.isNotBlank(ignoredExts)) {
			this.ignoredExts = ignoredExts;
		}else {
			this.ignoredExts = "";
		}
	}

	/**
	 * One of only two setters whose blank default is "TRUE"; the other is
	 * setAddFileAsNewVerForMail.
	 */
	public void setAddFileAsNewVerForAttachment(String addFileAsNewVerForAttachment) {
		if(StringUtils.isNotBlank(addFileAsNewVerForAttachment)) {
			this.addFileAsNewVerForAttachment = addFileAsNewVerForAttachment;
		}else {
			this.addFileAsNewVerForAttachment = "TRUE";
		}
	}

	/**
	 * Blank or null becomes "TRUE", matching the attachment counterpart above.
	 */
	public void setAddFileAsNewVerForMail(String addFileAsNewVerForMail) {
		if(StringUtils.isNotBlank(addFileAsNewVerForMail)) {
			this.addFileAsNewVerForMail = addFileAsNewVerForMail;
		}else {
			this.addFileAsNewVerForMail = "TRUE";
		}
	}

	/**
	 * Blank or null becomes "", so a caller sees an empty name rather than null once this has run.
	 */
	public void setDocClassName(String docClassName) {
		if(StringUtils.isNotBlank(docClassName)) {
			this.docClassName = docClassName;
		}else {
			this.docClassName = "";
		}
	}

	/**
	 * Blank or null becomes ""; any other text is kept verbatim.
	 */
	public void setDifferentDocClasses(String differentDocClasses) {
		if(StringUtils.isNotBlank(differentDocClasses)) {
			this.differentDocClasses = differentDocClasses;
		}else {
			this.differentDocClasses = "";
		}
	}

	/**
	 * The index setters from here through setMessageIdToIndexForMailAsPdf all follow one rule:
	 * null or blank becomes "" and any other text is kept untrimmed. This lets a caller test for
	 * an empty string instead of null, but only after the setter has run.
	 */
	public void setEmailToIndexForAttachment(String emailToIndexForAttachment) {
		if(StringUtils.isNotBlank(emailToIndexForAttachment)){
			this.emailToIndexForAttachment = emailToIndexForAttachment;
		}else {
			this.emailToIndexForAttachment = "";
		}
	}

	public void setEmailToIndexForNonInvoiceAttachment(String emailToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(emailToIndexForNonInvoiceAttachment)) {
			this.emailToIndexForNonInvoiceAttachment = emailToIndexForNonInvoiceAttachment;
		}else {
			this.emailToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setEmailToIndexForMail(String emailToIndexForMail) {
		if(StringUtils.isNotBlank(emailToIndexForMail)) {
			this.emailToIndexForMail = emailToIndexForMail;
		}else {
			this.emailToIndexForMail = "";
		}
	}

	public void setEmailToIndexForMailAsPdf(String emailToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(emailToIndexForMailAsPdf)) {
			this.emailToIndexForMailAsPdf = emailToIndexForMailAsPdf;
		}else {
			this.emailToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Same blank-to-"" rule, applied to the To value for the attachment variant.
	 */
	public void setToToIndexForAttachment(String toToIndexForAttachment) {
		if(StringUtils.isNotBlank(toToIndexForAttachment)){
			this.toToIndexForAttachment = toToIndexForAttachment;
		}else {
			this.toToIndexForAttachment = "";
		}
	}

	public void setToToIndexForNonInvoiceAttachment(String toToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(toToIndexForNonInvoiceAttachment)) {
			this.toToIndexForNonInvoiceAttachment = toToIndexForNonInvoiceAttachment;
		}else {
			this.toToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setToToIndexForMail(String toToIndexForMail) {
		if(StringUtils.isNotBlank(toToIndexForMail)) {
			this.toToIndexForMail = toToIndexForMail;
		}else {
			this.toToIndexForMail = "";
		}
	}

	public void setToToIndexForMailAsPdf(String toToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(toToIndexForMailAsPdf)) {
			this.toToIndexForMailAsPdf = toToIndexForMailAsPdf;
		}else {
			this.toToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Same blank-to-"" rule, applied to the Cc value for the attachment variant.
	 */
	public void setCcToIndexForAttachment(String ccToIndexForAttachment) {
		if(StringUtils.isNotBlank(ccToIndexForAttachment)){
			this.ccToIndexForAttachment = ccToIndexForAttachment;
		}else {
			this.ccToIndexForAttachment = "";
		}
	}

	public void setCcToIndexForNonInvoiceAttachment(String ccToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(ccToIndexForNonInvoiceAttachment)) {
			this.ccToIndexForNonInvoiceAttachment = ccToIndexForNonInvoiceAttachment;
		}else {
			this.ccToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setCcToIndexForMail(String ccToIndexForMail) {
		if(StringUtils.isNotBlank(ccToIndexForMail)) {
			this.ccToIndexForMail = ccToIndexForMail;
		}else {
			this.ccToIndexForMail = "";
		}
	}

	public void setCcToIndexForMailAsPdf(String ccToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(ccToIndexForMailAsPdf)) {
			this.ccToIndexForMailAsPdf = ccToIndexForMailAsPdf;
		}else {
			this.ccToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Same blank-to-"" rule; the date mapping is stored as text and not parsed as a date or
	 * format.
	 */
	public void setDateToIndexForAttachment(String dateToIndexForAttachment) {
		if(StringUtils.isNotBlank(dateToIndexForAttachment)) {
			this.dateToIndexForAttachment = dateToIndexForAttachment;
		}else {
			this.dateToIndexForAttachment ="";
		}
	}

	public void setDateToIndexForNonInvoiceAttachment(String dateToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(dateToIndexForNonInvoiceAttachment)) {
			this.dateToIndexForNonInvoiceAttachment = dateToIndexForNonInvoiceAttachment;
		}else {
			this.dateToIndexForNonInvoiceAttachment ="";
		}
	}

	public void setDateToIndexForMail(String dateToIndexForMail) {
		if(StringUtils.isNotBlank(dateToIndexForMail)) {
			this.dateToIndexForMail = dateToIndexForMail;
		}else {
			this.dateToIndexForMail = "";
		}
	}

	public void setDateToIndexForMailAsPdf(String dateToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(dateToIndexForMailAsPdf)) {
			this.dateToIndexForMailAsPdf = dateToIndexForMailAsPdf;
		}else {
			this.dateToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Same blank-to-"" rule for the subject mapping of the attachment variant.
	 */
	public void setSubjectToIndexForAttachment(String subjectToIndexForAttachment) {
		if(StringUtils.isNotBlank(subjectToIndexForAttachment)) {
			this.subjectToIndexForAttachment = subjectToIndexForAttachment;
		}else {
			this.subjectToIndexForAttachment = "";
		}
	}

	public void setSubjectToIndexForNonInvoiceAttachment(String subjectToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(subjectToIndexForNonInvoiceAttachment)) {
			this.subjectToIndexForNonInvoiceAttachment = subjectToIndexForNonInvoiceAttachment;
		}else {
			this.subjectToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setSubjectToIndexForMail(String subjectToIndexForMail) {
		if(StringUtils.isNotBlank(subjectToIndexForMail)) {
			this.subjectToIndexForMail = subjectToIndexForMail;
		}else {
			this.subjectToIndexForMail = "";
		}
	}

	public void setSubjectToIndexForMailAsPdf(String subjectToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(subjectToIndexForMailAsPdf)) {
			this.subjectToIndexForMailAsPdf = subjectToIndexForMailAsPdf;
		}else {
			this.subjectToIndexForMailAsPdf = "";
		}

	}

	/**
	 * Same blank-to-"" rule for the content mapping of the attachment variant.
	 */
	public void setContentToIndexForAttachment(String contentToIndexForAttachment) {
		if(StringUtils.isNotBlank(contentToIndexForAttachment)) {
			this.contentToIndexForAttachment = contentToIndexForAttachment;
		}else {
			this.contentToIndexForAttachment = "";
		}
	}

	public void setContentToIndexForNonInvoiceAttachment(String contentToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(contentToIndexForNonInvoiceAttachment)) {
			this.contentToIndexForNonInvoiceAttachment = contentToIndexForNonInvoiceAttachment;
		}else {
			this.contentToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setContentToIndexForMail(String contentToIndexForMail) {
		if(StringUtils.isNotBlank(contentToIndexForMail)) {
			this.contentToIndexForMail = contentToIndexForMail;
		}else {
			this.contentToIndexForMail = "";
		}
	}

	public void setContentToIndexForMailAsPdf(String contentToIndexForMailAsPdf ) {
		if(StringUtils.isNotBlank(contentToIndexForMailAsPdf)) {
			this.contentToIndexForMailAsPdf = contentToIndexForMailAsPdf;
		}else {
			this.contentToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Writes the field attachmentNameToIndex, whose name has no "ForAttachment" suffix; blank
	 * becomes "".
	 */
	public void setAttachmentNameToIndexForAttachment(String attachmentNameToIndex) {
		if(StringUtils.isNotBlank(attachmentNameToIndex)) {
			this.attachmentNameToIndex = attachmentNameToIndex;
		}else {
			this.attachmentNameToIndex = "";
		}
	}

	/**
	 * Writes attachmentContentToIndex; blank becomes "".
	 */
	public void setAttachmentContentToIndexForAttachment(String attachmentContentToIndex) {
		if(StringUtils.isNotBlank(attachmentContentToIndex)){
			this.attachmentContentToIndex = attachmentContentToIndex;
		}else {
			this.attachmentContentToIndex = "";
		}
	}

	/**
	 * Writes nonInvoiceAttachmentNameToIndex; blank becomes "".
	 */
	public void setNonInvoiceAttachmentNameToIndexForAttachment(String nonInvoiceAttachmentNameToIndex) {
		if (StringUtils.isNotBlank(nonInvoiceAttachmentNameToIndex)) {
			this.nonInvoiceAttachmentNameToIndex = nonInvoiceAttachmentNameToIndex;
		}else {
			this.nonInvoiceAttachmentNameToIndex = "";
		}
	}

	/**
	 * Writes fileNameToIndex, although the method name ends in "ForMail"; blank becomes "".
	 */
	public void setFileNameToIndexForMail(String fileNameToIndex) {
		if (StringUtils.isNotBlank(fileNameToIndex)) {
			this.fileNameToIndex = fileNameToIndex;
		}else {
			this.fileNameToIndex = "";
		}
	}

	/**
	 * Only three extension variants exist (Attachment, NonInvoiceAttachment and Mail), with no
	 * MailAsPdf one; blank becomes "".
	 */
	public void setExtensionToIndexForAttachment(String extensionToIndexForAttachement) {
		if(StringUtils.isNotBlank(extensionToIndexForAttachement)) {
			this.extensionToIndexForAttachment = extensionToIndexForAttachement;
		}else {
			this.extensionToIndexForAttachment = "";
		}
	}

	public void setExtensionToIndexForNonInvoiceAttachment(String extensionToIndexForNonInvoiceAttachement) {
		if(StringUtils.isNotBlank(extensionToIndexForNonInvoiceAttachement)) {
			this.extensionToIndexForNonInvoiceAttachment = extensionToIndexForNonInvoiceAttachement;
		}else {
			this.extensionToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setExtensionToIndexForMail(String extensionToIndexForMail) {
		if(StringUtils.isNotBlank(extensionToIndexForMail)) {
			this.extensionToIndexForMail = extensionToIndexForMail;
		}else {
			this.extensionToIndexForMail = "";
		}

	}

	/**
	 * Same blank-to-"" rule for the message id mapping, the last group that follows it.
	 */
	public void setMessageIdToIndexForAttachment(String messageIdToIndexForAttachment) {
		if(StringUtils.isNotBlank(messageIdToIndexForAttachment)) {
			this.messageIdToIndexForAttachment = messageIdToIndexForAttachment;
		}else {
			this.messageIdToIndexForAttachment = "";
		}
	}

	public void setMessageIdToIndexForNonInvoiceAttachment(String messageIdToIndexForNonInvoiceAttachment) {
		if(StringUtils.isNotBlank(messageIdToIndexForNonInvoiceAttachment)) {
			this.messageIdToIndexForNonInvoiceAttachment = messageIdToIndexForNonInvoiceAttachment;
		}else {
			this.messageIdToIndexForNonInvoiceAttachment = "";
		}
	}

	public void setMessageIdToIndexForMail(String messageIdToIndexForMail) {
		if(StringUtils.isNotBlank(messageIdToIndexForMail)) {
			this.messageIdToIndexForMail = messageIdToIndexForMail;
		}else {
			this.messageIdToIndexForMail = "";
		}
	}

	public void setMessageIdToIndexForMailAsPdf(String messageIdToIndexForMailAsPdf) {
		if(StringUtils.isNotBlank(messageIdToIndexForMailAsPdf)) {
			this.messageIdToIndexForMailAsPdf = messageIdToIndexForMailAsPdf;
		}else {
			this.messageIdToIndexForMailAsPdf = "";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setDeleteUnprocessedMessages(String deleteUnprocessedMessages) {
		if(StringUtils.isNotBlank(deleteUnprocessedMessages)) {
			this.deleteUnprocessedMessages = deleteUnprocessedMessages;
		}else {
			this.deleteUnprocessedMessages = "FALSE";
		}
	}

	/**
	 * Blank or null becomes ""; the value is not checked to be an address.
	 */
	public void setForwardUnprocessedMessagesTo(String forwardUnprocessedMessagesTo) {
		if(StringUtils.isNotBlank(forwardUnprocessedMessagesTo)) {
			this.forwardUnprocessedMessagesTo = forwardUnprocessedMessagesTo;
		}else {
			this.forwardUnprocessedMessagesTo = "";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setForwardEmail(String forwardEmail) {
		if(StringUtils.isNotBlank(forwardEmail)) {
			this.forwardEmail = forwardEmail;
		}else {
			this.forwardEmail = "FALSE";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setCheckSupplier(String checkSupplier) {
		if(StringUtils.isNotBlank(checkSupplier)) {
			this.checkSupplier = checkSupplier;
		}else {
			this.checkSupplier = "FALSE";
		}
	}

	/**
	 * Blank or null becomes the literal "admin"; any other text is kept verbatim.
	 */
	public void setAdministrationUserLogin(String administrationUserLogin) {
		if(StringUtils.isNotBlank(administrationUserLogin)) {
			this.administrationUserLogin = administrationUserLogin;
		}else {
			this.administrationUserLogin = "admin";
		}
	}

	/**
	 * Blank or null becomes ""; the class name is not loaded or checked here.
	 */
	public void setClassNameWithPackage(String classNameWithPackage) {
		if(StringUtils.isNotBlank(classNameWithPackage)) {
			this.classNameWithPackage = classNameWithPackage;
		}else {
			this.classNameWithPackage = "";
		}
	}

	/**
	 * Blank or null becomes "CONTINUE"; other text is kept as given, with no check against a fixed
	 * set of values.
	 */
	public void setIndexesMappingException(String indexesMappingException) {
		if(StringUtils.isNotBlank(indexesMappingException)) {
			this.indexesMappingException = indexesMappingException;
		}else {
			this.indexesMappingException = "CONTINUE";
		}
	}

	/**
	 * The three copy-target setters share the blank-to-"" rule.
	 */
	public void setCopyMessagesTo(String copyMessagesTo) {
		if(StringUtils.isNotBlank(copyMessagesTo)) {
			this.copyMessagesTo = copyMessagesTo;
		}else {
			this.copyMessagesTo = "";
		}
	}

	public void setCopyUnprocessedMessagesTo(String copyUnprocessedMessagesTo) {
		if(StringUtils.isNotBlank(copyUnprocessedMessagesTo)) {
			this.copyUnprocessedMessagesTo = copyUnprocessedMessagesTo;
		}else {
			this.copyUnprocessedMessagesTo = "";
		}
	}

	public void setCopyUnsupportedMessagesTo(String copyUnsupportedMessagesTo) {
		if(StringUtils.isNotBlank(copyUnsupportedMessagesTo)) {
			this.copyUnsupportedMessagesTo = copyUnsupportedMessagesTo;
		}else {
			this.copyUnsupportedMessagesTo = "";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setUseSequenceAsMessageIdGenerator(String useSequenceAsMessageIdGenerator) {
		if(StringUtils.isNotBlank(useSequenceAsMessageIdGenerator)) {
			this.useSequenceAsMessageIdGenerator = useSequenceAsMessageIdGenerator;
		}else {
			this.useSequenceAsMessageIdGenerator = "FALSE";
		}
	}

	/**
	 * A plain assignment with no fallback, so null and blank values are stored unchanged.
	 */
	public void setMailAsPdfTemplatePath(String mailAsPdfTemplatePath) {
		this.mailAsPdfTemplatePath = mailAsPdfTemplatePath;
	}

	/**
	 * A plain assignment with no fallback; the converter type is not checked here.
	 */
	public void setMailAsPdfDocxToPdfConverterType(String mailAsPdfDocxToPdfConverterType) {
		this.mailAsPdfDocxToPdfConverterType = mailAsPdfDocxToPdfConverterType;
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setSwapEmailsForTemplateRetrieval(String swapEmailsForTemplateRetrieval) {
		if(StringUtils.isNotBlank(swapEmailsForTemplateRetrieval)) {
			this.swapEmailsForTemplateRetrieval = swapEmailsForTemplateRetrieval;
		}else {
			this.swapEmailsForTemplateRetrieval = "FALSE";
		}
	}

	/**
	 * Blank or null becomes "FALSE".
	 */
	public void setDetectForwarding(String detectForwarding) {
		if(StringUtils.isNotBlank(detectForwarding)) {
			this.detectForwarding = detectForwarding;
		}else {
			this.detectForwarding = "FALSE";
		}
	}

	/**
	 * A plain assignment with no fallback, unlike the other text flags, so the getter can return
	 * null or blank.
	 */
	public void setDebugOutput(String debugOutput) {
		this.debugOutput = debugOutput;
	}

	/**
	 * Returns either the caller's non-blank path or the working directory captured when the setter
	 * ran; null only if the setter was never called.
	 */
	public String getDirPathForTempFile() {
		return dirPathForTempFile;
	}
	public String getDeleteTemporaryFile() {
		return deleteTemporaryFile;
	}

	public String getDeleteMessagesAfterRead() {
		return deleteMessagesAfterRead;
	}
	public String getCheckOnlyUnseenMessage() {
		return checkOnlyUnseenMessage;
	}
	/**
	 * Returns the prefixed list built by the setter, or null if the setter never ran.
	 */
	public String getAcceptableExts() {
		return acceptableExts;
	}

	/**
	 * Returns the caller's list or "", with no fixed entries.
	 */
	public String getIgnoredExts() {
		return ignoredExts;
	}
	public String getAddFileAsNewVerForAttachment() {
		return addFileAsNewVerForAttachment;
	}

	public String getAddFileAsNewVerForMail() {
		return addFileAsNewVerForMail;
	}

	public String getDocClassName() {
		return docClassName;
	}

	public String getDifferentDocClasses() {
		return differentDocClasses;
	}

	public String getEmailToIndexForAttachment() {
		return emailToIndexForAttachment;
	}
	public String getEmailToIndexForNonInvoiceAttachment() {
		return emailToIndexForNonInvoiceAttachment;
	}

	public String getEmailToIndexForMail() {
		return emailToIndexForMail;
	}
	public String getEmailToIndexForMailAsPdf() {
		return emailToIndexForMailAsPdf;
	}
	public String getToToIndexForAttachment() {
		return toToIndexForAttachment;
	}
	public String getToToIndexForNonInvoiceAttachment() {
		return toToIndexForNonInvoiceAttachment;
	}

	public String getToToIndexForMail() {
		return toToIndexForMail;
	}

	public String getToToIndexForMailAsPdf() {
		return toToIndexForMailAsPdf;
	}
	public String getCcToIndexForAttachment() {
		return ccToIndexForAttachment;
	}
	public String getCcToIndexForNonInvoiceAttachment() {
		return ccToIndexForNonInvoiceAttachment;
	}

	public String getCcToIndexForMail() {
		return ccToIndexForMail;
	}

	public String getCcToIndexForMailAsPdf() {
		return ccToIndexForMailAsPdf;
	}
	public String getDateToIndexForAttachment() {
		return dateToIndexForAttachment;
	}
	public String getDateToIndexForNonInvoiceAttachment() {
		return dateToIndexForNonInvoiceAttachment;
	}
	public String getDateToIndexForMail() {
		return dateToIndexForMail;
	}
	public String getDateToIndexForMailAsPdf() {
		return dateToIndexForMailAsPdf;
	}
	public String getSubjectToIndexForAttachment() {
		return subjectToIndexForAttachment;
	}

	public String getSubjectToIndexForNonInvoiceAttachment() {
		return subjectToIndexForNonInvoiceAttachment;
	}

	public String getSubjectToIndexForMail() {
		return subjectToIndexForMail;
	}

	public String getSubjectToIndexForMailAsPdf() {
		return subjectToIndexForMailAsPdf;
	}
	public String getContentToIndexForAttachment() {
		return contentToIndexForAttachment;
	}
	public String getContentToIndexForNonInvoiceAttachment() {
		return contentToIndexForNonInvoiceAttachment;
	}
	public String getContentToIndexForMail() {
		return contentToIndexForMail;
	}

	public String getContentToIndexForMailAsPdf() {
		return contentToIndexForMailAsPdf;
	}

	/**
	 * Reads the field attachmentNameToIndex.
	 */
	public String getAttachmentNameToIndexForAttachment() {
		return attachmentNameToIndex;
	}

	/**
	 * Reads the field attachmentContentToIndex.
	 */
	public String getAttachmentContentToIndexForAttachment() {
		return attachmentContentToIndex;
	}
	/**
	 * Reads the field nonInvoiceAttachmentNameToIndex.
	 */
	public String getNonInvoiceAttachmentNameToIndexForAttachment() {
		return nonInvoiceAttachmentNameToIndex;
	}

	/**
	 * Reads the field fileNameToIndex.
	 */
	public String getFileNameToIndexForMail() {
		return fileNameToIndex;
	}

	public String getExtensionToIndexForAttachment() {
		return extensionToIndexForAttachment;
	}

	public String getExtensionToIndexForNonInvoiceAttachment() {
		return extensionToIndexForNonInvoiceAttachment;
	}

	public String getExtensionToIndexForMail() {
		return extensionToIndexForMail;
	}

	public String getMessageIdToIndexForAttachment() {
		return messageIdToIndexForAttachment;
	}
	public String getMessageIdToIndexForNonInvoiceAttachment() {
		return messageIdToIndexForNonInvoiceAttachment;
	}
	public String getMessageIdToIndexForMail() {
		return messageIdToIndexForMail;
	}
	public String getMessageIdToIndexForMailAsPdf() {
		return messageIdToIndexForMailAsPdf;
	}
	public String getDeleteUnprocessedMessages() {
		return deleteUnprocessedMessages;
	}
	public String getForwardUnprocessedMessagesTo(){
		return forwardUnprocessedMessagesTo;
	}
	public String getForwardEmail() {
		return forwardEmail;
	}
	public String getCheckSupplier() {
		return checkSupplier;
	}
	public String getAdministrationUserLogin() {
		return administrationUserLogin;
	}
	public String getClassNameWithPackage() {
		return classNameWithPackage;
	}
	/**
	 * Returns "CONTINUE" when the setter received blank or null input.
	 */
	public String getIndexesMappingException() {
		return indexesMappingException;
	}
	public String getCopyMessagesTo() {
		return copyMessagesTo;
	}
	public String getCopyUnprocessedMessagesTo() {
		return copyUnprocessedMessagesTo;
	}
	public String getCopyUnsupportedMessagesTo() {
		return copyUnsupportedMessagesTo;
	}
	public String getUseSequenceAsMessageIdGenerator() {
		return useSequenceAsMessageIdGenerator;
	}
	/**
	 * Returns whatever was set, including null or blank, because its setter applies no default.
	 */
	public String getMailAsPdfTemplatePath() {
		return mailAsPdfTemplatePath;
	}

	public String getMailAsPdfDocxToPdfConverterType() {
		return mailAsPdfDocxToPdfConverterType;
	}

	/**
	 * Returns the same Store reference passed to setStore, or null if none was set.
	 */
	public Store getStore() {
		return store;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	/**
	 * Returns the same Folder reference passed to setFolder, or null if none was set.
	 */
	public Folder getFolder() {
		return folder;
	}
	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	/**
	 * Reads false until setLastAttachmentInMail(true) is called, and stays true until it is set
	 * back.
	 */
	public boolean isLastAttachmentInMail() {
		return lastAttachmentInMail;
	}

	public void setLastAttachmentInMail(boolean lastAttachmentInMail) {
		this.lastAttachmentInMail = lastAttachmentInMail;
	}

	/**
	 * Holds only the most recent id passed to setCurrentMessageId, so it must be updated for each
	 * message.
	 */
	public String getCurrentMessageId() {
		return currentMessageId;
	}

	public void setCurrentMessageId(String currentMessageId) {
		this.currentMessageId = currentMessageId;
	}

	/**
	 * Stored and returned verbatim; nothing here checks that the class exists.
	 */
	public String getNonInvoiceAttachmentProcessorClass() {
		return nonInvoiceAttachmentProcessorClass;
	}

	public void setNonInvoiceAttachmentProcessorClass(String nonInvoiceAttachmentProcessorClass) {
		this.nonInvoiceAttachmentProcessorClass = nonInvoiceAttachmentProcessorClass;
	}

	/**
	 * Stored and returned verbatim, with no blank fallback.
	 */
	public String getMailboxAddress() {
		return mailboxAddress;
	}

	public void setMailboxAddress(String mailboxAddress) {
		this.mailboxAddress = mailboxAddress;
	}

	/**
	 * The mailbox and mailbox-folder getters below can return null or blank, since their setters
	 * store input unchanged.
	 */
	public String getMailboxToIndexForAttachment() {
		return mailboxToIndexForAttachment;
	}

	public void setMailboxToIndexForAttachment(String mailboxToIndexForAttachment) {
		this.mailboxToIndexForAttachment = mailboxToIndexForAttachment;
	}

	public String getMailboxToIndexForNonInvoiceAttachment() {
		return mailboxToIndexForNonInvoiceAttachment;
	}

	public void setMailboxToIndexForNonInvoiceAttachment(String mailboxToIndexForNonInvoiceAttachment) {
		this.mailboxToIndexForNonInvoiceAttachment = mailboxToIndexForNonInvoiceAttachment;
	}

	public String getMailboxToIndexForMail() {
		return mailboxToIndexForMail;
	}

	public void setMailboxToIndexForMail(String mailboxToIndexForMail) {
		this.mailboxToIndexForMail = mailboxToIndexForMail;
	}

	public String getMailboxToIndexForMailAsPdf() {
		return mailboxToIndexForMailAsPdf;
	}

	public void setMailboxToIndexForMailAsPdf(String mailboxToIndexForMailAsPdf) {
		this.mailboxToIndexForMailAsPdf = mailboxToIndexForMailAsPdf;
	}

	public String getMailboxFolderToIndexForAttachment() {
		return mailboxFolderToIndexForAttachment;
	}

	public void setMailboxFolderToIndexForAttachment(String mailboxFolderToIndexForAttachment) {
		this.mailboxFolderToIndexForAttachment = mailboxFolderToIndexForAttachment;
	}

	public String getMailboxFolderToIndexForNonInvoiceAttachment() {
		return mailboxFolderToIndexForNonInvoiceAttachment;
	}

	public void setMailboxFolderToIndexForNonInvoiceAttachment(String mailboxFolderToIndexForNonInvoiceAttachment) {
		this.mailboxFolderToIndexForNonInvoiceAttachment = mailboxFolderToIndexForNonInvoiceAttachment;
	}

	public String getMailboxFolderToIndexForMail() {
		return mailboxFolderToIndexForMail;
	}

	public void setMailboxFolderToIndexForMail(String mailboxFolderToIndexForMail) {
		this.mailboxFolderToIndexForMail = mailboxFolderToIndexForMail;
	}

	public String getMailboxFolderToIndexForMailAsPdf() {
		return mailboxFolderToIndexForMailAsPdf;
	}

	public void setMailboxFolderToIndexForMailAsPdf(String mailboxFolderToIndexForMailAsPdf) {
		this.mailboxFolderToIndexForMailAsPdf = mailboxFolderToIndexForMailAsPdf;
	}

	/**
	 * Returns "FALSE" when its setter received blank or null input.
	 */
	public String getSwapEmailsForTemplateRetrieval() {
		return swapEmailsForTemplateRetrieval;
	}

	/**
	 * Can return null or blank, because setDebugOutput applies no default.
	 */
	public String getDebugOutput() {
		return debugOutput;
	}

	/**
	 * Returns "FALSE" when its setter received blank or null input.
	 */
	public String getDetectForwarding() {
		return detectForwarding;
	}

	/**
	 * Can return null, since setDeleteByTrashFolder applies no default.
	 */
	public String getDeleteByTrashFolder() {
		return deleteByTrashFolder;
	}

	public void setDeleteByTrashFolder(String deleteByTrashFolder) {
		this.deleteByTrashFolder = deleteByTrashFolder;
	}

	/**
	 * The subjectAsIndexes getters and setters below are plain pass-throughs. Their delimiter and
	 * sequence values are stored and returned unchanged, and are not checked against the setting.
	 */
	public String getSubjectAsIndexesForAttachment() {
		return subjectAsIndexesForAttachment;
	}

	public void setSubjectAsIndexesForAttachment(String subjectAsIndexesForAttachment) {
		this.subjectAsIndexesForAttachment = subjectAsIndexesForAttachment;
	}

	public String getSubjectAsIndexesDelimiterForAttachment() {
		return subjectAsIndexesDelimiterForAttachment;
	}

	public void setSubjectAsIndexesDelimiterForAttachment(String subjectAsIndexesDelimiterForAttachment) {
		this.subjectAsIndexesDelimiterForAttachment = subjectAsIndexesDelimiterForAttachment;
	}

	public String getSubjectAsIndexesSequenceForAttachment() {
		return subjectAsIndexesSequenceForAttachment;
	}

	public void setSubjectAsIndexesSequenceForAttachment(String subjectAsIndexesSequenceForAttachment) {
		this.subjectAsIndexesSequenceForAttachment = subjectAsIndexesSequenceForAttachment;
	}

	public String getSubjectAsIndexesForNonInvoiceAttachment() {
		return subjectAsIndexesForNonInvoiceAttachment;
	}

	public void setSubjectAsIndexesForNonInvoiceAttachment(String subjectAsIndexesForNonInvoiceAttachment) {
		this.subjectAsIndexesForNonInvoiceAttachment = subjectAsIndexesForNonInvoiceAttachment;
	}

	/**
	 * Delimiter for the non-invoice attachment variant, stored verbatim and separately from the
	 * other variants.
	 */
	public String getSubjectAsIndexesDelimiterForNonInvoiceAttachment() {
		return subjectAsIndexesDelimiterForNonInvoiceAttachment;
	}

	public void setSubjectAsIndexesDelimiterForNonInvoiceAttachment(String subjectAsIndexesDelimiterForNonInvoiceAttachment) {
		this.subjectAsIndexesDelimiterForNonInvoiceAttachment = subjectAsIndexesDelimiterForNonInvoiceAttachment;
	}

	public String getSubjectAsIndexesSequenceForNonInvoiceAttachment() {
		return subjectAsIndexesSequenceForNonInvoiceAttachment;
	}

	public void setSubjectAsIndexesSequenceForNonInvoiceAttachment(String subjectAsIndexesSequenceForNonInvoiceAttachment) {
		this.subjectAsIndexesSequenceForNonInvoiceAttachment = subjectAsIndexesSequenceForNonInvoiceAttachment;
	}

	/**
	 * Mail variant of the same triple, independent of the attachment variants.
	 */
	public String getSubjectAsIndexesForMail() {
		return subjectAsIndexesForMail;
	}

	public void setSubjectAsIndexesForMail(String subjectAsIndexesForMail) {
		this.subjectAsIndexesForMail = subjectAsIndexesForMail;
	}

	public String getSubjectAsIndexesDelimiterForMail() {
		return subjectAsIndexesDelimiterForMail;
	}

	public void setSubjectAsIndexesDelimiterForMail(String subjectAsIndexesDelimiterForMail) {
		this.subjectAsIndexesDelimiterForMail = subjectAsIndexesDelimiterForMail;
	}

	public String getSubjectAsIndexesSequenceForMail() {
		return subjectAsIndexesSequenceForMail;
	}

	public void setSubjectAsIndexesSequenceForMail(String subjectAsIndexesSequenceForMail) {
		this.subjectAsIndexesSequenceForMail = subjectAsIndexesSequenceForMail;
	}

	/**
	 * MailAsPdf variant of the same triple; null unless set.
	 */
	public String getSubjectAsIndexesForMailAsPdf() {
		return subjectAsIndexesForMailAsPdf;
	}

	public void setSubjectAsIndexesForMailAsPdf(String subjectAsIndexesForMailAsPdf) {
		this.subjectAsIndexesForMailAsPdf = subjectAsIndexesForMailAsPdf;
	}

	public String getSubjectAsIndexesDelimiterForMailAsPdf() {
		return subjectAsIndexesDelimiterForMailAsPdf;
	}

	public void setSubjectAsIndexesDelimiterForMailAsPdf(String subjectAsIndexesDelimiterForMailAsPdf) {
		this.subjectAsIndexesDelimiterForMailAsPdf = subjectAsIndexesDelimiterForMailAsPdf;
	}

	public String getSubjectAsIndexesSequenceForMailAsPdf() {
		return subjectAsIndexesSequenceForMailAsPdf;
	}

	public void setSubjectAsIndexesSequenceForMailAsPdf(String subjectAsIndexesSequenceForMailAsPdf) {
		this.subjectAsIndexesSequenceForMailAsPdf = subjectAsIndexesSequenceForMailAsPdf;
	}
}
