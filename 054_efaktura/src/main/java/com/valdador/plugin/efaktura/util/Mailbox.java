/*
 * Polls one mailbox over POP3 or IMAP and turns each fetched message into archive documents,
 * files, forwards, folder copies and deletions, as the INI configuration directs. checkMailbox
 * reads the configuration into an AdditionalOptions object. getMessagesToProcess, through
 * getMessagesFromMailbox, connects and stores the live Store and Folder in that object, and
 * copyMessage, removeMessage, verifyFolder and saveMailLocally all rely on them afterwards.
 * Accepted messages are processed first, then messages rejected by the supplier filter, and the
 * connection is closed. controlMessages then reconnects to retry copies and deletions that earlier
 * runs recorded as pending. The seen-mail, pending-copy, pending-delete and report tables carry
 * progress between runs.
 */
package com.valdador.plugin.efaktura.util;

import com.google.common.collect.Lists;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.model.mailtocopy.MailToCopy;
import com.valdador.plugin.efaktura.model.mailtodelete.MailToDelete;
import com.valdador.plugin.efaktura.model.report.Report;
import com.valdador.plugin.efaktura.model.seenmail.SeenMail;
import com.valdador.plugin.efaktura.service.mailtocopy.MailToCopyService;
import com.valdador.plugin.efaktura.service.mailtodelete.MailToDeleteService;
import com.valdador.plugin.efaktura.service.report.ReportService;
import com.valdador.plugin.efaktura.service.seenmail.SeenMailService;
import com.valdador.plugin.efaktura.util.exception.IndexesMappingException;
import com.valdador.plugin.efaktura.util.exception.LicenseException;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.plugin.efaktura.util.mailtocopy.UidTypePair;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.util.SpringContext;

import jakarta.mail.Authenticator;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.FolderClosedException;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.URLName;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.angus.mail.imap.IMAPSSLStore;
import org.eclipse.angus.mail.pop3.POP3SSLStore;

/**
 * Extends Authenticator because getMessagesFromMailbox passes this object to Session.getInstance,
 * and JavaMail then asks it for credentials through getPasswordAuthentication.
 */
public class Mailbox extends Authenticator 
{
	/**
	 * Technical log for the class; most progress messages are also written to clientLog.
	 */
	public static Logger log = Logger.getLogger( Mailbox.class );
	/**
	 * Second logger, looked up by a fixed name rather than by class, so its output can be routed
	 * separately from the technical log.
	 */
	public static Logger clientLog = Logger.getLogger( "PlusEFakturaClientLog");
	
	/**
	 * Rejected as a message UID before the seen-mail table is written; generateMessageStatus
	 * compares document ids against the same value, which matches the "-1" doc id checked in the
	 * attachment loop.
	 */
	private static final String FORBIDDEN_UID = "-1";
	
	// rozmiar partycji listy UID przy pobieraniu przeczytanych wiadomosci z bazy
	private static final int IN_PARTITION_SIZE = 5000;

	/**
	 * Overwritten on every connection in getMessagesFromMailbox with the login (possibly prefixed
	 * with "recent:") and either the password or an OAuth access token. It is null until the first
	 * connection.
	 */
	PasswordAuthentication authentication;

