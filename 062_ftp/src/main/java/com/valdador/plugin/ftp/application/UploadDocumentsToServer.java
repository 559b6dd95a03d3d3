/*
 * Uploads the documents attached to the current workflow process, for each configured document
 * class, to a remote server over the protocol set in a named connection configuration. Both entry
 * points pass their arguments to run. run loads the configuration, works out a target directory
 * and file name for each document, groups the files by directory, renames clashing names within a
 * directory, optionally waits, and then sends everything in one call. If loading the configuration
 * or sending fails, run adds a translated comment to the process and rethrows the exception.
 */
package com.valdador.plugin.ftp.application;

import com.valdador.plugin.ftp.category.Categories;
import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.ftp.configuration.service.FtpConfigurationService;
import com.valdador.plugin.ftp.connection.ClientConnection;
import com.valdador.plugin.ftp.connection.factory.ClientConnectionFactory;
import com.valdador.plugin.ftp.dto.FileToSendDto;
import com.valdador.plugin.ftp.exception.FTPClientConnectionException;
import com.valdador.plugin.ftp.exception.FTPClientSaveException;
import com.valdador.plugin.ftp.file.modifier.FileNameModifier;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered as a workflow application and as a variable setter, so the same logic runs through
 * execute and through set.
 */
@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/upload-documents-to-server-form.js")
public class UploadDocumentsToServer {

	private static final Logger log = LoggerFactory.getLogger(UploadDocumentsToServer.class);

	/**
	 * Resolves a configuration name into connection settings such as the protocol and the upload
	 * delay.
	 */
	@Autowired
	private FtpConfigurationService ftpConfigurationService;
	@Autowired
	private DocumentFinder documentFinder;
	@Autowired
	private CommentService commentService;

	/**
	 * Declares three string context variables that are filled for each document, plus the
	 * parameters read by the entry points; subdirectory and fileName are optional function arrays
	 * that sit beside the documentClass array.
	 */
	@Define
	public void definition(CommonDefinitionBuilder builder) {
		// @formatter:off
		builder.id("upload-documents-to-server")
		.name("dual.upload-documents-to-server.name")
		.description("dual.upload-documents-to-server.desc")
		.category(Categories.FTP)
		.icon(SilkIconPack.APPLICATION_ADD)
		.contextVariable()
			.id("fileNameWithExtension")
			.name("dual.upload-documents-to-server.file-name-with-extension.name")
			.description("dual.upload-documents-to-server.file-name-with-extension.desc")
			.type(Types.STRING)
		.create()
		.contextVariable()
			.id("fileNameWithoutExtension")
			.name("dual.upload-documents-to-server.file-name-without-extension.name")
			.description("dual.upload-documents-to-server.file-name-without-extension.desc")
			.type(Types.STRING)
		.create()
		.contextVariable()
			.id("fileExtension")
			.name("dual.upload-documents-to-server.file-extension.name")
			.description("dual.upload-documents-to-server.file-extension.desc")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("configurationName")
			.name("dual.upload-documents-to-server.configuration-name.name")
			.description("dual.upload-documents-to-server.configuration-name.desc")
			.type(Types.STRING)
		.create()	
		.parameter()
			.id("directory")
			.name("dual.upload-documents-to-server.directory.name")
			.description("dual.upload-documents-to-server.directory.desc")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("documentClass")
			.name("dual.upload-documents-to-server.document-class.name")
			.description("dual.upload-documents-to-server.document-class.desc")
			.type(Types.STRING_ARRAY)
		.create()
		.parameter()
			.id("subdirectory")
			.name("dual.upload-documents-to-server.subdirectory.name")
			.description("dual.upload-documents-to-server.subdirectory.desc")
			.type(Types.FUNCTION_ARRAY)
			.optional()
		.create()
		.parameter()
			.id("fileName")
			.name("dual.upload-documents-to-server.file-name.name")
			.description("dual.upload-documents-to-server.file-name.desc")
			.type(Types.FUNCTION_ARRAY)
			.optional()
		.create();
		// @formatter:on
	}

	/**
	 * Entry point used when the application runs; it differs from set only in the kind of context
	 * it receives.
	 */
	public void execute(ApplicationContext context, Translator translator, ContextVariables contextVariables,
			@Param String configurationName, @Param String directory,
			@PairedParam(key = "documentClass", value = "subdirectory") Map<String, FunctionCall> docClassesAndSubdirectories,
			@PairedParam(key = "documentClass", value = "fileName") Map<String, FunctionCall> docClassesAndFilesName) {

		run(context, translator, contextVariables, configurationName, directory, docClassesAndSubdirectories,
				docClassesAndFilesName);
	}