	/**
	 * Runs one complete polling pass for one mailbox. Only LicenseException escapes; any other
	 * failure is logged, and the connection is still closed in finally. When sOAuth is TRUE,
	 * sPassword must hold a numeric id that getMessagesFromMailbox parses as a long and exchanges
	 * for an access token. The retry pass in controlMessages always runs afterwards on a fresh
	 * connection unless a LicenseException was thrown.
	 */
	public void checkMailbox(INIConfiguration configFile, String sEmail, final String sLogin, final String sPassword,
			int iIncomingPort, String sOutgoingPort, String sIncomingEmailServer, String sOutgoingEmailServer, String sAuth, String sProtocol,
			String sSSL, String sStartTLS, String sNTLM, String sRecentMode, String sImapPartialFetch, int iImapFetchSize, String sSharedAccount,
			String sMailboxFolder, License license, int limitSize, String sOAuth) throws LicenseException
	{
		// Prints only the names of the login and password arguments, never their values.
		log.trace("********** checkMailbox(sEmail=" + sEmail + ", sLogin, sPassword, iIncomingPort=" + iIncomingPort + ", sOutgoingPort="
				+ sOutgoingPort + ", sIncomingEmailServer=" + sIncomingEmailServer + ", sOutgoingEmailServer=" + sOutgoingEmailServer + "sAuth="
				+ sAuth + ", sProtocol=" + sProtocol + ", sSSL=" + sSSL + ", sStartTLS=" + sStartTLS + ", sNTLM=" + sNTLM + ", sRecentMode="
				+ sRecentMode + ", sImapPartialFetch=" + sImapPartialFetch + ", iImapFetchSize=" + iImapFetchSize + ", sSharedAccount="
				+ sSharedAccount + ", sMailboxFolder=" + sMailboxFolder + ", license,limitSize" + limitSize + ", sOAuth=" + sOAuth
				+ ") ******************");

		// One-based message number used only in log text. It restarts at 1 for the
		// rejected-messages loop.
		int counter = 1;
		Report report = null;
		// A single timestamp for the whole run, shared by every seen-mail row and report written
		// in this call.
		Date dateOfRead = Calendar.getInstance().getTime();
		// These start as null and are read in the finally blocks and later loops. A null
		// additionalOptions, left when configuration checks fail first, makes finishConnection do
		// nothing.
		AdditionalOptions additionalOptions = null;
		ForwardConfig forwardConfig = null;
		FilteredMessages filteringResult = null;
		Folder copyMessagesFolder = null;
		Folder copyUnprocessedMessagesFolder = null;
		Folder copyUnsupportedMessagesFolder = null;

		try
		{
			// obowiazkowa sekcja
			// PlusEFakturaConfig
			SubnodeConfiguration plusEFakturaConfigurationSection = configFile.getSection( "PlusEFakturaConfiguration" );

			String addAttachmentsToArchive = plusEFakturaConfigurationSection.getString( "AddAttachmentsToArchive" );
			String addAttachmentsToFileSystem = plusEFakturaConfigurationSection.getString( "AddAttachmentsToFileSystem" );
			String addMailsToArchive = plusEFakturaConfigurationSection.getString( "AddMailsToArchive" );
			String addMailAsPdfToArchive = plusEFakturaConfigurationSection.getString( "AddMailAsPdfToArchive" );
			SubnodeConfiguration addAttachmentsToArchiveActionSection = configFile.getSection( "AddAttachmentsToArchiveAction" );
			SubnodeConfiguration addMailsToArchiveActionSection = configFile.getSection( "AddMailsToArchiveAction" );
			SubnodeConfiguration addMailAsPdfToArchiveActionSection = configFile.getSection( "AddMailAsPdfToArchiveAction" );
			String sClassName = addAttachmentsToArchiveActionSection.getString( "DocClassName" );
			String emlDocClassName = addMailsToArchiveActionSection.getString( "DocClassName" );
			String mailAsPdfDocClassName = addMailAsPdfToArchiveActionSection.getString( "DocClassName" );
			DocumentClassService documentClassService = (DocumentClassService) SpringContext.getBean( DocumentClassService.class );
			SeenMailService seenMailService = EfakturaSpringContext.getBean( SeenMailService.class );
			MailToCopyService mailToCopyService = EfakturaSpringContext.getBean( MailToCopyService.class );
			MailToDeleteService mailToDeleteService = EfakturaSpringContext.getBean( MailToDeleteService.class );
			ReportService reportService = EfakturaSpringContext.getBean( ReportService.class );

			// Archiving attachments is the one target whose document class is strictly required. A
			// blank name or an unknown class throws PlusEFakturaException, which the outer catch
			// logs as a warning before any mailbox connection is made.
			if( StringUtils.equalsIgnoreCase( addAttachmentsToArchive, "TRUE" ) )
			{
				if( StringUtils.isBlank( sClassName ) )
				{
					throw new PlusEFakturaException(
							"W pliku konfiguracyjnym modulu Plus E-faktura w sekcji AddAttachmentsToArchiveAction nie okreslono obowiazkowego pola DocClassName" );
				}

				DocumentClass documentClass = documentClassService.getDocumentClass( sClassName );
				if( documentClass != null )
				{
					log.info( "Klasa dokumentow " + sClassName + " istnieje w systemie PlusWorkflow" );
				}
				else
				{
					throw new PlusEFakturaException( "Klasa dokumentow " + sClassName + " nie istnieje w systemie PlusWorkflow" );
				}
			}

			// The location itself is only checked for emptiness here;
			// AddAttachmentsToFileSystemAction reads it again when it writes files.
			if( StringUtils.equalsIgnoreCase( addAttachmentsToFileSystem, "TRUE" ) )
			{
				SubnodeConfiguration addAttachmentsToFileSystemActionSection = configFile.getSection( "AddAttachmentsToFileSystemAction" );
				String fileSystemLocation = addAttachmentsToFileSystemActionSection.getString( "Location" );

				if( StringUtils.isEmpty( fileSystemLocation ) )
				{
					throw new PlusEFakturaException( "Lokalizacja zapisu zalaczanikow w systemie plikow  nie zostala podana" );
				}
			}

			// A missing eml or PDF document class only warns. The null value left in these
			// variables later switches the matching archiving step off for every message in this
			// run.
			DocumentClass emlDocClassName_ = null;

			if( StringUtils.equalsIgnoreCase( addMailsToArchive, "TRUE" ) )
			{
				emlDocClassName_ = documentClassService.getDocumentClass( emlDocClassName );
				if( emlDocClassName_ == null )
				{
					log.warn( "Brak klasy dokumentow " + emlDocClassName
							+ " w systemie PlusWorkflow dla archiwizowania wiadomosci e-mail w formie pliku eml. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcja AddMailsToArchiveAction, pole DocClassName" );
					clientLog.warn( "Brak klasy dokumentow " + emlDocClassName
							+ " w systemie PlusWorkflow dla archiwizowania wiadomosci e-mail w formie pliku eml. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcja AddMailsToArchiveAction, pole DocClassName" );
				}
			}

			DocumentClass mailAsPdfDocClassName_ = null;

			if( StringUtils.equalsIgnoreCase( addMailAsPdfToArchive, "TRUE" ) )
			{
				mailAsPdfDocClassName_ = documentClassService.getDocumentClass( mailAsPdfDocClassName );
				if( mailAsPdfDocClassName_ == null )
				{
					log.warn( "Brak klasy dokumentow " + mailAsPdfDocClassName
							+ " w systemie PlusWorkflow dla archiwizowania wiadomosci e-mail w formie pliku pdf. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcja AddMailAsPdfToArchiveAction, pole DocClassName" );
					clientLog.warn( "Brak klasy dokumentow " + mailAsPdfDocClassName
							+ " w systemie PlusWorkflow dla archiwizowania wiadomosci e-mail w formie pliku pdf. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcja AddMailAsPdfToArchiveAction, pole DocClassName" );
				}
			}

			log.info( "Sprawdzanie poczty " + sEmail );
			clientLog.info( "Sprawdzanie poczty " + sEmail );

			// When set, this is a file path that receives the JavaMail protocol trace for the
			// incoming connection.
			String debugOutput = plusEFakturaConfigurationSection.getString( "DebugOutput" );
			List<Message> messages = null;
			// Collects every setting from the configuration as raw strings. Flags are compared
			// against "TRUE" by the code that uses them, and the object later also carries the
			// open Store and Folder.
			additionalOptions = new AdditionalOptions();
			// Outgoing server settings, used only when messages are forwarded.
			forwardConfig = new ForwardConfig( configFile, sEmail, sPassword, sOutgoingEmailServer, sOutgoingPort, sAuth, sStartTLS, sSSL,
					debugOutput, sOAuth );
			additionalOptions.setDirPathForTempFile( plusEFakturaConfigurationSection.getString( "DirPathForTempFile" ) );
			additionalOptions.setDeleteTemporaryFile( plusEFakturaConfigurationSection.getString( "DeleteTemporaryFile" ) );
			additionalOptions.setDeleteMessagesAfterRead( plusEFakturaConfigurationSection.getString( "DeleteMessagesAfterRead" ) );
			additionalOptions.setCheckOnlyUnseenMessage( plusEFakturaConfigurationSection.getString( "CheckOnlyUnseenMessages" ) );
			additionalOptions.setCheckSeenAttachmentsGlobally( plusEFakturaConfigurationSection.getString( "CheckSeenAttachmentsGlobally" ) );
			additionalOptions.setAcceptableExts( addAttachmentsToArchiveActionSection.getString( "AcceptableExts" ) );
			additionalOptions.setAcceptableFileNameRegexes( addAttachmentsToArchiveActionSection.getString( "AcceptableFileNameRegexes" ) );
			additionalOptions.setIgnoredExts( addAttachmentsToArchiveActionSection.getString( "IgnoredExts" ) );
			additionalOptions.setIgnoredFileNameRegexes( addAttachmentsToArchiveActionSection.getString( "IgnoredFileNameRegexes" ) );
			additionalOptions.setAddFileAsNewVerForAttachment( addAttachmentsToArchiveActionSection.getString( "AddFileAsNewVer" ) );
			additionalOptions.setAddFileAsNewVerForMail( addMailsToArchiveActionSection.getString( "AddFileAsNewVer" ) );
			additionalOptions.setDocClassName( addAttachmentsToArchiveActionSection.getString( "DocClassName" ) );
			additionalOptions.setDifferentDocClasses( addAttachmentsToArchiveActionSection.getString( "DifferentDocClasses" ) );
			additionalOptions.setEmailToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "EmailToIndex" ) );
			// The non-invoice attachment section is fetched again for each key rather than held in
			// a variable; every read returns the same section.
			additionalOptions.setEmailToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "EmailToIndex" ) );
			additionalOptions.setEmailToIndexForMail( addMailsToArchiveActionSection.getString( "EmailToIndex" ) );
			additionalOptions.setEmailToIndexForMailAsPdf( configFile.getSection( "AddMailAsPdfToArchiveAction" ).getString( "EmailToIndex" ) );
			additionalOptions.setToToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "ToToIndex" ) );
			additionalOptions.setToToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "ToToIndex" ) );
			additionalOptions.setToToIndexForMail( addMailsToArchiveActionSection.getString( "ToToIndex" ) );
			additionalOptions.setToToIndexForMailAsPdf( configFile.getSection( "AddMailAsPdfToArchiveAction" ).getString( "ToToIndex" ) );
			additionalOptions.setCcToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "CCToIndex" ) );
			additionalOptions.setCcToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "CCToIndex" ) );
			additionalOptions.setCcToIndexForMail( addMailsToArchiveActionSection.getString( "CCToIndex" ) );
			additionalOptions.setCcToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "CCToIndex" ) );
			additionalOptions.setDateToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "DateToIndex" ) );
			additionalOptions.setDateToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "DateToIndex" ) );
			additionalOptions.setDateToIndexForMail( addMailsToArchiveActionSection.getString( "DateToIndex" ) );
			additionalOptions.setDateToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "DateToIndex" ) );
			additionalOptions.setSubjectToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "SubjectToIndex" ) );
			additionalOptions.setSubjectToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "SubjectToIndex" ) );
			additionalOptions.setSubjectToIndexForMail( addMailsToArchiveActionSection.getString( "SubjectToIndex" ) );
			additionalOptions.setSubjectToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "SubjectToIndex" ) );
			additionalOptions.setContentToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "ContentToIndex" ) );
			additionalOptions.setContentToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "ContentToIndex" ) );
			additionalOptions.setContentToIndexForMail( addMailsToArchiveActionSection.getString( "ContentToIndex" ) );
			additionalOptions.setContentToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "ContentToIndex" ) );
			additionalOptions.setAttachmentNameToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "AttachmentNameToIndex" ) );
			additionalOptions
					.setAttachmentContentToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "AttachmentContentToIndex" ) );
			additionalOptions.setNonInvoiceAttachmentNameToIndexForAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "AttachmentNameToIndex" ) );
			additionalOptions.setFileNameToIndexForMail( addMailsToArchiveActionSection.getString( "FileNameToIndex" ) );
			additionalOptions.setExtensionToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "ExtensionToIndex" ) );
			additionalOptions.setExtensionToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "ExtensionToIndex" ) );
			additionalOptions.setExtensionToIndexForMail( addMailsToArchiveActionSection.getString( "ExtensionToIndex" ) );
			additionalOptions.setMessageIdToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "MessageIdToIndex" ) );
			additionalOptions.setMessageIdToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "MessageIdToIndex" ) );
			additionalOptions.setMessageIdToIndexForMail( addMailsToArchiveActionSection.getString( "MessageIdToIndex" ) );
			additionalOptions.setMessageIdToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "MessageIdToIndex" ) );
			additionalOptions.setMailboxToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "MailboxToIndex" ) );
			additionalOptions.setMailboxToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "MailboxToIndex" ) );
			additionalOptions.setMailboxToIndexForMail( addMailsToArchiveActionSection.getString( "MailboxToIndex" ) );
			additionalOptions.setMailboxToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "MailboxToIndex" ) );
			additionalOptions
					.setMailboxFolderToIndexForAttachment( addAttachmentsToArchiveActionSection.getString( "MailboxFolderToIndex" ) );
			additionalOptions.setMailboxFolderToIndexForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "MailboxFolderToIndex" ) );
			additionalOptions.setMailboxFolderToIndexForMail( addMailsToArchiveActionSection.getString( "MailboxFolderToIndex" ) );
			additionalOptions.setMailboxFolderToIndexForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "MailboxFolderToIndex" ) );
			additionalOptions.setDeleteUnprocessedMessages( plusEFakturaConfigurationSection.getString( "DeleteUnprocessedMessages" ) );
			additionalOptions.setForwardUnprocessedMessagesTo( plusEFakturaConfigurationSection.getString( "ForwardUnprocessedMessagesTo" ) );
			additionalOptions.setForwardEmail( plusEFakturaConfigurationSection.getString( "ForwardEmail" ) );
			additionalOptions.setCheckSupplier( plusEFakturaConfigurationSection.getString( "CheckSupplier" ) );
			additionalOptions.setAdministrationUserLogin( plusEFakturaConfigurationSection.getString( "AdministrationUserLogin" ) );
			additionalOptions.setClassNameWithPackage( plusEFakturaConfigurationSection.getString( "ClassNameWithPackage" ) );
			additionalOptions.setNonInvoiceAttachmentProcessorClass( plusEFakturaConfigurationSection.getString( "NonInvoiceAttachmentProcessorClass" ) );
			additionalOptions.setIndexesMappingException( plusEFakturaConfigurationSection.getString( "IndexesMappingException" ) );
			additionalOptions.setCopyMessagesTo( plusEFakturaConfigurationSection.getString( "CopyMessagesTo" ) );
			additionalOptions.setCopyUnprocessedMessagesTo( plusEFakturaConfigurationSection.getString( "CopyUnprocessedMessagesTo" ) );
			additionalOptions.setCopyUnsupportedMessagesTo( plusEFakturaConfigurationSection.getString( "CopyUnsupportedMessagesTo" ) );
			additionalOptions.setUseSequenceAsMessageIdGenerator( plusEFakturaConfigurationSection.getString( "UseSequenceAsMessageIdGenerator" ) );
			additionalOptions.setMailAsPdfTemplatePath( addMailAsPdfToArchiveActionSection.getString( "TemplatePath" ) );
			additionalOptions.setMailAsPdfDocxToPdfConverterType( addMailAsPdfToArchiveActionSection.getString( "DocxToPdfConverterType" ) );
			additionalOptions.setMailAsPdfFont( addMailAsPdfToArchiveActionSection.getString( "Font" ) );
			additionalOptions.setMailboxAddress( sEmail );
			additionalOptions.setSwapEmailsForTemplateRetrieval( plusEFakturaConfigurationSection.getString( "SwapEmailsForTemplateRetrieval" ) );
			additionalOptions.setDebugOutput( debugOutput );
			additionalOptions.setDetectForwarding( plusEFakturaConfigurationSection.getString( "DetectForwarding" ) );
			additionalOptions.setDeleteByTrashFolder( plusEFakturaConfigurationSection.getString( "DeleteByTrashFolder" ) );
			additionalOptions.setSubjectAsIndexesForAttachment( addAttachmentsToArchiveActionSection.getString( "SubjectAsIndexes" ) );
			additionalOptions
					.setSubjectAsIndexesDelimiterForAttachment( addAttachmentsToArchiveActionSection.getString( "SubjectAsIndexesDelimiter" ) );
			additionalOptions.setSubjectAsIndexesSequenceForAttachment( addAttachmentsToArchiveActionSection.getString( "SubjectAsIndexesSequence" ) );
			additionalOptions.setSubjectAsIndexesForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "SubjectAsIndexes" ) );
			additionalOptions.setSubjectAsIndexesDelimiterForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "SubjectAsIndexesDelimiter" ) );
			additionalOptions.setSubjectAsIndexesSequenceForNonInvoiceAttachment(
					configFile.getSection( "AddNonInvoiceAttachmentsToArchiveAction" ).getString( "SubjectAsIndexesSequence" ) );
			additionalOptions.setSubjectAsIndexesForMail( addMailsToArchiveActionSection.getString( "SubjectAsIndexes" ) );
			additionalOptions.setSubjectAsIndexesDelimiterForMail( addMailsToArchiveActionSection.getString( "SubjectAsIndexesDelimiter" ) );
			additionalOptions.setSubjectAsIndexesSequenceForMail( addMailsToArchiveActionSection.getString( "SubjectAsIndexesSequence" ) );
			additionalOptions.setSubjectAsIndexesForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "SubjectAsIndexes" ) );
			additionalOptions.setSubjectAsIndexesDelimiterForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "SubjectAsIndexesDelimiter" ) );
			additionalOptions.setSubjectAsIndexesSequenceForMailAsPdf( addMailAsPdfToArchiveActionSection.getString( "SubjectAsIndexesSequence" ) );

			// saveMailLocally writes every message into this directory, so a missing path aborts
			// the run before any connection. The IllegalStateException reaches the generic outer
			// catch.
			if( StringUtils.isBlank( additionalOptions.getDirPathForTempFile() ) || !new File( additionalOptions.getDirPathForTempFile() ).exists() )
			{
				throw new IllegalStateException( "Ścieżka tymczasowa do plików nie istnieje: " + additionalOptions.getDirPathForTempFile() );
			}

			// Errors while preparing, fetching or filtering are only logged here, and execution
			// continues to the code below, which reads filteringResult.
			try
			{
				// Unlike the other flags, this getter's result is dereferenced directly, so the
				// UseSequenceAsMessageIdGenerator key must be present. A failure to create the
				// sequence skips the message fetch, because both calls share this try block.
				if( additionalOptions.getUseSequenceAsMessageIdGenerator().equalsIgnoreCase( "TRUE" ) )
				{
					createSequenceForMessageId();
				}

				// Connects, opens the folder and, depending on CheckOnlyUnseenMessages, returns
				// either every message or only those the seen-mail table marks as new or changed.
				messages = getMessagesToProcess( sEmail, sLogin, sPassword, iIncomingPort, sIncomingEmailServer, sProtocol, sSSL, sStartTLS,
						sNTLM, sRecentMode, sImapPartialFetch, iImapFetchSize, sSharedAccount, sMailboxFolder, sOAuth, additionalOptions );

				// Replaces messages whose headers cannot be read with in-memory copies. Size and
				// order stay the same.
				messages = testMessages( messages );

				// Splits the messages into supported and unsupported lists by sender. The
				// unsupported list is handled after the main loop.
				filteringResult = CheckSupplierAction.filterBySupplierEmail( sEmail, messages, additionalOptions );

				if( CollectionUtils.isNotEmpty( filteringResult.getSupported() ) )
				{
					log.info( "Wiadomosci do przeanalizowania: " + filteringResult.getSupported() );
					clientLog.info( "Wiadomosci do przeanalizowania: " + filteringResult.getSupported() );
				}
				else
				{
					log.info( "Wiadomosci do przeanalizowania: 0" );
					clientLog.info( "Wiadomosci do przeanalizowania: 0" );
				}
			}
			catch( Exception e )
			{
				log.error( "Blad podczas proby odczytu wiadomosci" + e.getMessage(), e );
			}

			// Forwarding settings are read once for all messages. ForwardEmailAction addresses
			// apply only to successfully processed messages.
			String sForwardUnprocessedMessagesTo = additionalOptions.getForwardUnprocessedMessagesTo();
			String sForwardEmail = additionalOptions.getForwardEmail();
			String addressesToForward = configFile.getSection( "ForwardEmailAction" ).getString( "Addresses" );

			// mamy wiadomosci do przeanalizowania
			if( CollectionUtils.isNotEmpty( filteringResult.getSupported() ) )
			{
				// DeleteUnprocessedMessages is evaluated per message below. When it is absent
				// (null) it counts as TRUE, so unprocessed messages stay deletable.
				String sDeleteUnprocessedMessages = additionalOptions.getDeleteUnprocessedMessages();
				String sDeleteMessagesAfterRead = additionalOptions.getDeleteMessagesAfterRead();
				String sCopyMessagesTo = additionalOptions.getCopyMessagesTo();
				String sCopyUnprocessedMessagesTo = additionalOptions.getCopyUnprocessedMessagesTo();
				// Copy folders are prepared only when the protocol name contains "imap", which
				// covers both imap and imaps. Otherwise the folder variables stay null and every
				// copy step below is skipped.
				if( sProtocol.contains( "imap" )
						&& ( StringUtils.isNotBlank( sCopyMessagesTo ) || StringUtils.isNotBlank( sCopyUnprocessedMessagesTo ) ) )
				{
					if( StringUtils.isNotBlank( sCopyMessagesTo ) )
					{
						// verifyFolder may return a folder that still does not exist, or null on
						// error. Both cases are checked again before each copy.
						copyMessagesFolder = verifyFolder( "Poprawnie przetworzone", sCopyMessagesTo, sEmail, additionalOptions );
					}

					if( StringUtils.isNotBlank( sCopyUnprocessedMessagesTo ) )
					{
						copyUnprocessedMessagesFolder = verifyFolder( "Blednie przetworzone", sCopyUnprocessedMessagesTo, sEmail, additionalOptions );
					}
				}

				// Per-message pipeline: save locally, mark as seen, archive or save attachments,
				// optionally archive as eml and PDF, forward, copy, delete, and write a report
				// row.
				for( Message msg : filteringResult.getSupported() )
				{
					log.info( "------> Analizowanie wiadomosci numer: " + counter );
					clientLog.info( "------> Analizowanie wiadomosci numer: " + counter );

					// A null entry is counted and skipped without a report row.
					if( msg == null )
					{
						log.warn( "Wiadomosc numer " + counter + " jest null" );
						counter++;
						continue;
					}

					// UID and message id are taken from the server message before the local copy
					// exists. msgId is the key shared by the archive actions, seen mail and the
					// report.
					String sUID = PlusEFakturaTools.getMessageUID( msg );
					String msgId = PlusEFakturaTools.getUniqueMessageId( msg, additionalOptions );

					// This call sits outside the try blocks below. If it throws, after recording a
					// local-save failure, the loop ends and the outer catch takes over, so later
					// messages, including the unsupported ones, are not handled in this run.
					File localMail = saveMailLocally( msg, sEmail, sUID, msgId, dateOfRead, additionalOptions );
					InputStream localMailStream = null;
					Message message = null;
					try
					{
						localMailStream = new FileInputStream( localMail );
						// Later parsing and archiving work on this copy re-read from the local eml
						// file. The server message msg is still used for forwarding decisions,
						// copying and delete flags.
						message = new MimeMessage( msg.getSession(), localMailStream );

						String sFromAddress = PlusEFakturaTools.getFrom( message, additionalOptions );
						String receivedDate = PlusEFakturaTools.getReceivedDate( message );
						String emailSubject = PlusEFakturaTools.decodeText( message.getSubject(), false, false );
						log.info( "------> UID: " + sUID + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " + receivedDate
								+ ", Subject: " + emailSubject );

						try
						{
							log.info( "Zapis wiadomosci do tabeli przeczytanych" );
							// A blank UID or the forbidden "-1" ends this message's processing.
							// The enclosing finally still deletes the local file, but no report
							// row is written and counter is not advanced, because continue skips
							// the increment at the loop end.
							if( !StringUtils.isNotBlank( sUID ) || StringUtils.equals( sUID, FORBIDDEN_UID ) )
							{
								log.warn( "Nie udalo sie odczytac identyfikatora wiadomosci. " +
										"Pominiecie zapisu do tabeli przeczytanych i analizy wiadomosci" );
								clientLog.warn( "Nie udalo sie odczytac identyfikatora wiadomosci. " +
										"Pominiecie zapisu do tabeli przeczytanych i analizy wiadomosci" );
								continue;
							}
							// A row is added only once per mailbox and UID. Its MD5 of the parsed
							// message lets getMessagesToProcess treat a later message with the
							// same UID but different content as new.
							if( !seenMailService.wasSeen( sEmail, sUID ) )
							{
								SeenMail seenMail = new SeenMail();
								seenMail.setEmail( sEmail );
								seenMail.setMessageUid( sUID );
								seenMail.setDateOfRead( dateOfRead );
								seenMail.setAttachmentMessageId( msgId );
								seenMail.setLocalSaveFailed( false );
								seenMail.setEmlMd5( PlusEFakturaTools.calculateMd5( message ) );
								seenMailService.add( seenMail );
							}
						}
						catch( Exception e )
						{
							log.warn( "Niepoprawny zapis wiadomosci do tabeli przeczytanych" );
							log.error( e.getMessage(), e );
						}

						// Outcome flags for this message. bDeleted and bForwarded go into the
						// report. bContinueToDelete vetoes deletion after a failed forward or
						// copy. deleteMessage is cleared for unprocessed messages when
						// DeleteUnprocessedMessages is not TRUE. minusOneFileId and minusTwoFileId
						// mark the "-1" and "-2" document ids. bContinueOthers false skips eml and
						// PDF archiving.
						boolean bDeleted = false;
						boolean bForwarded = false;
						boolean bContinueToDelete = true;
						String msgStatus = PlusEFakturaTools.getMsgStatusTranslation( MsgStatus.ANALYZING );
						String sTitlePostfix = "";
						boolean deleteMessage = true;
						boolean minusOneFileId = false;
						boolean minusTwoFileId = false;
						boolean bContinueOthers = true;

						try
						{
							// Archive and file-system results are merged into one list so that the
							// "-1" and "-2" checks below cover both targets.
							if( StringUtils.equalsIgnoreCase( addAttachmentsToArchive, "TRUE" )
									|| StringUtils.equalsIgnoreCase( addAttachmentsToFileSystem, "TRUE" ) )
							{

								List<ResultDoc> resultDocs = new ArrayList<ResultDoc>();
								AddResult archiveResult = null;
								AddResult fileSystemResult = null;

								try
								{
									// addAttachmentsToArchive can throw LicenseException, which is
									// handled by the dedicated catch further down.
									if( StringUtils.equalsIgnoreCase( addAttachmentsToArchive, "TRUE" ) )
									{
										archiveResult = AddAttachmentsToArchiveAction.addAttachmentsToArchive( configFile, sEmail, message, msg,
												sUID, msgId, sMailboxFolder, dateOfRead, additionalOptions, license, limitSize );
										resultDocs.addAll( archiveResult.getDocs() );
									}

									if( StringUtils.equalsIgnoreCase( addAttachmentsToFileSystem, "TRUE" ) )
									{
										fileSystemResult = AddAttachmentsToFileSystemAction.addAttachmentsToFileSystem( configFile, message, msgId );
										resultDocs.addAll( fileSystemResult.getDocs() );
									}

									// An empty merged list is handled in the else branch as "no
									// attachments".
									if( resultDocs.size() > 0 )
									{
										for( ResultDoc resultDoc : resultDocs )
										{
											String docID = resultDoc.getDocId();
											// A "-1" id from either target marks the whole message
											// as unprocessed.
											if( docID.equalsIgnoreCase( "-1" ) )
											{
												minusOneFileId = true;
												// The empty branch is intentional control flow: a
												// null or TRUE setting leaves deleteMessage true,
												// and only another value protects the message from
												// deletion.
												if( ( sDeleteUnprocessedMessages == null )
														|| sDeleteUnprocessedMessages.compareToIgnoreCase( "TRUE" ) == 0 )
												{
												}
												else
												{
													deleteMessage = false;
												}

												log.info( "Wykryto zalacznik, ktory nie dodal sie poprawnie do archiwum. " +
														"Usuwanie wiadomosci o identyfikatorze " + sUID + " z przeczytanych" );
												// Removing the seen row makes the next run's
												// getMessagesToProcess treat this UID as unread, so
												// the message is processed again.
												seenMailService.deleteByEmailAndMessageUid( sEmail, sUID );
											}

											// A "-2" id is also unprocessed but, unlike "-1",
											// keeps the seen row, so the message is not retried.
											if( docID.equalsIgnoreCase( "-2" ) )
											{
												minusTwoFileId = true;
												if( ( sDeleteUnprocessedMessages == null )
														|| sDeleteUnprocessedMessages.compareToIgnoreCase( "TRUE" ) == 0 )
												{
												}
												else
												{
													deleteMessage = false;
												}
											}
										}

										// A null result, for a target that is switched off, yields
										// an empty status.
										String addAttachmentToArchiveMsgStatus = generateMessageStatus( archiveResult );
										String addAttachmentToFileSystemMsgStatus = generateMessageStatus( fileSystemResult );

										// Example: with both targets on, archive "attachments:
										// 2/2" and file system "attachments: 1/2 (error: a.txt)"
										// produce "Archve - attachments: 2/2; File system -
										// attachments: 1/2 (error: a.txt)".
										if( StringUtils.isNotBlank( addAttachmentToArchiveMsgStatus )
												&& StringUtils.isNotBlank( addAttachmentToFileSystemMsgStatus ) )
										{
											msgStatus = "Archve - " + addAttachmentToArchiveMsgStatus + "; File system - "
													+ addAttachmentToFileSystemMsgStatus;
										}
										else if( StringUtils.isNotBlank( addAttachmentToArchiveMsgStatus ) )
										{
											msgStatus = addAttachmentToArchiveMsgStatus;
										}
										else
										{
											msgStatus = addAttachmentToFileSystemMsgStatus;
										}
									}
									else
									{
										// A message without usable attachments follows the same
										// "-2" path, including the same deletion rule.
										msgStatus = "no attachments";
										minusTwoFileId = true;
										if( ( sDeleteUnprocessedMessages == null )
												|| sDeleteUnprocessedMessages.compareToIgnoreCase( "TRUE" ) == 0 )
										{
										}
										else
										{
											deleteMessage = false;
										}
									}

								}
								catch( IndexesMappingException e )
								{
									// A mapping failure stops this message's remaining archiving
									// steps and flags it like a "-1" result. Unlike a "-1"
									// document, its seen row is kept.
									log.warn( "Blad mapowania indeksow. Wstrzymano dodawanie zalacznika do archiwum" );

									msgStatus = "indexes mapping exception";
									minusOneFileId = true;
									bContinueOthers = false;
									if( ( sDeleteUnprocessedMessages == null )
											|| sDeleteUnprocessedMessages.compareToIgnoreCase( "TRUE" ) == 0 )
									{
									}
									else
									{
										deleteMessage = false;
									}
								}
							}

							// Skipped when a mapping error occurred or when the eml document class
							// was not found at startup.
							if( bContinueOthers && StringUtils.equalsIgnoreCase( addMailsToArchive, "TRUE" ) && emlDocClassName_ != null )
							{
								// Up to three tries. Each failure of either kind decrements
								// attempts, and a success breaks out. After three failures the
								// loop simply ends, and the message status and later steps are
								// unaffected.
								int attempts = 3;
								while( attempts > 0 )
								{
									try
									{
										AddEmlToArchiveAction.addEml( message, msg, msgId, sMailboxFolder, additionalOptions, emlDocClassName );
										break;
									}
									catch( PlusEFakturaException e )
									{
										log.warn( "Dodawanie pliku eml do archiwum do klasy dokumentow " + emlDocClassName + " nie powiodlo sie" );
										clientLog.warn(
												"Dodawanie pliku eml do archiwum do klasy dokumentow " + emlDocClassName + " nie powiodlo sie" );
										log.warn( e.getMessage() );
										clientLog.warn( e.getMessage() );
										attempts--;
										log.info( "Kolejna proba dodawania pliku eml do archiwum do klasy dokumentow " + emlDocClassName );
									}
									catch( Exception e )
									{
										log.warn( "Dodawanie pliku eml do archiwum do klasy dokumentow " + emlDocClassName + " nie powiodlo sie" );
										clientLog.warn(
												"Dodawanie pliku eml do archiwum do klasy dokumentow " + emlDocClassName + " nie powiodlo sie" );
										log.error( e.getMessage(), e );
										attempts--;
										log.info( "Kolejna proba dodawania pliku eml do archiwum do klasy dokumentow " + emlDocClassName );

										// Any other exception is also followed by reopening the
										// source folder when it is closed, because later copies
										// and delete flags work through that folder.
										if( !additionalOptions.getFolder().isOpen() )
										{
											additionalOptions.getFolder().open( Folder.READ_WRITE );
										}
									}
								}

							}

							// A single attempt. An exception here jumps to the generic catch, so
							// forwarding, copying and deletion are skipped and the status becomes
							// "error".
							if( bContinueOthers && StringUtils.equalsIgnoreCase( addMailAsPdfToArchive, "TRUE" ) && mailAsPdfDocClassName_ != null )
							{
								AddMailAsPdfToArchiveAction.addMailAsPdf( message, msg, msgId, sMailboxFolder, additionalOptions,
										mailAsPdfDocClassName );
							}

							// Unprocessed messages go to ForwardUnprocessedMessagesTo. Processed
							// ones go to the ForwardEmailAction addresses only when ForwardEmail
							// is TRUE. The title postfix records which case applied.
							boolean bProceedToForward = false;
							String emailAddresses = "";
							if( minusOneFileId || minusTwoFileId )
							{
								if( StringUtils.isNotBlank( sForwardUnprocessedMessagesTo ) )
								{
									emailAddresses = sForwardUnprocessedMessagesTo;
									bProceedToForward = true;

									// When both flags are set, the "-1" postfix wins over "-2".
									if( minusOneFileId )
									{
										sTitlePostfix = " (from: " + sFromAddress + ", uid:" + sUID + " - błąd podczas analizowania)";
									}
									else
									{
										if( minusTwoFileId )
										{
											sTitlePostfix = " (from: " + sFromAddress + ", uid:" + sUID
													+ " - zał. o nieakceptowanym rozszerzeniu lub ich brak)";
										}
									}
								}
							}
							else
							{
								if( StringUtils.equalsIgnoreCase( sForwardEmail, "TRUE" ) )
								{
									if( StringUtils.isBlank( addressesToForward ) )
									{
										log.warn( "W pliku konfiguracyjnym modulu Plus E-faktura, sekcji ForwardEmailAction, "
												+ "polu Addresses nie zdefiniowano adresow do przeslania wiadomosci" );
										clientLog.warn( "W pliku konfiguracyjnym modulu Plus E-faktura, sekcji ForwardEmailAction, "
												+ "polu Addresses nie zdefiniowano adresow do przeslania wiadomosci" );
									}
									else
									{
										emailAddresses = addressesToForward;
										bProceedToForward = true;
										sTitlePostfix = " (from: " + sFromAddress + ", uid:" + sUID + " - poprawnie przeanalizowana)";
									}
								}
							}

							if( bProceedToForward )
							{
								String[] forwardAddressesTab = emailAddresses.split( ";" );
								for( String oneForwardEmail : forwardAddressesTab )
								{
									try
									{
										// A send that throws is only logged and does not clear
										// bContinueToDelete. Only a false return from sendMail
										// does.
										String[] monkey = oneForwardEmail.split( "@" );
										if( monkey.length == 2 )
										{
											log.info( "Przesylanie wiadomosci numer " + String.valueOf( counter ) + " na adres " + oneForwardEmail );
											clientLog.info(
													"Przesylanie wiadomosci numer " + String.valueOf( counter ) + " na adres " + oneForwardEmail );
											bForwarded = ForwardEmailAction.sendMail( sFromAddress, oneForwardEmail, message, forwardConfig,
													sTitlePostfix, additionalOptions );
											if( !bForwarded )
											{
												bContinueToDelete = false;
											}
										}
										else
										{
											log.warn( "Adres " + oneForwardEmail + " nie posiada znaku @. Sprawdz plik konfiguracyjny modulu Plus E-faktura, "
													+ "sekcje ForwardEmailAction, pole Addresses lub sekcje PlusEFakturaConfiguration, pole ForwardUnprocessedMessagesTo" );
											clientLog.warn( "Adres " + oneForwardEmail + " nie posiada znaku @. Sprawdz plik konfiguracyjny modulu Plus E-faktura, "
													+ "sekcje ForwardEmailAction, pole Addresses lub sekcje PlusEFakturaConfiguration, pole ForwardUnprocessedMessagesTo" );
										}
									} catch( Exception e )
									{
										log.error( e.getMessage(), e );
									}
								}

								// Without a failed send, the report shows the message as forwarded
								// even if every address was skipped. After a failed send,
								// bForwarded keeps the last send's result: first send fails and
								// second succeeds gives true, and the message is not deleted.
								if( bContinueToDelete )
								{
									bForwarded = true;
								}
							}

							// The pending-copy row is written before copying and removed only
							// after a successful copy, so controlMessages can retry it in a later
							// run. For unprocessed messages, a failed copy or a missing folder
							// blocks deletion.
							if( ( minusOneFileId || minusTwoFileId ) && copyUnprocessedMessagesFolder != null )
							{
								MailToCopy mailToCopy = new MailToCopy();
								mailToCopy.setEmail( sEmail );
								mailToCopy.setMessageUid( sUID );
								mailToCopy.setMailType( MailToCopyType.UNPROCESSED );
								mailToCopyService.add( mailToCopy );

								if( copyUnprocessedMessagesFolder.exists() )
								{
									log.info( "Kopiowanie blednie przetworzonej wiadomosci do folderu o nazwie " + sCopyUnprocessedMessagesTo );
									boolean bMsgCopied = copyMessage( msg, copyUnprocessedMessagesFolder, additionalOptions );
									if( bMsgCopied )
									{
										log.info( "Skopiowano wiadomosc" );
										mailToCopyService.remove( sEmail, sUID );
									}
									else
									{
										log.info( "Blad podczas kopiowania wiadomosci" );
										bContinueToDelete = false;
									}
								}
								else
								{
									log.info( "Folder o nazwie " + sCopyUnprocessedMessagesTo + " nie zostal utworzony. Blokowanie ewentualnego " +
											"usuwania wiadomosci" );
									bContinueToDelete = false;
								}
							}
							else
							{
								// For processed messages a failed copy is only logged and does not
								// block deletion; a folder that could not be created does block
								// it.
								if( !minusOneFileId && !minusTwoFileId && copyMessagesFolder != null )
								{
									MailToCopy mailToCopy = new MailToCopy();
									mailToCopy.setEmail( sEmail );
									mailToCopy.setMessageUid( sUID );
									mailToCopy.setMailType( MailToCopyType.PROCESSED );
									mailToCopyService.add( mailToCopy );

									if( copyMessagesFolder.exists() )
									{
										log.info( "Kopiowanie poprawnie przetworzonej wiadomosci do folderu o nazwie " + sCopyMessagesTo );
										boolean bMsgCopied = copyMessage( msg, copyMessagesFolder, additionalOptions );
										if( bMsgCopied )
										{
											log.info( "Skopiowano wiadomosc" );
											mailToCopyService.remove( sEmail, sUID );
										}
										else
										{
											log.info( "Blad podczas kopiowania wiadomosci" );
										}
									}
									else
									{
										log.info( "Folder o nazwie " + sCopyMessagesTo + " nie zostal utworzony. Blokowanie ewentualnego " +
												"usuwania wiadomosci" );
										bContinueToDelete = false;
									}
								}
							}

							// Deletion needs three conditions: no veto from forwarding or copying,
							// DeleteMessagesAfterRead equal to TRUE, and deleteMessage still set.
							if( bContinueToDelete )
							{
								if( ( sDeleteMessagesAfterRead != null ) && ( sDeleteMessagesAfterRead.compareToIgnoreCase( "TRUE" ) == 0 ) )
								{
									if( deleteMessage )
									{
										// The pending-delete row is removed only when
										// removeMessage succeeds, leaving failures for
										// controlMessages to retry.
										MailToDelete mailToDelete = new MailToDelete();
										mailToDelete.setEmail( sEmail );
										mailToDelete.setMessageUid( sUID );
										mailToDeleteService.add( mailToDelete );

										// Without a trash folder this only sets the DELETED flag.
										// The message leaves the server when finishConnection
										// closes the folder with expunge.
										bDeleted = removeMessage( msg, additionalOptions );

										if( bDeleted )
										{
											log.info( "Wiadomosc numer " + counter + " usunieta" );
											clientLog.info( "Wiadomosc numer " + counter + " usunieta" );
											mailToDeleteService.remove( sEmail, sUID );
										}
										else
										{
											log.warn( "Blad podczas usuwania wiadomosci numer " + counter );
											clientLog.warn( "Blad podczas usuwania wiadomosci numer " + counter );
										}
									}
								}
								else
								{
									log.info( "Wiadomosc numer " + counter + " nie zostala usunieta" );
									clientLog.info( "Wiadomosc numer " + counter + " nie zostala usunieta" );
								}
							}
							else
							{
								log.info( "Wiadomosc numer " + counter + " nie zostala usunieta" );
								clientLog.info( "Wiadomosc numer " + counter + " nie zostala usunieta" );
							}
						}
						catch( LicenseException e )
						{
							// aby ja ponownie zrobic
							seenMailService.deleteByEmailAndMessageUid( sEmail, sUID );
							// The seen row is removed so the message is processed again once the
							// limit allows. The report is still written in finally and the local
							// file deleted before the exception propagates and ends the run.
							msgStatus = "license limit reached";
							throw e;
						}
						catch( IOException e )
						{
							// aby ja ponownie zrobic
							msgStatus = "error";
							seenMailService.deleteByEmailAndMessageUid( sEmail, sUID );
						}
						catch( Exception e )
						{
							msgStatus = "error";
							log.error( e.getMessage(), e );
						}
						finally
						{
							try
							{
								// Built in finally so that every message that reached this point
								// gets a report, even after errors. The status keeps the last
								// value assigned above.
								report = new Report();
								report.setSupplier( sFromAddress );
								report.setEmailId( msgId );
								report.setDateOfRead( dateOfRead );
								report.setStatus( msgStatus );
								if( bDeleted )
								{
									report.setDeleted( true );
								}
								if( bForwarded )
								{
									report.setForwarded( true );
								}
								reportService.add( report );
							}
							catch( Exception e )
							{
								log.warn( "Blad podczas generowania raportu dla wiadomosci" );
								clientLog.warn( "Blad podczas generowania raportu dla wiadomosci" );
								log.error( e.getMessage(), e );
							}
						}
					}
					finally
					{
						// The local eml is always closed and deleted, whether processing
						// succeeded, failed or was skipped by continue.
						IOUtils.closeQuietly( localMailStream );
						log.info( "Usuwanie pliku zapisanego w lokalnym systemie plikow: " + localMail.getAbsolutePath() );
						boolean deleted = localMail.delete();
						if( deleted )
						{
							log.info( "Usunieto plik zapisany w lokalnym systemie plikow: " + localMail.getAbsolutePath() );
						}
					}

					counter++;
				}
			}
			else
			{
				log.info( "Brak akceptowanych wiadomosci do sprawdzenia" );
				clientLog.info( "Brak akceptowanych wiadomosci do sprawdzenia" );
			}

			// Czy sa odrzucone wiadomosci?
			if( CollectionUtils.isNotEmpty( filteringResult.getUnsupported() ) )
			{
				// Rejected senders are handled on the server message directly, without a local
				// copy or archiving. Forwarding and deletion happen only when CheckSupplier is
				// TRUE, copying only for IMAP, and each message gets an "unsupported" report row.
				log.info( "Wystepuja odfiltrowane wiadomosci" );

				String sCheckSupplier = plusEFakturaConfigurationSection.getString( "CheckSupplier" );
				String sForwardUnsupportedMessagesTo = plusEFakturaConfigurationSection.getString( "ForwardUnsupportedMessagesTo" );
				String[] forwardAddressesTab = null;
				String sDeleteUnsupportedMessages = plusEFakturaConfigurationSection.getString( "DeleteUnsupportedMessages" );
				boolean bForwardUnsupported = false;
				boolean bDeleteUnsupported = false;

				// The unsupported forward list is split once for all rejected messages, using the
				// same ";" separator as above.
				if( StringUtils.equalsIgnoreCase( sCheckSupplier, "TRUE" ) && StringUtils.isNotBlank( sForwardUnsupportedMessagesTo ) )
				{
					forwardAddressesTab = sForwardUnsupportedMessagesTo.split( ";" );
					bForwardUnsupported = true;
				}

				// A null or non-TRUE DeleteUnsupportedMessages keeps rejected messages on the
				// server.
				if( StringUtils.equalsIgnoreCase( sCheckSupplier, "TRUE" ) && StringUtils.equalsIgnoreCase( sDeleteUnsupportedMessages, "TRUE" ) )
				{
					bDeleteUnsupported = true;
				}

				String sCopyUnsupportedMessagesTo = additionalOptions.getCopyUnsupportedMessagesTo();
				if( sProtocol.contains( "imap" ) && StringUtils.isNotBlank( sCopyUnsupportedMessagesTo ) )
				{
					copyUnsupportedMessagesFolder = verifyFolder( "Nieakceptowane", sCopyUnsupportedMessagesTo, sEmail, additionalOptions );
				}

				// Numbering for log text restarts, so rejected messages are counted separately
				// from accepted ones.
				counter = 1;

				for( Message msg : filteringResult.getUnsupported() )
				{
					log.info( "------> Analizowanie odfiltrowanej wiadomosci numer: " + counter );
					clientLog.info( "------> Analizowanie odfiltrowanej wiadomosci numer: " + counter );

					// These helpers read the server message itself; nothing has been copied
					// locally for rejected messages.
					String sUID = PlusEFakturaTools.getMessageUID( msg );
					String msgId = PlusEFakturaTools.getUniqueMessageId( msg, additionalOptions );
					String sFromAddress = PlusEFakturaTools.getFrom( msg, additionalOptions );
					String receivedDate = PlusEFakturaTools.getReceivedDate( msg );
					String emailSubject = PlusEFakturaTools.decodeText( msg.getSubject(), false, false );
					log.info( "------> UID: " + sUID + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " + receivedDate
							+ ", Subject: " + emailSubject );

					boolean bContinueToDelete = true;
					boolean bForwarded = false;
					boolean bDeleted = false;

					try
					{
						try
						{
							// Every valid address gets its own send, with the same title postfix.
							if( bForwardUnsupported )
							{
								for( String oneForwardEmail : forwardAddressesTab )
								{
									String[] monkey = oneForwardEmail.split( "@" );
									if( monkey.length == 2 )
									{
										log.info("Przesylanie wiadomosci numer " + counter + " odrzuconej podczas filtrowania na adres " + oneForwardEmail);
										clientLog.info("Przesylanie wiadomosci numer " + counter + " odrzuconej podczas filtrowania na adres " + oneForwardEmail);

										String sTitlePostfix = " (from: " + sFromAddress + ", uid:" + sUID + " - nieakceptowany dostawca)";
										bForwarded = ForwardEmailAction.sendMail( sFromAddress, oneForwardEmail, msg, forwardConfig, sTitlePostfix,
												additionalOptions );
										if( !bForwarded )
										{
											bContinueToDelete = false;
										}
									}
									else
									{
										log.warn( "Adres " + oneForwardEmail
												+ " nie posiada znaku @. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcje ForwardEmailAction, pole Addresses. Blokada usuwania wiadomosci odrzuconych podczas filtrowania");
										clientLog.warn( "Adres " + oneForwardEmail
												+ " nie posiada znaku @. Sprawdz plik konfiguracyjny modulu Plus E-faktura, sekcje ForwardEmailAction, pole Addresses. Blokada usuwania wiadomosci odrzuconych podczas filtrowania");
										// Unlike the accepted-message loop, an address without
										// exactly one "@" here blocks deletion of the rejected
										// message.
										bContinueToDelete = false;
									}
								}
								// As in the accepted loop, bForwarded becomes true whenever no
								// send or address problem vetoed deletion.
								if( bContinueToDelete )
								{
									bForwarded = true;
								}
							}

							// Pending-copy row first, removed only after a successful copy. Any
							// copy failure or missing folder blocks deletion.
							if( copyUnsupportedMessagesFolder != null )
							{
								MailToCopy mailToCopy = new MailToCopy();
								mailToCopy.setEmail( sEmail );
								mailToCopy.setMessageUid( sUID );
								mailToCopy.setMailType( MailToCopyType.UNSUPPORTED );
								mailToCopyService.add( mailToCopy );

								if( copyUnsupportedMessagesFolder.exists() )
								{
									log.info("Kopiowanie nieakceptowanej wiadomosci do folderu o nazwie " + sCopyUnsupportedMessagesTo);
									boolean bMsgCopied = copyMessage( msg, copyUnsupportedMessagesFolder, additionalOptions );
									if( bMsgCopied )
									{
										log.info( "Skopiowano wiadomosc" );
										mailToCopyService.remove( sEmail, sUID );
									}
									else
									{
										log.info( "Blad podczas kopiowania wiadomosci" );
										bContinueToDelete = false;
									}
								}
								else
								{
									log.info( "Folder o nazwie " + sCopyUnsupportedMessagesTo + " nie zostal utworzony. Blokowanie ewentualnego " +
											"usuwania wiadomosci" );
									bContinueToDelete = false;
								}
							}

							// Deletion is attempted only when it is enabled and nothing vetoed it;
							// the pending-delete row is used as in the accepted loop.
							if( bDeleteUnsupported && bContinueToDelete )
							{
								MailToDelete mailToDelete = new MailToDelete();
								mailToDelete.setEmail( sEmail );
								mailToDelete.setMessageUid( sUID );
								mailToDeleteService.add( mailToDelete );

								boolean res = removeMessage( msg, additionalOptions );
								if( res )
								{
									log.info( "Odrzucona podczas filtrowania wiadomosc numer " + counter + " usunieta" );
									clientLog.info( "Odrzucona podczas filtrowania wiadomosc numer " + counter + " usunieta" );
									bDeleted = true;
									mailToDeleteService.remove( sEmail, sUID );
								}
								else
								{
									log.warn( "Blad podczas usuwania wiadomosci numer " + counter + " odrzuconej podczas filtrowania" );
									clientLog.warn( "Blad podczas usuwania wiadomosci numer " + counter + " odrzuconej podczas filtrowania" );
								}
							}

							try
							{
								// Rejected messages are marked as seen only after forwarding,
								// copying and deletion. Their rows carry no attachment message id,
								// and the MD5 is computed from the server message.
								log.info( "Zapis wiadomosci do tabeli przeczytanych" );
								// Here continue still runs the finally below, so the report row is
								// written, but counter is not advanced.
								if( !StringUtils.isNotBlank( sUID ) || StringUtils.equals( sUID, FORBIDDEN_UID ) )
								{
									log.warn( "Nie udalo sie odczytac identyfikatora wiadomosci. " +
											"Pominiecie zapisu do tabeli przeczytanych i analizy wiadomosci" );
									clientLog.warn( "Nie udalo sie odczytac identyfikatora wiadomosci. " +
											"Pominiecie zapisu do tabeli przeczytanych i analizy wiadomosci" );
									continue;
								}
								if( !seenMailService.wasSeen( sEmail, sUID ) )
								{
									SeenMail seenMail = new SeenMail();
									seenMail.setEmail( sEmail );
									seenMail.setMessageUid( sUID );
									seenMail.setDateOfRead( dateOfRead );
									seenMail.setLocalSaveFailed( false );
									seenMail.setEmlMd5( PlusEFakturaTools.calculateMd5( msg ) );
									seenMailService.add( seenMail );
								}
							}
							catch( Exception e )
							{
								log.warn( "Niepoprawny zapis wiadomosci do tabeli przeczytanych" );
								log.error( e.getMessage(), e );
							}
						}
						catch( Exception e )
						{
							log.error( e.getMessage(), e );
						}
					}
					finally
					{
						try
						{
							// Every rejected message that reaches this block gets a report with
							// the fixed status "unsupported", including those whose UID could not
							// be read.
							report = new Report();
							report.setSupplier( sFromAddress );
							report.setEmailId( msgId );
							report.setDateOfRead( dateOfRead );
							report.setStatus( "unsupported" );
							if( bForwarded )
							{
								report.setForwarded( true );
							}
							if( bDeleted )
							{
								report.setDeleted( true );
							}
							reportService.add( report );
						}
						catch( Exception e )
						{
							log.warn( "Blad podczas generowania raportu dla odfiltrowanej wiadomosci" );
							clientLog.warn( "Blad podczas generowania raportu dla odfiltrowanej wiadomosci" );
							log.error( e.getMessage(), e );
						}
					}

					counter++;
				}
			}
			else
			{
				log.info( "Brak wiadomosci odrzuconych podczas filtrowania" );
				clientLog.info( "Brak wiadomosci odrzuconych podczas filtrowania" );
			}
		}
		catch( PlusEFakturaException e )
		{
			// Configuration problems raised as PlusEFakturaException are expected and reported to
			// both logs as warnings rather than errors.
			log.warn( e.getMessage() );
			clientLog.warn( e.getMessage() );
		}
		catch( LicenseException e )
		{
			// Rethrown after finally closes the connection. The retry pass below is then skipped.
			throw e;
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
		}
		finally
		{
			// The connection is closed before controlMessages opens its own. Closing with expunge
			// removes messages flagged DELETED in this pass.
			finishConnection( sEmail, additionalOptions );
		}
		
		try 
		{
			// Runs even when the main pass failed, as long as no LicenseException was thrown. Its
			// errors are only logged.
			controlMessages( sEmail, sLogin, sPassword, iIncomingPort, sIncomingEmailServer, sProtocol, sSSL, sStartTLS, sNTLM, sRecentMode, sImapPartialFetch, iImapFetchSize,
					sSharedAccount, sMailboxFolder, sOAuth, additionalOptions );
		}
		catch( Exception e ) 
		{
			log.error( e.getMessage(), e );
		}
		finally 
		{
			finishConnection( sEmail, additionalOptions );
		}
	}
	
	/**
	 * Retries copies and deletions whose pending rows were left by this or earlier runs. Only when
	 * at least one row exists does it reconnect, prepare all three target folders and walk every
	 * message in the mailbox folder, matching by UID. A successful operation removes its row. Rows
	 * whose UID is no longer in the folder stay untouched.
	 */
	private void controlMessages( String sEmail, String sUser, String sPassword, int iIncomingPort, String sMailServer, 
			String sProtocol, String sSSL, String sStartTLS, String sNTLM, String sRecentMode, String sImapPartialFetch, int iImapFetchSize,
			String sSharedAccount, String sMailboxFolder, String sOAuth, AdditionalOptions additionalOptions ) throws MessagingException
	{
		log.info( "Kopiowanie i usuwanie wiadomosci, dla ktorych te operacje nie powiodly sie wczesniej" );
		clientLog.info( "Kopiowanie i usuwanie wiadomosci, dla ktorych te operacje nie powiodly sie wczesniej" );
		MailToCopyService mailToCopyService = EfakturaSpringContext.getBean( MailToCopyService.class );
		MailToDeleteService mailToDeleteService = EfakturaSpringContext.getBean( MailToDeleteService.class );
		List<UidTypePair> messageUidTypePairsToCopy = mailToCopyService.getMessageUidTypePairs( sEmail );
		List<String> messageUidsToDelete = mailToDeleteService.getMessageUids( sEmail );
		
		log.info( "Ilosc zaleglych wiadomosci do skopiowania: " + messageUidTypePairsToCopy.size() );
		clientLog.info( "Ilosc zaleglych wiadomosci do skopiowania: " + messageUidTypePairsToCopy.size() );
		log.info( "Ilosc zaleglych wiadomosci do usuniecia: " + messageUidsToDelete.size() );
		clientLog.info( "Ilosc zaleglych wiadomosci do usuniecia: " + messageUidsToDelete.size() );
		
		if( CollectionUtils.isNotEmpty( messageUidTypePairsToCopy ) || CollectionUtils.isNotEmpty( messageUidsToDelete ) )
		{
			List<Message> messages = getMessagesFromMailbox( sEmail, sUser, sPassword, iIncomingPort, sMailServer, sProtocol, sSSL, sStartTLS, sNTLM, 
					sRecentMode, sImapPartialFetch, iImapFetchSize, sSharedAccount, sMailboxFolder, sOAuth, additionalOptions );
			
			// verifyFolder may create any of the three folders. A failure yields null or a
			// non-existent folder, and copyMessage then returns false, which keeps the row for a
			// later run.
			Folder copyProcessedFolder = verifyFolder( "Poprawnie przetworzone", additionalOptions.getCopyMessagesTo(), sEmail, additionalOptions );
			Folder copyUnprocessedFolder = verifyFolder( "Blednie przetworzone", additionalOptions.getCopyUnprocessedMessagesTo(), sEmail, additionalOptions );
			Folder copyUnsupportedFolder = verifyFolder( "Nieakceptowane", additionalOptions.getCopyUnsupportedMessagesTo(), sEmail, additionalOptions );
			
			// Each server message is looked up against both pending lists. The copy runs before
			// the delete flag is set, so a message pending both is copied first.
			for( Message message : messages )
			{
				String messageUid = PlusEFakturaTools.getMessageUID( message );
				String msgId = PlusEFakturaTools.getUniqueMessageId( message, additionalOptions );
				String sFromAddress = PlusEFakturaTools.getFrom( message, additionalOptions );
				String receivedDate = PlusEFakturaTools.getReceivedDate( message );
				String emailSubject = PlusEFakturaTools.decodeText( message.getSubject(), false, false );
				
				UidTypePair messageUidTypePairToCopy = getMessageUidTypePairToCopy( messageUidTypePairsToCopy, messageUid );
				if( messageUidTypePairToCopy != null )
				{
					log.info( "Proba ponownego kopiowania wiadomosci o uuid: " + messageUid + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " 
							+ receivedDate + ", Subject: " + emailSubject );
					clientLog.info( "Proba ponownego kopiowania wiadomosci o uuid: " + messageUid + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " 
							+ receivedDate + ", Subject: " + emailSubject );
					boolean result = false;
					// The folder is chosen by the type stored with the pending row, independent of
					// the current configuration flags.
					switch( messageUidTypePairToCopy.getMailType() )
					{
						case PROCESSED:
							result = copyMessage( message, copyProcessedFolder, additionalOptions );
							break;
						case UNPROCESSED:
							result = copyMessage( message, copyUnprocessedFolder, additionalOptions );
							break;
						case UNSUPPORTED:
							result = copyMessage( message, copyUnsupportedFolder, additionalOptions );
							break;
						default:
							log.info( "Nieznany typ wiadomosci do skopiowania" );
							clientLog.info( "Nieznany typ wiadomosci do skopiowania" );
					}
					
					if( result ) 
					{
						log.info( "Wiadomosc o id " + messageUid + " skopiowana" );
						clientLog.info( "Wiadomosc o id " + messageUid + " skopiowana" );
						mailToCopyService.remove( sEmail, messageUid );
					}
					else 
					{
						log.info( "Nie udalo sie skopiowac wiadomosci o id " + messageUid );
						clientLog.info( "Nie udalo sie skopiowac wiadomosci o id " + messageUid );
					}
				}
				
				// Uses the same removeMessage path as the main pass. A plain DELETED flag takes
				// effect when finishConnection later closes the folder with expunge.
				if( messageUidsToDelete.contains( messageUid ) )
				{
					log.info( "Proba ponownego usuwania wiadomosci o uuid: " + messageUid + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " 
							+ receivedDate + ", Subject: " + emailSubject );
					clientLog.info( "Proba ponownego usuwania wiadomosci o uuid: " + messageUid + ", msgId: " + msgId + ", FromAddress: " + sFromAddress + ", ReceivedDate: " 
							+ receivedDate + ", Subject: " + emailSubject );
					boolean result = removeMessage( message, additionalOptions );
					if( result ) 
					{
						log.info( "Wiadomosc o id " + messageUid + " usunieta" );
						clientLog.info( "Wiadomosc o id " + messageUid + " usunieta" );
						mailToDeleteService.remove( sEmail, messageUid );
					}
					else 
					{
						log.info( "Nie udalo sie usunac wiadomosci o id " + messageUid );
						clientLog.info( "Nie udalo sie usunac wiadomosci o id " + messageUid );
					}
				}
			}
		}
	}
	
	/**
	 * Linear search: returns the first pending pair with the same UID, or null when the message
	 * has no pending copy. StringUtils.equals treats two null UIDs as equal.
	 */
	private UidTypePair getMessageUidTypePairToCopy( List<UidTypePair> uidTypePairs, String messageUid ) 
	{
		return uidTypePairs.stream()
				.filter(p -> StringUtils.equals( p.getMessageUid(), messageUid ))
				.findFirst()
				.orElse(null);
	}
	
	/**
	 * Closes the folder first with expunge true, so messages flagged DELETED are removed from the
	 * server, then always tries to close the store. Each failure is logged separately. A null
	 * argument does nothing. The closed Store and Folder stay referenced in additionalOptions.
	 */
	private void finishConnection( String sEmail, AdditionalOptions additionalOptions )
	{
		if( additionalOptions != null )
		{
			Store store = additionalOptions.getStore();
			Folder folder = additionalOptions.getFolder();

			try
			{
				if( folder != null && folder.isOpen() )
				{
					folder.close( true );
					log.info( "Polaczenie z folderem skrzynki pocztowej zamkniete" );
				}
			}
			catch( Exception e )
			{
				log.error( e.getMessage(), e );
			}
			finally
			{
				try
				{
					if( store != null )
					{
						store.close();
						log.info( "Polaczenie ze skrzynka mailowa " + sEmail + " zamkniete" );
						clientLog.info( "Polaczenie ze skrzynka mailowa " + sEmail + " zamkniete" );
					}
				}
				catch( Exception e )
				{
					log.error( e.getMessage(), e );
				}
			}
		}
	}

	/**
	 * Called by JavaMail when the session needs credentials. It returns whatever the last
	 * getMessagesFromMailbox call stored.
	 */
	public PasswordAuthentication getPasswordAuthentication()
	{
		log.trace( "********** getPasswordAuthentication() **********" );

		return authentication;

	}

	/**
	 * Fetches every message, then builds the unread subset. A message is unread when it has a
	 * non-blank UID with no seen row, or when its seen row carries an MD5 that differs from the
	 * message's current MD5. Seen rows without an MD5, and blank UIDs, count as read. The subset
	 * is returned only when CheckOnlyUnseenMessages is TRUE; otherwise the full list is returned
	 * and the subset is discarded.
	 */
	private List<Message> getMessagesToProcess(String sEmail, String sUser, String sPassword, int iIncomingPort, String sMailServer, String sProtocol,
			String sSSL, String sStartTLS, String sNTLM, String sRecentMode, String sImapPartialFetch, int iImapFetchSize, String sSharedAccount,
			String sMailboxFolder, String sOAuth, AdditionalOptions additionalOptions) throws Exception
	{
		log.trace("********** getMessagesToProcess(sEmail=" + sEmail + ", sUser=" + sUser + ", sPassword, iIncomingPort=" + iIncomingPort + ", mailServer="
				+ sMailServer + ", sProtocol=" + sProtocol + ", sSSL=" + sSSL + ", sStartTLS=" + sStartTLS + ", sNTLM=" + sNTLM + ", sRecentMode="
				+ sRecentMode + ", sImapPartialFetch=" + sImapPartialFetch + ", iImapFetchSize=" + iImapFetchSize + ", sSharedAccount=" + sSharedAccount
				+ ", sMailboxFolder=" + sMailboxFolder + ", sOAuth=" + sOAuth + ", AdditionalOptions) ******************");

		List<Message> messages = getMessagesFromMailbox( sEmail, sUser, sPassword, iIncomingPort, sMailServer, sProtocol, sSSL, sStartTLS, sNTLM, 
				sRecentMode, sImapPartialFetch, iImapFetchSize, sSharedAccount, sMailboxFolder, sOAuth, additionalOptions );
		List<Message> unreadMessages = new ArrayList<>();
		if( CollectionUtils.isNotEmpty( messages ) )
		{
			log.info( "Ilosc wiadomosci pobranych ze skrzynki: " + messages.size() );
			List<String> messageUids = getMessageUids( messages );
			Set<SeenMail> readUids = getSeenMails( sEmail, messageUids );
			// Values are wrapped in Optional because Collectors.toMap rejects null values, and
			// seen rows may lack an MD5. Keys cannot collide, since they come from a Set.
			Map<SeenMail, Optional<String>> emlMd5BySeenMailMap = readUids.stream().collect( Collectors.toMap( Function.identity(),
					seenMail -> Optional.ofNullable( seenMail.getEmlMd5() ) ) );
			
			int index = 0;
			for( Message message : messages )
			{
				// messageUids has the same order as messages, because getMessageUids maps them one
				// to one, so the running index pairs each message with its UID.
				String messageUid = messageUids.get(index);
				// A probe object used to find the seen row. This relies on SeenMail equality and
				// hashing being decided by the email and UID set here.
				SeenMail mock = new SeenMail();
				mock.setEmail( sEmail );
				mock.setMessageUid( messageUid );
				
				log.debug( "Sprawdzanie przeczytanej wiadomosci dla adresu e-mail " + sEmail + " i UID " + messageUid );
				boolean messageUnreadBasedOnUid = StringUtils.isNotBlank( messageUid ) && !readUids.contains( mock );
				if( messageUnreadBasedOnUid )
				{
					unreadMessages.add( message );
				}
				else
				{
					// Null when the UID is blank or has no seen row. Together with a row without
					// MD5, that leaves the message out of the unread list.
					Optional<String> seenMailMd5Opt = emlMd5BySeenMailMap.get( mock );
					
					if( seenMailMd5Opt != null && seenMailMd5Opt.isPresent() )
					{
						String emlMd5 = PlusEFakturaTools.calculateMd5( message );
						String seenMailMd5 = seenMailMd5Opt.get();
						
						if( !StringUtils.equals( emlMd5, seenMailMd5 ) )
						{
							unreadMessages.add( message );
						} 
					} 
				}
				index++;
			}
		}

		if( StringUtils.equalsIgnoreCase( additionalOptions.getCheckOnlyUnseenMessage(), "TRUE" ) )
		{
			if( unreadMessages.isEmpty() )
			{
				log.info("Brak nieprzeczytanych wiadomosci");
				clientLog.info("Brak nieprzeczytanych wiadomosci");
			}
			else
			{
				log.info("Zwracam tylko nieprzeczytane wiadomosci");
				clientLog.info("Zwracam tylko nieprzeczytane wiadomosci");
			}

			return unreadMessages;
		}
		else
		{
			return messages;
		}
	}
	
	/**
	 * Opens a new session, store and folder for the mailbox and returns all its messages. The
	 * store and folder are saved in additionalOptions before the folder is opened, so
	 * finishConnection can close them afterwards. A failed connect, or any exception, yields an
	 * empty list, so callers cannot tell failure from an empty mailbox.
	 */
	private List<Message> getMessagesFromMailbox( String sEmail, String sUser, String sPassword, int iIncomingPort, String sMailServer, 
			String sProtocol, String sSSL, String sStartTLS, String sNTLM, String sRecentMode, String sImapPartialFetch, int iImapFetchSize,
			String sSharedAccount, String sMailboxFolder, String sOAuth, AdditionalOptions additionalOptions )
	{
		log.trace( "********** getMessagesFromMailbox(sEmail=" + sEmail + ", sUser=" + sUser + ", sPassword, iIncomingPort=" + iIncomingPort + ", mailServer=" + sMailServer
				+ ", sProtocol=" + sProtocol + ", sSSL=" + sSSL + ", sStartTLS=" + sStartTLS + ", sNTLM=" + sNTLM + ", sRecentMode=" + sRecentMode 
				+ ", sImapPartialFetch=" + sImapPartialFetch + ", iImapFetchSize=" + iImapFetchSize + ", sSharedAccount=" + sSharedAccount 
				+ ", sMailboxFolder=" + sMailboxFolder + ", sOAuth=" + sOAuth + ", AdditionalOptions) ******************" );

		Session session = null;
		URLName url = null;
		Store store = null;
		Folder folder = null;
		OutputStream debugOutputStream = null;
		PrintStream debugPrintStream = null;
		
		try
		{
			// These set JVM-wide system properties, not just this session's. They ask JavaMail to
			// tolerate multipart boundary mismatches and base64 decoding errors in malformed
			// messages.
			System.setProperty( "mail.mime.multipart.ignoreexistingboundaryparameter", "true" );
			System.setProperty( "mail.mime.base64.ignoreerrors", "true" );
			Properties props = new Properties();
			// With SSL the protocol name gets an "s" appended when missing, so "imap" becomes
			// "imaps" and "pop3" becomes "pop3s". All property keys below use the adjusted name.
			if( StringUtils.equalsIgnoreCase( sSSL, "TRUE" ) )
			{
				if( !sProtocol.endsWith( "s" ) )
				{
					sProtocol = sProtocol + "s";
				}
				props.put( "mail." + sProtocol + ".socketFactory.class", "javax.net.ssl.SSLSocketFactory" );
			}
			else
			{
				props.put( "mail." + sProtocol + ".socketFactory.class", "javax.net.SocketFactory" );
			}

			// The prefixed login is used everywhere below: properties, the authenticator and the
			// URL.
			if( StringUtils.equalsIgnoreCase(sRecentMode,"TRUE") )
			{
				sUser = "recent:" + sUser;
			}
			
			log.info( "Pobieranie wiadomosci ze skrzynki mailowej " + sEmail + " za pomoca protokolu " + sProtocol );
			clientLog.info( "Pobieranie wiadomosci ze skrzynki mailowej " + sEmail + " za pomoca protokolu " + sProtocol );

			if( StringUtils.equalsIgnoreCase( sOAuth, "TRUE" ) )
			{
				// The configured password is a numeric id exchanged for an access token. A
				// non-numeric value throws NumberFormatException, which ends in an empty list. The
				// XOAUTH2 mechanism is set only under the imaps key.
				sPassword = OAuth2ConnectionHelper.getActiveAccessToken( Long.parseLong(sPassword) );
				props.put( "mail.imaps.auth.mechanisms", "XOAUTH2" );
			}

			// Stored before the session is created, because the session calls back into
			// getPasswordAuthentication for these credentials.
			authentication = new PasswordAuthentication( sUser, sPassword );

			props.put( "mail.store.protocol", sProtocol );
			props.put( "mail." + sProtocol + ".port", iIncomingPort );
			props.put( "mail." + sProtocol + ".socketFactory.port", iIncomingPort );
			props.put( "mail." + sProtocol + ".user", sUser );
			props.put( "mail." + sProtocol + ".starttls.enable", sStartTLS );
			// One shared timeout is used for connecting, for reading, and for the connection pool.
			props.put( "mail." + sProtocol + ".connectiontimeout", Constants.CONNECT_TIMEOUT );
			props.put( "mail." + sProtocol + ".timeout", Constants.CONNECT_TIMEOUT );
			props.put( "mail." + sProtocol + ".connectionpooltimeout", Constants.CONNECT_TIMEOUT );
			props.put( "mail." + sProtocol + ".keepalive", "true" );
			props.put( "mail.mime.multipart.ignoreexistingboundaryparameter", "true" );

			// With NTLM requested, plain authentication is disabled so the provider does not fall
			// back to it.
			if( StringUtils.equalsIgnoreCase( sNTLM, "TRUE" ) )
			{
				props.put( "mail." + sProtocol + ".auth.plain.disable", "true" );
			}

			// Asks the POP3 provider to send RSET before QUIT when the folder is closed.
			if( sProtocol.contains( "pop3" ) )
			{
				props.put( "mail." + sProtocol + ".rsetbeforequit", "true" );
			}

			// The keys depend only on the trailing "s". sImapPartialFetch must be non-null here
			// because toLowerCase is called on it, even for POP3.
			if( sProtocol.endsWith( "s" ) )
			{
				props.put( "mail.imaps.partialfetch", sImapPartialFetch.toLowerCase() );
			}
			else
			{
				props.put( "mail.imap.partialfetch", sImapPartialFetch.toLowerCase() );
			}
			
			if( sProtocol.endsWith( "s" ) )
			{
				props.put( "mail.imaps.fetchsize", iImapFetchSize );
			}
			else
			{
				props.put( "mail.imap.fetchsize", iImapFetchSize );
			}

			// A shared account disables both PLAIN and NTLM authentication, overriding the NTLM
			// setting above.
			if( StringUtils.equalsIgnoreCase( sSharedAccount, "TRUE" ) )
			{
				props.put( "mail." + sProtocol + ".auth.plain.disable", "true" );
				props.put( "mail." + sProtocol + ".auth.ntlm.disable", "true" );
			}

            // The URL carries the same credentials as the authenticator, with an empty folder
            // path. The folder is chosen separately with getFolder below.
            url = new URLName( sProtocol, sMailServer, iIncomingPort, "", sUser, sPassword );
            session = Session.getInstance( props, this );
            
            // A new FileOutputStream truncates the debug file on each connection, so each file
            // holds only the latest connection's trace.
            if( StringUtils.isNotBlank( additionalOptions.getDebugOutput() ) )
            {
            	debugOutputStream = new FileOutputStream( additionalOptions.getDebugOutput() );
            	debugPrintStream = new PrintStream( debugOutputStream );
            	session.setDebug( true );
            	session.setDebugOut( debugPrintStream );
            }
            else 
            {
				session.setDebug( false );
			}

            // Before an SSL connection, CertInstallation.installCert is called for the incoming
            // server and port. The store class is then chosen explicitly by the adjusted protocol
            // name.
            if( StringUtils.equalsIgnoreCase( sSSL, "TRUE" ) )
            {
                //ssl session
                log.info("Logowanie za pomoca SSL");
                clientLog.info("Logowanie za pomoca SSL");
                CertInstallation.installCert(sMailServer, iIncomingPort, "changeit" );
                
                // Only pop3s and imaps are matched. For any other protocol name with SSL the store
                // stays null, and the connect call below throws into the catch, which returns an
                // empty list.
                if( sProtocol.compareTo( "pop3s" ) == 0 )
                {
                    store = new POP3SSLStore( session, url);
                }
                else if( sProtocol.compareTo( "imaps" ) == 0 )
                {
                    store = new IMAPSSLStore( session, url);
                }
            }
            else
            {
                 //non ssl session
                 store = session.getStore( url );
            }

            // Authentication goes through the URL credentials and the authenticator built above.
            store.connect();

            if( !store.isConnected() )
            {
                log.warn( "Nie polaczono ze skrzynka " + sEmail );
				return new ArrayList<>();
            }

            log.info( "Polaczono ze skrzynka " + sEmail );

            // otworzenie folderu
            folder = store.getFolder( sMailboxFolder );

            // The connection is published to additionalOptions here; copy, delete, folder checks
            // and local saves all use these references.
            additionalOptions.setStore( store );
            additionalOptions.setFolder( folder );

            // READ_WRITE is needed because later steps set DELETED flags and copy from this
            // folder.
            if( !folder.isOpen() )
            {
                folder.open( Folder.READ_WRITE );
            }

            // Arrays.asList returns a fixed-size list over the array returned by getMessages.
            return Arrays.asList( folder.getMessages() );

        }
        catch (Exception e)
        {
        	log.error( e.getMessage(), e );
        	return new ArrayList<>();
        }
		finally 
		{
			// The debug streams are closed when this method returns, on success or failure.
			IOUtils.closeQuietly( debugPrintStream );
			IOUtils.closeQuietly( debugOutputStream );
		}
	}
	
	/**
	 * One UID per message, in the same order. Blank values are possible and are treated as read in
	 * getMessagesToProcess.
	 */
	private List<String> getMessageUids( List<Message> messages )
	{
		return messages.stream()
				.map( PlusEFakturaTools::getMessageUID )
				.collect(Collectors.toList());
	}
	
	/**
	 * Splits the UID list into partitions of IN_PARTITION_SIZE for the seen-mail lookup. The
	 * LinkedHashSet drops duplicate rows by SeenMail equality and keeps query order.
	 */
	private Set<SeenMail> getSeenMails( String email, List<String> messageUids )
	{
		Set<SeenMail> seenMails = new LinkedHashSet<>();
		SeenMailService seenMailService = EfakturaSpringContext.getBean( SeenMailService.class );
		
		for( List<String> partition : Lists.partition(messageUids, IN_PARTITION_SIZE))
		{
			seenMails.addAll( seenMailService.getSeenMails( email, partition ) );
		}
		return seenMails;
	}

    /**
     * Two strategies. With DeleteByTrashFolder set, removeByTrash is used; otherwise the message
     * is only flagged DELETED and disappears when the folder is closed with expunge. Any exception
     * is logged and returns false, which keeps the pending-delete row for a retry.
     */
    private boolean removeMessage( Message message, AdditionalOptions additionalOptions )
    {
        log.trace("********** removeMessage(Message, AdditionalOptions) **************");

        try
        {
			if( StringUtils.isNotBlank(additionalOptions.getDeleteByTrashFolder()) )
			{
				log.info("Usuwanie wiadomosci za pomoca kosza: " + additionalOptions.getDeleteByTrashFolder());
				return removeByTrash(message, additionalOptions);
			}
			else
			{ //Tak jak standardowo
				message.setFlag(Flags.Flag.DELETED, true);
				return true;
			}
        } 
        catch (Exception e)
        {
        	log.error( e.getMessage(), e );
            return false;
        }
    }

	/**
	 * Copies the message to the named trash folder, then flags every message in that folder
	 * DELETED and closes it with expunge, so the whole trash folder is emptied, not just this
	 * message. The result of copyMessage is ignored, and the source message itself is not flagged
	 * here. It returns true only when the trash folder opened.
	 */
	private boolean removeByTrash(Message message, AdditionalOptions additionalOptions) throws MessagingException
	{
		Folder trash = null;

		try
		{
			Store store =  additionalOptions.getStore();
			// The trash folder is resolved from the store root by the configured name.
			trash = store.getFolder( additionalOptions.getDeleteByTrashFolder() );
			copyMessage( message, trash, additionalOptions );
			trash.open( Folder.READ_WRITE );

			if( trash.isOpen() )
			{
				Message []trashMessages = trash.getMessages();
				if( trashMessages != null && trashMessages.length > 0 )
				{
					log.info( "Ilosc wiadomosci w koszu: " + trashMessages.length );
					// Every message in the trash is flagged, including ones that were there before
					// this run.
					for( Message trashMessage : trashMessages )
					{
						trashMessage.setFlag( Flags.Flag.DELETED, true );
					}
				}
				return true;
			}
			else
			{
				return false;
			}
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return false;
		}
		finally
		{
			// The expunge on close is what removes the flagged trash messages.
			if (trash != null)
			{
				trash.close( true );
			}
		}
	}

	/**
	 * Returns a Folder object for the given name, creating it when missing. It first tries under
	 * the default folder. If creation fails, it resolves the name relative to the current mailbox
	 * folder, or from the store when that throws, and tries to create it again. The returned
	 * folder may still not exist, and an early exception returns null, so callers check both.
	 */
	public Folder verifyFolder( String sWhichMessages, String sFolder, String sEmail, AdditionalOptions additionalOptions )
	{
		log.trace( "************ verifyFolder(sWhichMessages=" + sWhichMessages + ", sFolder=" + sFolder + ", sEmail=" + sEmail + ") ************" );
		Folder newFolder = null;
		Store store = null;
		Folder folder = null;

		try
		{
			log.info( sWhichMessages + " wiadomosci maja zostac skopiowane do folderu o nazwie " + sFolder + ". Weryfikacja folderu" );
			store = additionalOptions.getStore();
			folder = additionalOptions.getFolder();
			// The name is resolved below the store's default (root) folder first.
			newFolder = store.getDefaultFolder().getFolder( sFolder );

			if( !newFolder.exists() )
			{
				log.info( "Folder o nazwie " + sFolder + " nie istnieje na skrzynce mailowej o adresie " + sEmail );
				boolean bCreated = newFolder.create( Folder.HOLDS_MESSAGES );

				// Creation can fail when the server expects new folders below the mailbox folder
				// rather than at the root, so a second location is tried.
				if( !bCreated )
				{
					try
					{
						newFolder = folder.getFolder( sFolder );
					}
					catch( Exception e )
					{
						newFolder = store.getFolder( sFolder );
					}

					if( !newFolder.exists() )
					{
						bCreated = newFolder.create( Folder.HOLDS_MESSAGES );
						if( bCreated )
						{
							log.info( "Stworzono folder o nazwie " + sFolder );
						}
						else
						{
							log.info( "Nie udalo sie stworzyc folderu o nazwie " + sFolder );
						}
					}
					else
					{
						log.info( "Folder o nazwie " + sFolder + " istnieje juz na skrzynce mailowej o adresie " + sEmail );
					}
				}
				else
				{
					log.info( "Stworzono folder o nazwie " + sFolder );
				}
			}
			else
			{
				log.info( "Folder o nazwie " + sFolder + " istnieje juz na skrzynce mailowej o adresie " + sEmail );
			}
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
		}

		// Callers check exists() on the result before copying, and treat a missing folder as a
		// reason to block deletion.
		return newFolder;
	}

	/**
	 * Copies a single message from the folder held in additionalOptions, which must be open, into
	 * toFolder. It returns false on any exception, including a null target folder, and never
	 * throws.
	 */
	public static boolean copyMessage( Message message, Folder toFolder, AdditionalOptions additionalOptions )
	{
		log.trace( "************ copyMessage(Message, Folder) ************" );
		boolean bResult = false;

		try
		{
			Folder fromFolder = additionalOptions.getFolder();
			Message[] messages = { message };
			fromFolder.copyMessages( messages, toFolder );
			bResult = true;
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
		}

		return bResult;
	}

	/**
	 * Makes sure the database sequence named pm_efakt_mailid_seq exists, using dialect-specific
	 * queries from NativeDatabase. Any returned row counts as "exists". When no row comes back,
	 * the create statement is run as a one-item batch. Errors are logged and rethrown, while the
	 * statement and connection are always closed.
	 */
	private void createSequenceForMessageId() throws Exception
	{
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		try
		{
			String sequenceExistanceQuery = NativeDatabase.getImplementation().getSequenceExistsQuery( "pm_efakt_mailid_seq" );
			boolean sequenceExists = false;
			connection = DBUtils.connectToDB();
			statement = connection.createStatement();
			resultSet = statement.executeQuery( sequenceExistanceQuery );

			// Only the presence of at least one row matters; the row contents are not read.
			while( resultSet.next() )
			{
				sequenceExists = true;
			}

			if( !sequenceExists )
			{
				String sequenceCreationQuery = NativeDatabase.getImplementation().getCreateSequenceQuery( "pm_efakt_mailid_seq", 1, 1 );
				statement.addBatch( sequenceCreationQuery );
				statement.executeBatch();
			}
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			throw e;
		}
		finally
		{
			try
			{
				if( statement != null && !statement.isClosed() )
				{
					statement.close();
				}

				DBUtils.closeConnection( connection );
			}
			catch( Exception e )
			{
				log.error( e.getMessage(), e );
			}
		}
	}

	/**
	 * Keeps every message, in order. A message whose sender header throws MessagingException is
	 * replaced by a MimeMessage copy made through the copy constructor, which reads the whole
	 * message into memory. If that copy also fails, or the message is not a MimeMessage, the
	 * original is kept.
	 */
	private List<Message> testMessages( List<Message> messages )
	{
		List<Message> tested = new ArrayList<Message>();
		Message copy;

		for( Message message : messages )
		{
			try 
			{
				// Reading the sender is only a probe of whether the headers can be loaded; its
				// return value is not used.
				message.getFrom();
				tested.add( message );
			}
			catch( MessagingException e )
			{
				if( message instanceof MimeMessage)
				{
					try
					{
						copy = new MimeMessage( (MimeMessage) message );
						tested.add( copy );
					}
					catch( MessagingException ee )
					{
						tested.add( message );
					}
				}
				else
				{
					tested.add( message );
				}
			}
		}

		return tested;
	}

	/**
	 * Writes the raw message to a randomly named .eml file in the temp directory and returns that
	 * file. If the server closed the folder, it reopens it read-only and rewrites from the same
	 * message number. After an index error it calls the workaround and retries once. On any
	 * failure it records a seen row with localSaveFailed true and a "local save failure" report,
	 * then rethrows to the caller.
	 */
	private static File saveMailLocally( Message message, String sEmail, String sUID, String msgId, Date dateOfRead, AdditionalOptions additionalOptions ) 
			throws Exception
	{
		OutputStream outputStream = null;
		try
		{
			// 32 random alphanumeric characters keep concurrent saves from sharing a file name.
			String fileName = RandomStringUtils.randomAlphanumeric(32) + ".eml";
			
			String fullDirPath = additionalOptions.getDirPathForTempFile();
			// Example: a temp path of C:\tmp becomes C:/tmp/, so the file lands at C:/tmp/<32
			// characters>.eml.
			fullDirPath = PlusEFakturaTools.convertBackslashesToSlashes(fullDirPath);
			if( !fullDirPath.endsWith( "/" ) )
			{
				fullDirPath = fullDirPath + "/";
			}
			
			String filePath = fullDirPath + fileName;
			log.info( "Zapis maila w lokalnym systemie plikow w sciezce: " + filePath );
			
			File mailFile = new File( filePath );
			// An existing file with the same name is replaced before writing starts.
			if( mailFile.exists() ) 
			{
				mailFile.delete();
			}
			mailFile.createNewFile();
			
			outputStream = new FileOutputStream( mailFile );
			try {
				message.writeTo( outputStream );
			} catch( FolderClosedException e ) {
				// The replacement message is fetched by the old message number, so the folder must
				// still hold the same messages.
				Folder folder = additionalOptions.getFolder();
				folder.open( Folder.READ_ONLY );
				Message retryMsg = folder.getMessage( message.getMessageNumber() );
				retryMsg.writeTo( outputStream );
			} catch( java.lang.ArrayIndexOutOfBoundsException e ) {
				Workaround.imapMessageNumberOutOfBounds( additionalOptions.getFolder() );
				message.writeTo( outputStream );
			}


			log.info( "Zapisano mail w lokalnym systemie plikow" );
			
			return mailFile;
		} 
		catch( Exception e )
		{
			// This seen row is added without a wasSeen check, and the report names the mailbox
			// address as supplier because the sender has not been read yet.
			SeenMailService seenMailService = EfakturaSpringContext.getBean( SeenMailService.class );
			ReportService reportService = EfakturaSpringContext.getBean( ReportService.class );
			
			SeenMail seenMail = new SeenMail();
			seenMail.setEmail( sEmail );
			seenMail.setMessageUid( sUID );
			seenMail.setDateOfRead( dateOfRead );
			seenMail.setLocalSaveFailed( true );
			seenMail.setEmlMd5( PlusEFakturaTools.calculateMd5( message ) );
			seenMailService.add( seenMail );
			
			Report report = new Report();
			report.setSupplier( sEmail );
			report.setEmailId( msgId );
			report.setDateOfRead( dateOfRead );
			report.setStatus( "local save failure" );
			report.setForwarded( false );
			report.setDeleted( false );
			reportService.add( report );
			
			// The caller does not catch this, so its message loop ends.
			throw e;
		} 
		finally
		{
			try
			{
				if( outputStream != null )
				{
					outputStream.flush();
					outputStream.close();
				}
			}
			catch( Exception e )
			{
				log.error( e.getMessage(), e );
			}
		}
	}

	/**
	 * Builds the short status text stored in the report for one AddResult. A null result gives "",
	 * which checkMailbox uses to detect a target that is switched off. An explicit status from the
	 * action is kept, extended with unmapped index names when present. Otherwise it summarises the
	 * document ids. Output is kept near 250 characters plus a "..." marker.
	 */
	private String generateMessageStatus( AddResult addResult )
	{
		String msgStatus = "";
		if( addResult != null )
		{
			// blad mapowania lub jakis
			if( StringUtils.isNotBlank( addResult.getMsgStatus() ) )
			{
				msgStatus = addResult.getMsgStatus();
				// jest blad mapowania
				if( addResult.isUnmapped() )
				{
					// The size is used to avoid a trailing comma after the last index name.
					int iUnmappedSize = addResult.getUnmappedIndexes().size();
					int iCounter = 0;
					msgStatus = msgStatus.concat( ": " );
					// Stops before adding an index whose text would bring the status to 250
					// characters or more, and appends "..." instead. Example: with 240 characters
					// built, a 12-character index is dropped and the text ends with "...".
					for( String unmappedIndex : addResult.getUnmappedIndexes() )
					{
						// sprawdz czy maksymalne wartosc
						if( msgStatus.concat( unmappedIndex ).length() >= 250 )
						{
							msgStatus = msgStatus.concat( "..." );
							break;
						}

						msgStatus = msgStatus.concat( unmappedIndex );
						// czy przecinek ma byc dodany
						if( iCounter != iUnmappedSize - 1 )
						{
							msgStatus = msgStatus.concat( ", " );
						}

						iCounter++;
					}
				}
			}
			else
			{
				// Successes are documents whose id is neither "-1" nor "-2". Example: ids "12",
				// "-1" and "-2" give "attachments: 1/3", followed by " (error: " and the two
				// failed file names.
				long success = addResult.getDocs().stream()
					.map( ResultDoc::getDocId )
					.filter( docId -> !StringUtils.equals( docId, FORBIDDEN_UID ) && !StringUtils.equals( docId, "-2" ) )
					.count();
				msgStatus = "attachments: " + success + "/" + addResult.getDocs().size();
				List<String> failures = addResult.getDocs().stream()
						.filter( doc -> StringUtils.equals( doc.getDocId(), FORBIDDEN_UID ) || StringUtils.equals( doc.getDocId(), "-2" ) )
						.map( ResultDoc::getFileName )
						.collect( Collectors.toList() );
				if( !failures.isEmpty() )
				{
					msgStatus = msgStatus.concat(" (error: ") + String.join( ", ", failures ) + ")";
				}
				// Non-invoice attachments are reported only as a count, appended after any error
				// list.
				if( addResult.getNonInvoices() > 0 )
				{
					msgStatus = msgStatus.concat(", non-invoices: " + addResult.getNonInvoices());
				}
				// The cut keeps the first 250 characters and adds "...", so the stored text is at
				// most 253 characters.
				if( msgStatus.length() >= 250 )
				{
					msgStatus = StringUtils.substring( msgStatus, 0, 250 ).concat("...");
				}
			}
		}

		return msgStatus;
	}
}