	/**
	 * Entry point taking an AcceptanceContext; it runs exactly the same upload as execute.
	 */
	public void set(AcceptanceContext context, Translator translator, ContextVariables contextVariables,
			@Param String configurationName, @Param String directory,
			@PairedParam(key = "documentClass", value = "subdirectory") Map<String, FunctionCall> docClassesAndSubdirectories,
			@PairedParam(key = "documentClass", value = "fileName") Map<String, FunctionCall> docClassesAndFilesName) {

		run(context, translator, contextVariables, configurationName, directory, docClassesAndSubdirectories,
				docClassesAndFilesName);
	}

	/**
	 * SneakyThrows lets the checked exceptions caught and rethrown below pass through without
	 * being declared on the entry points.
	 */
	@SneakyThrows
	private void run(WorkflowContext context, Translator translator, ContextVariables contextVariables,
			String configurationName, String directory, Map<String, FunctionCall> docClassesAndSubdirectories,
			Map<String, FunctionCall> docClassesAndFilesName) {

		// Declared outside the try so it can be used later; the catch always rethrows, so later
		// code runs only after the lookup returned normally.
		ConnectionConfigurationDto connectionConfiguration = null;
		try {
			connectionConfiguration = ftpConfigurationService.getConfigurationFromPCM(configurationName);
		} catch (Exception e) {
			// The comment is written before rethrowing so the process records why it stopped.
			this.createErrorComment(context,
					translator.getMessage("configuration-exception.ftp-client.error-message"));
			throw e;
		}

		boolean isAnyDocumentPresent = false;
		// Keyed by the normalized directory path built in createFileToSendDto, so documents from
		// different classes that land in the same directory share one list.
		Map<String, List<FileToSendDto>> allFilesToSend = new HashMap<>();

		// Only document classes that are keys of the subdirectory map are searched; the file-name
		// map is looked up with the same key.
		for (Entry<String, FunctionCall> docClassAndSubdirectory : docClassesAndSubdirectories.entrySet()) {
			List<WfDocument> documentsFromProcess = documentFinder.getDocumentsFromProcessAndClass(
					context.getProcessId(), docClassAndSubdirectory.getKey(), new String[] { "documentClass" });

			if (CollectionUtils.isNotEmpty(documentsFromProcess)) {
				isAnyDocumentPresent = true;
				for (WfDocument document : documentsFromProcess) {
					Long fileId = document.getFile().getId();
					String orginalFileName = document.getFile().getFileName();

					// These variables are set for this document just before its subdirectory and
					// file-name functions are called.
					contextVariables.set("fileNameWithExtension", orginalFileName);
					contextVariables.set("fileNameWithoutExtension", this.getFileNameWithoutExtension(orginalFileName));
					contextVariables.set("fileExtension", this.getFileExtension(orginalFileName));

					// With no subdirectory function the path becomes directory plus "/"; for
					// example "/in" gives "/in/", which createFileToSendDto keeps as "/in/".
					String subdirectory = docClassAndSubdirectory.getValue() != null
							? docClassAndSubdirectory.getValue().call()
							: "";
					FunctionCall fileNameFunction = docClassesAndFilesName.get(docClassAndSubdirectory.getKey());
					// With no file-name function for this class, the attachment keeps its stored
					// name.
					String fileName = fileNameFunction != null ? fileNameFunction.call() : orginalFileName;

					FileToSendDto fileToSend = this.createFileToSendDto(directory + "/" + subdirectory, fileName,
							orginalFileName, fileId);

					if (!allFilesToSend.containsKey(fileToSend.getFilePath())) {
						allFilesToSend.put(fileToSend.getFilePath(), new ArrayList<>());
					}
					allFilesToSend.get(fileToSend.getFilePath()).add(fileToSend);
				}
			}
		}

		// When no class has any attachment, no connection is opened. If the flag is true, the map
		// holds at least one entry.
		if (!isAnyDocumentPresent) {
			log.debug(
					"No documents were found attached to the process of the specified document classes. Therefore a connection to the server FTP will not be initialized");
			return;
		}

		// Names must be unique within each directory before sending, so renaming happens before
		// the connection is created.
		this.changeFilesNameIfDuplicated(allFilesToSend);
		try {
			// The protocol in the configuration selects which client implementation is used.
			ClientConnection connection = ClientConnectionFactory.getClientConnection(connectionConfiguration.getProtocol());
			// The delay comes after the client is created but before any file is sent.
			this.applyDelay(connectionConfiguration);
			connection.sendFilesToServer(connectionConfiguration, allFilesToSend);
		} catch (FTPClientSaveException fcse) {
			String message = translator.getMessage(fcse.getTranslatorKey(), fcse.getOrginalFileName(),
					fcse.getNumberOfCreatedFiles(), fcse.getNumberOfCreatedCategories());
			this.createErrorComment(context, message);
			throw fcse;
		} catch (FTPClientConnectionException fcce) {
			String message = translator.getMessage(fcce.getTranslatorKey());
			this.createErrorComment(context, message);
			throw fcce;
		}
	}

	/**
	 * For all files with the same path, checks the uniqueness of file names and
	 * renames the files of a path that has duplicated names
	 */
	private void changeFilesNameIfDuplicated(Map<String, List<FileToSendDto>> allFilesToSend) {
		// Assigning a new list to a key that already exists does not add keys to the map. A
		// directory holding a.pdf, a.pdf and b.pdf counts {a.pdf=2, b.pdf=1}, so every file in
		// that directory is passed to changeFileName.
		for (String filePath : allFilesToSend.keySet()) {
			Map<String, Long> groupedByAndCountedNames = this.checkFilesNameUniqness(allFilesToSend.get(filePath));
			boolean isFileNameDuplicated = groupedByAndCountedNames.values().stream().anyMatch(value -> value > 1);
			if (isFileNameDuplicated)
				allFilesToSend.put(filePath, this.changeFileName(allFilesToSend.get(filePath)));
		}
	}

	private FileToSendDto createFileToSendDto(String filePath, String fileName, String orginalFileName, Long fileId) {
		/**
		 * Collapses double slashes, e.g. "/test//document/"
		 */
		filePath = filePath.replaceAll("\\/\\/", "\\/");

		FileToSendDto file = new FileToSendDto();
		// split drops trailing empty strings but keeps a leading one. "out/docs/" gives
		// ["out","docs"], and "/in/" gives ["","in"].
		String[] path = filePath.split("/");
		file.setFileId(fileId);
		file.setFileName(fileName);
		file.setOriginalFileName(orginalFileName);
		// Joining the parts and adding "/" leaves exactly one trailing slash and keeps any leading
		// slash, so "out/docs" and "out/docs/" produce the same key.
		file.setFilePath(String.join("/", path) + "/");
		return file;
	}

	/**
	 * Counts occurrences of each file name in a list of FileToSendDto for the
	 * same directory
	 */
	private Map<String, Long> checkFilesNameUniqness(List<FileToSendDto> filesToSend) {
		// Returns a map from each file name to the number of times it appears. Names are compared
		// exactly, so "A.pdf" and "a.pdf" count as different.
		return filesToSend.stream()
				.collect(Collectors.groupingBy(FileToSendDto::getFileName, Collectors.counting()));
	}

	/**
	 * Modifies duplicated file names using FileNameModifier
	 */
	private List<FileToSendDto> changeFileName(List<FileToSendDto> filesToSend) {
		// A new modifier with an empty set is made for each directory, so names are tracked only
		// within one directory. Every file in the list is passed through it, including names that
		// appear only once.
		FileNameModifier fileNameModifier = new FileNameModifier(new LinkedHashSet<>());
		List<FileToSendDto> modifiedFilesToSend = new LinkedList<>();

		for (FileToSendDto fileToSend : filesToSend) {
			// The same DTO objects are changed in place; the new list holds those same objects in
			// their original order.
			fileToSend.setFileName(fileNameModifier.changeFileName(fileToSend.getFileName()));
			modifiedFilesToSend.add(fileToSend);
		}

		return modifiedFilesToSend;
	}

	private String getFileNameWithoutExtension(String fileName) {
		// Only the last extension is removed, so "report.final.pdf" becomes "report.final".
		return FilenameUtils.removeExtension(fileName);
	}

	private String getFileExtension(String fileName) {
		// Returns the text after the last dot, for example "pdf" for "report.final.pdf", or an
		// empty string when there is no extension.
		return FilenameUtils.getExtension(fileName);
	}

	@SneakyThrows
	private void applyDelay(ConnectionConfigurationDto connectionConfiguration) {
		Long delayMs = connectionConfiguration.getDelayUploadFile();
		// A null, zero or negative delay skips the wait.
		if (delayMs != null && delayMs > 0) {
			log.debug("Applying delay of {} ms before opening FTP connection.", delayMs);
			// This blocks the calling workflow thread for the whole delay.
			Thread.sleep(delayMs);
		}
	}

	private void createErrorComment(WorkflowContext context, String message) {
		Comment comment = new Comment();
		comment.setComment(message);
		comment.setActivityId(context.getActivityId());
		comment.setProcessId(context.getProcessId());
		// The comment is stamped with the current time in epoch milliseconds, and its author is
		// always the fixed user id "admin".
		comment.setTimestamp(new DateTime().getMillis());
		comment.setUserId("admin");
		commentService.createComment(comment);
	}

}
