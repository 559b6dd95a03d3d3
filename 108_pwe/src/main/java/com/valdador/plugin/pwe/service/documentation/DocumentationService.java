/*
 * Builds documentation and change-card Word documents from compressed process data sent by the
 * client, and manages the process attachments that travel with them. Form fields arrive LZ-string
 * compressed and Base64 encoded. They are decompressed, parsed into an XPDL package and a process
 * specification, and handed to the documentation or change-card builder. Each generation run
 * writes a manual audit entry recording success or failure. Attachments live in the plugin store
 * under a per-user workdir prefix, and are copied between that workdir, an additionals folder in
 * the store, the local file system and zip archives, most copies locating a file by the last two
 * segments of its path: directory and file name.
 */
package com.valdador.plugin.pwe.service.documentation;

import com.google.common.collect.Lists;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.builder.DocumentationBuilder;
import com.valdador.plugin.pwe.documentation.changecard.builder.ChangeCardBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.documentationconfig.DocumentationConfigService;
import com.valdador.plugin.pwe.service.i18n.InternalXpdlTranslationService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.Attachment;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.ChangeCardVersionSourceType;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.XmlUtils;
import com.valdador.plugin.pwe.util.exception.LoadAttachmentException;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.util.translation.builder.TranslationInfoBuilder;
import com.valdador.plugin.pwe.web.support.dto.documentation.AddDocumentationAttachmentDto;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;
import com.valdador.plugin.pwe.web.support.form.AddDocumentationAttachmentForm;
import com.valdador.plugin.pwe.web.support.form.ChangeCardForm;
import com.valdador.plugin.pwe.web.support.form.DocumentationForm;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.util.LzStringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;

/**
 * Its only fields are the logger and injected collaborators, so all per-call data (user id,
 * directories, locations) arrives as method arguments.
 */
@Service
public class DocumentationService {
	
	public static Logger log = Logger.getLogger(DocumentationService.class);
	
	@Autowired
	private XmlService xmlService;
	@Autowired
	private TranslationInfoBuilder translationInfoBuilder;
	/**
	 * The qualifier picks the converter that turns process specification JSON into a
	 * ProcessSpecification; it is used for specifications sent inline in a form.
	 */
	@Autowired
	@Qualifier("processSpecificationJsonConverter")
	private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;
	@Autowired
	private InternalXpdlTranslationService internalXpdlTranslationService;
	@Autowired
	private DocumentationConfigService documentationConfigService;
	@Autowired
	private DocumentationBuilder documentationBuilder;
	/**
	 * Loads a stored process specification by location; used when a change-card side refers to a
	 * saved process version.
	 */
	@Autowired
	@Qualifier("processSpecificationService")
	private ProcessFileService<ProcessSpecification> processSpecificationService;
	@Autowired
	private ChangeCardBuilder changeCardBuilder;
	@Autowired
	private PluginService pluginService;
	@Autowired
	private ZipService zipService;

	/**
	 * Returns a zip holding the generated .docx and the user's attachments from the form's
	 * attachment directory, or an empty array if any step fails; the failure is logged and audited
	 * instead of thrown. LoadAttachmentException raised inside the attachment lambdas must be
	 * unchecked (a Consumer cannot throw checked exceptions), so it also lands in the catch block.
	 */
	public byte[] generate(String userId, DocumentationForm form) {
		Date started = new Date();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
		// Entry names are encoded as UTF-8; the buffered stream sits between the zip stream and
		// the byte array, so bytes reach the array only after a flush.
		ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream, Charset.forName("UTF-8"));
		try {
			addDocumentationToZip(zipOutputStream, userId, form);
			addAttachmentsToDocumentationZip(zipOutputStream, userId, form.getAttachmentDirectory());
			// finish writes the zip central directory and flush drains the BufferedOutputStream;
			// both must run before toByteArray, because closing happens only in finally, after the
			// bytes were taken, and skipping them would return an incomplete archive.
			zipOutputStream.finish();
			zipOutputStream.flush();
			byte[] bytes = byteArrayOutputStream.toByteArray();
			logGenerateDocumentationAudit(userId, started, true, form.getPackageId(), form.getProcessDefId());
			return bytes;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			logGenerateDocumentationAudit(userId, started, false, form.getPackageId(), form.getProcessDefId());
			return new byte[0];
		} finally {
			// Closing quietly means a close error cannot replace the returned bytes or the empty
			// result.
			IOUtils.closeQuietly(zipOutputStream);
		}
	}

	/**
	 * Each compressed form field is decompressed before use: the XPDL becomes a DOM, the
	 * specification JSON an object, and the translation text per-locale key/value maps, and then
	 * the finished document is stored as one zip entry.
	 */
	private void addDocumentationToZip(ZipOutputStream zipOutputStream, String userId, DocumentationForm form) throws Exception {
		Document xpdl = buildXpdl(form);
		ProcessSpecification processSpecification = buildProcessSpecification(form);
		Map<Locale, Map<String, String>> translationsForLanguages = internalXpdlTranslationService.buildTranslationsForLanguages(LzStringUtils.decompressFromBase64(form.getXpdlTranslations()));
		Documentation documentation = buildDocumentation(userId, xpdl, processSpecification, translationsForLanguages);
		String fileName = buildDocumentationFilename(form);
		zipService.addToZip(zipOutputStream, fileName, documentation.getBytes());
	}

	/**
	 * A LinkedHashMap keeps the package id and process definition id in insertion order in the
	 * audit record; the start time comes from the caller and the stop time is taken now, so the
	 * entry spans the whole run.
	 */
	private void logGenerateDocumentationAudit(String userId, Date started, boolean success, String packageId, String processDefId) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pwe.audit.generate.documentation.param.packageid", packageId);
		params.put("pwe.audit.generate.documentation.param.processdefid", processDefId);
		ManualAuditBuilder.getInstance()
					.type(AuditType.AUDIT_GENERATE_DOCUMENTATION.getValue())
					.username(userId).success(success).params(params)
					.started(started).stopped(new Date())
					.build().log();
	}

	/**
	 * Decompresses the form's XPDL and lets XmlService turn it into a DOM document.
	 */
	private Document buildXpdl(DocumentationForm form) throws Exception {
		return xmlService.write(LzStringUtils.decompressFromBase64(form.getXpdl()), "xpdl");
	}

	private ProcessSpecification buildProcessSpecification(DocumentationForm form) throws Exception {
		return buildProcessSpecification(LzStringUtils.decompressFromBase64(form.getProcessSpecification()));
	}

	/**
	 * Shared by both generation paths for specifications given as JSON text.
	 */
	private ProcessSpecification buildProcessSpecification(String processSpecification) {
		return processSpecificationJsonConverter.convertToObject(processSpecification);
	}

	/**
	 * The process inside the package is chosen by the specification's id, so the XPDL and the
	 * specification must describe the same process; translations are scoped by the package id, and
	 * the user's default documentation config is passed to the builder.
	 */
	private Documentation buildDocumentation(String userId, Document xpdl, ProcessSpecification processSpecification, Map<Locale, Map<String, String>> translationsForLanguages) throws TransformerException, Docx4JException {
		DocumentationConfigDto documentationConfig = documentationConfigService.getDefaultForUser(userId);
		org.enhydra.shark.xpdl.elements.Package pack = getPackage(xpdl);
		WorkflowProcess process = pack.getWorkflowProcess(processSpecification.getId());
		TranslationInfo translationInfo = buildTranslationInfo(userId, pack.getId(), translationsForLanguages);
		return documentationBuilder.build(userId, process, processSpecification, translationInfo, documentationConfig);
	}

	/**
	 * Example: a form file name of Onboarding yields the zip entry Onboarding.docx.
	 */
	private String buildDocumentationFilename(DocumentationForm form) {
		StringBuilder filename = new StringBuilder();
		filename.append(form.getFileName());
		filename.append(".docx");
		return filename.toString();
	}

	/**
	 * Wraps the single directory in a list to reuse the workdir lookup; each attachment becomes an
	 * entry under an attachment folder named only by its file name, so the directory part is
	 * dropped. An IOException while adding is rethrown as LoadAttachmentException so it can leave
	 * the lambda.
	 */
	public void addAttachmentsToDocumentationZip(ZipOutputStream zipOutputStream, String userId, String attachmentDirectory) throws IOException {
		getWorkdirAttachments(userId, Arrays.asList(attachmentDirectory)).forEach(attachment -> {
			try {
				String path = buildAttachmentDocumentationZipPath(attachment);
				zipService.addToZip(zipOutputStream, path, attachment.getBytes());
			} catch (IOException e) {
				throw new LoadAttachmentException(e);
			}
		});
	}

	/**
	 * Uses the platform File.separator between folder and name; for example plan.pdf becomes
	 * attachment/plan.pdf where the separator is '/'.
	 */
	private String buildAttachmentDocumentationZipPath(Attachment attachment) {
		StringBuilder path = new StringBuilder();
		path.append("attachment");
		path.append(File.separator);
		path.append(attachment.getName());
		return path.toString();
	}

	/**
	 * Builds a change card comparing a base and a compared version of one process definition. Each
	 * side's source type picks where its process and specification come from: CURRENTPROCESS
	 * parses the XPDL in the form and reads the version value as specification JSON, while
	 * PROCESSVERSION loads the package by package id and version from XpdlPackageManager and reads
	 * the version value as a stored specification location. Returns the document bytes, or an
	 * empty array after logging and a failed audit.
	 */
	public byte[] generateChangeCard(String userId, ChangeCardForm form) {
		Date started = new Date();
		// Filled by the switches below; a source type matching neither case leaves its process and
		// specification null when they reach the builder.
		WorkflowProcess baseProcess = null;
		ProcessSpecification baseProcessSpecification = null;
		WorkflowProcess comparedProcess = null;
		ProcessSpecification comparedProcessSpecification = null;
		String packageId = null;
		String processDefId = form.getProcessDefId();
		String baseVersionValue = null;
		String comparedVersionValue = null;
		try {
			String baseVersionSource = LzStringUtils.decompressFromBase64(form.getBaseVersionSource());
			switch (ChangeCardVersionSourceType.getByName(baseVersionSource)) {
			case CURRENTPROCESS:
				String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
				org.enhydra.shark.xpdl.elements.Package pack = getPackage(xpdl);
				// Only the base side sets packageId, which later scopes the translations.
				packageId = pack.getId();
				baseProcess = getProcess(pack, processDefId);
				baseVersionValue = LzStringUtils.decompressFromBase64(form.getBaseVersionValue());
				baseProcessSpecification = buildProcessSpecification(baseVersionValue);
				break;
			case PROCESSVERSION:
				String baseVersionProcessVersion = LzStringUtils.decompressFromBase64(form.getBaseVersionProcessVersion());
				packageId = form.getPackageId();
				baseProcess = getProcess(form.getPackageId(), baseVersionProcessVersion,  processDefId);
				baseVersionValue = LzStringUtils.decompressFromBase64(form.getBaseVersionValue());
				// Here the version value is a location for the specification service, not JSON.
				baseProcessSpecification = getProcessSpecification(baseVersionValue);
				break;
			}
			
			String comparedVersionSource = LzStringUtils.decompressFromBase64(form.getComparedVersionSource());
			switch (ChangeCardVersionSourceType.getByName(comparedVersionSource)) {
			case CURRENTPROCESS:
				String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
				org.enhydra.shark.xpdl.elements.Package pack = getPackage(xpdl);
				comparedProcess = getProcess(pack, processDefId);
				comparedVersionValue = LzStringUtils.decompressFromBase64(form.getComparedVersionValue());
				comparedProcessSpecification = buildProcessSpecification(comparedVersionValue);
				break;
			case PROCESSVERSION:
				String comparedVersionProcessVersion = LzStringUtils.decompressFromBase64(form.getComparedVersionProcessVersion());
				comparedProcess = getProcess(form.getPackageId(), comparedVersionProcessVersion, processDefId);
				comparedVersionValue = LzStringUtils.decompressFromBase64(form.getComparedVersionValue());
				comparedProcessSpecification = getProcessSpecification(comparedVersionValue);
				break;
			}
			
			// Translations always come from the form, whatever the source types, and are keyed by
			// the package id chosen on the base side.
			Map<Locale, Map<String, String>> translationsForLanguages = internalXpdlTranslationService.buildTranslationsForLanguages(LzStringUtils.decompressFromBase64(form.getXpdlTranslations()));
			TranslationInfo translationInfo = buildTranslationInfo(userId, packageId, translationsForLanguages);
			Documentation changeCard = changeCardBuilder.build(form.getChangeCardSubtitle(), baseProcess, baseProcessSpecification, comparedProcess, comparedProcessSpecification, translationInfo);
			byte[] bytes = changeCard.getBytes();
			// The audit records the form's package id, not the packageId derived on the base side.
			logGenerateChangeCardAudit(userId, started, true, form.getPackageId(), form.getProcessDefId());
			return bytes;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			logGenerateChangeCardAudit(userId, started, false, form.getPackageId(), form.getProcessDefId());
			return new byte[0];
		}
	}

	private void logGenerateChangeCardAudit(String userId, Date started, boolean success, String packageId, String processDefId) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pwe.audit.generate.changecard.param.packageid", packageId);
		params.put("pwe.audit.generate.changecard.param.processdefid", processDefId);
		ManualAuditBuilder.getInstance()
					.type(AuditType.AUDIT_GENERATE_CHANGE_CARD.getValue())
					.username(userId).success(success).params(params)
					.started(started).stopped(new Date())
					.build().log();
	}

	/**
	 * Exceptions from the specification service propagate to the change-card catch block.
	 */
	private ProcessSpecification getProcessSpecification(String path) throws Exception {
		return processSpecificationService.get(path);
	}

	private WorkflowProcess getProcess(org.enhydra.shark.xpdl.elements.Package pack, String processDefId) {
		return pack.getWorkflowProcess(processDefId);
	}

	/**
	 * Serializes the DOM back to text because PweUtils.getPackage takes XPDL as a string.
	 */
	private org.enhydra.shark.xpdl.elements.Package getPackage(Document xpdl) throws TransformerException {
		String xpdlText = XmlUtils.convertToString(xpdl, false);
		return PweUtils.getPackage(xpdlText, true);
	}
	
	/**
	 * Raw XPDL text is first passed through XmlService before it is parsed into a package.
	 */
	private org.enhydra.shark.xpdl.elements.Package getPackage(String xpdl) throws TransformerException {
		String xpdlText = getAsXmlString(xpdl);
		return PweUtils.getPackage(xpdlText, true);
	}
	
	private String getAsXmlString(String xpdl) {
		return xmlService.getAsString(xpdl, "xpdl", false);
	}
	
	/**
	 * Package id and version select a stored package, from which the process with the given
	 * definition id is taken.
	 */
	private WorkflowProcess getProcess(String packageId, String processVersion, String processDefId) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId, processVersion);
		return getProcess(pack, processDefId);
	}
	
	private TranslationInfo buildTranslationInfo(String userId, String packageId, Map<Locale, Map<String, String>> translationsForLanguages){
		return translationInfoBuilder.build(userId, packageId, translationsForLanguages);
	}
	
	/**
	 * Stores an uploaded file in the user's workdir under the form's attachment directory and
	 * echoes the form's id, name and description with the stored file name. FilenameUtils.getName
	 * keeps only the last path component of the client name, so C:\docs\plan.pdf becomes plan.pdf.
	 * An IOException yields a DTO with only success false; an invalid directory or name raises
	 * IllegalArgumentException from requireSinglePathSegment, which is not caught here.
	 */
	public AddDocumentationAttachmentDto addAttachment(String userId, AddDocumentationAttachmentForm form) {
		try {
			MultipartFile file = form.getFile();
			String fileName = FilenameUtils.getName(file.getOriginalFilename());
			storeAttachmentInWorkdir(userId, form.getAttachmentDirectory(), fileName, file.getInputStream());
			AddDocumentationAttachmentDto dto = new AddDocumentationAttachmentDto();
			dto.setSuccess(true);
			dto.setId(form.getId());
			dto.setName(form.getName());
			dto.setFileName(fileName);
			dto.setDescription(form.getDescription());
			return dto;
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			AddDocumentationAttachmentDto dto = new AddDocumentationAttachmentDto();
			dto.setSuccess(false);
			return dto;
		}
	}

	/**
	 * The two overloads share the location rule and differ only in whether content arrives as a
	 * stream or as bytes.
	 */
	private void storeAttachmentInWorkdir(String userId, String attachmentDirectory, String name, InputStream inputStream) throws IOException {
		String attachmentLocation = buildWorkdirAttachmentLocation(userId, attachmentDirectory, name);
		pluginService.save(attachmentLocation, inputStream);
	}
	
	private void storeAttachmentInWorkdir(String userId, String attachmentDirectory, String name, byte[] bytes) throws IOException {
		String attachmentLocation = buildWorkdirAttachmentLocation(userId, attachmentDirectory, name);
		pluginService.save(attachmentLocation, bytes);
	}
	
	/**
	 * Reads the whole stored file into memory; the location follows the same workdir layout as
	 * uploads, so directory and name pass the same checks.
	 */
	public byte[] downloadAttachment(String userId, String attachmentDirectory, String fileName) throws IOException {
		String attachmentLocation = buildWorkdirAttachmentLocation(userId, attachmentDirectory, fileName);
		PluginStoreResource resource = pluginService.getSavedResource(attachmentLocation);
		return IOUtils.toByteArray(resource.getInputStream());
	}
	
	/**
	 * Returns true once delete returns; an exception from delete or from the location checks
	 * propagates instead.
	 */
	public boolean deleteAttachment(String userId, String attachmentDirectory, String fileName) {
		String attachmentLocation = buildWorkdirAttachmentLocation(userId, attachmentDirectory, fileName);
		pluginService.delete(attachmentLocation);
		return true;
	}

	/**
	 * Copies each attachment in the given workdir directories into the additionals folder of the
	 * plugin store, keeping its directory and name.
	 */
	public void saveAttachments(String userId, List<String> attachmentDirectories, String additionalsFolderLocation) throws IOException {
		getWorkdirAttachments(userId, attachmentDirectories).forEach(attachment -> {
			try {
				saveAttachment(attachment, additionalsFolderLocation);
			} catch (IOException e) {
				throw new LoadAttachmentException(e);
			}
		});
	}

	/**
	 * The last two segments of the stored path give directory and name. Example:
	 * workdir/attachment/u1/d7/plan.pdf splits on '/' into five parts, giving d7 and plan.pdf,
	 * saved at F/__attachment/d7/plan.pdf for additionals folder F. A path with fewer than two
	 * segments fails with ArrayIndexOutOfBoundsException.
	 */
	public void saveAttachment(Attachment attachment, String additionalsFolderLocation) throws IOException {
		String pathSeparator = getPathSeparator(attachment.getPath());
		// StringUtils.split drops empty tokens, so leading or doubled separators do not shift the
		// indexes used below.
		String[] splittedPathName = StringUtils.split(attachment.getPath(), pathSeparator);
		String attachmentDirectory = splittedPathName[splittedPathName.length - 2];
		String attachmentName = splittedPathName[splittedPathName.length - 1];
		String attachmentLocation = buildAttachmentLocation(additionalsFolderLocation, attachmentDirectory, attachmentName);
		pluginService.save(attachmentLocation, attachment.getBytes());
	}

	/**
	 * Reverse of saveAttachments: finds every stored resource under the additionals __attachment
	 * prefix and copies it into the user's workdir under the same directory and name.
	 */
	public void openAttachmentsFromSaved(String userId, String additionalsLocationPrefix) throws IOException {
		List<String> attachmentLocationPrefixes = Lists.newArrayList(buildAttachmentLocationPrefix(additionalsLocationPrefix));
		getAttachments(attachmentLocationPrefixes).forEach(attachment -> {
			try {
				openAttachmentsFromSaved(userId, attachment);
			} catch (IOException e) {
				throw new LoadAttachmentException(e);
			}
		});
	}

	private void openAttachmentsFromSaved(String userId, Attachment attachment) throws IOException {
		String pathSeparator = getPathSeparator(attachment.getPath());
		String[] splittedPathName = StringUtils.split(attachment.getPath(), pathSeparator);
		String attachmentDirectory = splittedPathName[splittedPathName.length - 2];
		String attachmentName = splittedPathName[splittedPathName.length - 1];
		storeAttachmentInWorkdir(userId, attachmentDirectory, attachmentName, attachment.getBytes());
	}

	/**
	 * Both appended segments are checked so they cannot step out of, or nest below, the
	 * __attachment prefix; for example directory d7 and name plan.pdf under folder F give
	 * F/__attachment/d7/plan.pdf on '/' systems.
	 */
	private String buildAttachmentLocation(String additionalsFolderLocation, String attachmentDirectory, String attachmentName) {
		StringBuilder location = new StringBuilder();
		location.append(buildAttachmentLocationPrefix(additionalsFolderLocation));
		location.append(File.separator);
		location.append(requireSinglePathSegment(attachmentDirectory));
		location.append(File.separator);
		location.append(requireSinglePathSegment(attachmentName));
		return location.toString();
	}

	/**
	 * The additionals folder location itself is not checked; only segments appended after this
	 * prefix are.
	 */
	private String buildAttachmentLocationPrefix(String additionalsFolderLocation) {
		StringBuilder prefix = new StringBuilder();
		prefix.append(additionalsFolderLocation);
		prefix.append(File.separator);
		prefix.append("__attachment");
		return prefix.toString();
	}

	/**
	 * Zip entries mirror the additionals layout, __attachment/<directory>/<name>, without the
	 * additionals folder in front.
	 */
	public void addAttachmentsToZip(ZipOutputStream zipOutputStream, String userId, List<String> attachmentDirectories) throws IOException {
		getWorkdirAttachments(userId, attachmentDirectories).forEach(attachment -> {
			try {
				addAttachmentToZip(zipOutputStream, attachment);
			} catch (IOException e) {
				throw new LoadAttachmentException(e);
			}
		});
	}

	private void addAttachmentToZip(ZipOutputStream zipOutputStream, Attachment attachment) throws IOException {
		String pathSeparator = getPathSeparator(attachment.getPath());
		String[] splittedEntryName = StringUtils.split(attachment.getPath(), pathSeparator);
		String attachmentDirectory = splittedEntryName[splittedEntryName.length - 2];
		String attachmentName = splittedEntryName[splittedEntryName.length - 1];
		
		String pathToDir = "__attachment" + File.separator + attachmentDirectory;
		String attachmentLocation = pathToDir + File.separator + attachmentName;
		zipService.addToZip(zipOutputStream, attachmentLocation, attachment.getBytes());
	}

	/**
	 * Writes the workdir attachments to the local file system under
	 * <additionalsFolderPath>/__attachment/<directory>/<name>, creating folders as needed.
	 */
	public void loadAttachmentsToSystem(String userId, List<String> attachmentDirectories, String additionalsFolderPath) throws IOException {
		getWorkdirAttachments(userId, attachmentDirectories).forEach(attachment -> {
			try {
				loadAttachmentToSystem(attachment, additionalsFolderPath);
			} catch (IOException e) {
				throw new LoadAttachmentException(e);
			}
		});
	}

	private void loadAttachmentToSystem(Attachment attachment, String additionalsFolderPath) throws IOException {
		OutputStream outputStream = null;
		try {
			String pathSeparator = getPathSeparator(attachment.getPath());
			String[] splittedEntryName = StringUtils.split(attachment.getPath(), pathSeparator);
			String attachmentDirectory = splittedEntryName[splittedEntryName.length - 2];
			String attachmentName = splittedEntryName[splittedEntryName.length - 1];
			String pathToDir = buildAttachmentLocationPrefix(additionalsFolderPath) + File.separator + attachmentDirectory;
			String attachmentLocation = pathToDir + File.separator + attachmentName;
			// forceMkdir creates missing parent folders and throws IOException if the path is a
			// file or cannot be created; the FileOutputStream below needs the folder to exist.
			controlFolderExistence(pathToDir);
			// An existing file at this location is overwritten.
			outputStream = new FileOutputStream(attachmentLocation);
			outputStream.write(attachment.getBytes());
			outputStream.flush();
		} finally {
			// Runs even when the write fails; a close error is swallowed.
			IOUtils.closeQuietly(outputStream);
		}
	}

	private void controlFolderExistence(String pathToDir) throws IOException {
		File objectFolder = new File(pathToDir);
		FileUtils.forceMkdir(objectFolder);
	}

	/**
	 * Copies every file below <additionalsFolderPath>/__attachment, at any depth, into the user's
	 * workdir; a missing folder means nothing is loaded.
	 */
	public void openAttachmentsFromSystem(String userId, String additionalsFolderPath) {
		File directory = new File(buildAttachmentLocationPrefix(additionalsFolderPath));
		openAttachmentsFromDirectory(userId, directory);
	}

	private void openAttachmentsFromDirectory(String userId, File directory) {
		if(shouldOpenAttachmentsFromDirectory(directory)) {
			// A null extensions array lists all files and true recurses into subfolders; each
			// file's parent folder name and own name become directory and name, so deeper files
			// keep only their nearest folder.
			FileUtils.listFiles(directory, null, true).forEach(file -> {
				try {
					openAttachmentFromFile(userId, file);
				} catch (IOException e) {
					throw new LoadAttachmentException(e);
				}
			});
		}
	}

	private boolean shouldOpenAttachmentsFromDirectory(File directory) {
		return directory.isDirectory() && directory.exists();
	}

	/**
	 * The absolute path is split so a parent folder name is present for the directory segment.
	 */
	private void openAttachmentFromFile(String userId, File file) throws IOException {
		String pathSeparator = getPathSeparator(file.getAbsolutePath());
		String[] splittedPathName = StringUtils.split(file.getAbsolutePath(), pathSeparator);
		String attachmentDirectory = splittedPathName[splittedPathName.length - 2];
		String attachmentName = splittedPathName[splittedPathName.length - 1];
		// Opened here and closed in finally after the store call has used it.
		InputStream inputStream = FileUtils.openInputStream(file);
		try {
			storeAttachmentInWorkdir(userId, attachmentDirectory, attachmentName, inputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * The internal path's last two segments give the directory and name used for both the
	 * additionals folder of the plugin store and the user's workdir.
	 */
	public void openAttachmentFromDisc(String userId, String internalPath, String additionalsFolderLocation, InputStream inputStream) throws IOException {
		String pathSeparator = getPathSeparator(internalPath);
		String[] splittedPathName = StringUtils.split(internalPath, pathSeparator);
		String attachmentDirectory = splittedPathName[splittedPathName.length - 2];
		String attachmentName = splittedPathName[splittedPathName.length - 1];
		String attachmentLocation = buildAttachmentLocation(additionalsFolderLocation, attachmentDirectory, attachmentName);
		pluginService.save(attachmentLocation, inputStream);
		storeAttachmentInWorkdir(userId, attachmentDirectory, attachmentName, inputStream);
	}

	private List<Attachment> getWorkdirAttachments(String userId, List<String> attachmentDirectories) throws IOException {
		// A null list is treated as empty; each directory becomes a
		// workdir/attachment/<user>/<directory> prefix, checked as one segment.
		List<String> attachmentLocationPrefixes = Optional.ofNullable(attachmentDirectories).orElse(Collections.emptyList()).stream().map(attachmentDirectory -> buildWorkdirAttachmentLocationPrefix(userId, attachmentDirectory)).collect(Collectors.toList());
		return getAttachments(attachmentLocationPrefixes);
	}

	/**
	 * Loads every saved resource in the plugin store and keeps those whose key matches one of the
	 * prefixes, reading each kept file fully into memory. With no resources the list is empty and
	 * no pattern is built. The attachment name is the last component of the resource's own path,
	 * not of its key.
	 */
	private List<Attachment> getAttachments(List<String> attachmentLocationPrefixes) throws IOException {
		List<Attachment> attachments = new ArrayList<>();
		Map<String, PluginStoreResource> resources = pluginService.getSavedResources();
		if (MapUtils.isNotEmpty(resources)) {
			Pattern pattern = buildAttachmentLocationPattern(attachmentLocationPrefixes);
			for (String location : resources.keySet()) {
				if (doesAttachmentMatchPattern(pattern, location)) {
					PluginStoreResource attachment = resources.get(location);
					byte[] bytes = IOUtils.toByteArray(attachment.getInputStream());
					String path = attachment.getPath();
					String name = FilenameUtils.getName(path);
					attachments.add(new Attachment(bytes, path, name));
				}
			}
		}
		return attachments;
	}

	/**
	 * Example: user u1, directory d7 and file plan.pdf give workdir/attachment/u1/d7/plan.pdf
	 * where File.separator is '/'.
	 */
	private String buildWorkdirAttachmentLocation(String userId, String attachmentDirectory, String fileName) {
		StringBuilder location = new StringBuilder();
		location.append(buildWorkdirAttachmentLocationPrefix(userId, attachmentDirectory));
		location.append(File.separator);
		location.append(requireSinglePathSegment(fileName));
		return location.toString();
	}

	private String buildWorkdirAttachmentLocationPrefix(String userId, String attachmentDirectory) {
		StringBuilder location = new StringBuilder();
		location.append("workdir");
		location.append(File.separator);
		location.append("attachment");
		location.append(File.separator);
		location.append(userId);
		location.append(File.separator);
		location.append(requireSinglePathSegment(attachmentDirectory));
		return location.toString();
	}

	/**
	 * Accepts null and any value without '/' or '\' that is not . or ..; plan.pdf passes, while
	 * a/b.pdf and .. throw IllegalArgumentException. Checking both separators keeps the rule the
	 * same on every platform.
	 */
	private String requireSinglePathSegment(String segment) {
		if (segment != null && (StringUtils.containsAny(segment, '/', '\\') || ".".equals(segment) || "..".equals(segment))) {
			throw new IllegalArgumentException("Invalid path segment: " + segment);
		}
		return segment;
	}

	/**
	 * Each prefix is passed through PweUtils.buildSafePatternValue and followed by /.*, and the
	 * alternatives are joined with |; prefixes P and Q give safe(P)/.*|safe(Q)/.*.
	 */
	private Pattern buildAttachmentLocationPattern(List<String> attachmentLocationPrefixes) {
		String regex = attachmentLocationPrefixes.stream().map(attachmentLocationPrefix -> PweUtils.buildSafePatternValue(attachmentLocationPrefix) + "/.*").collect(Collectors.joining("|"));
		return Pattern.compile(regex);
	}

	/**
	 * The location goes through the same buildSafePatternValue as the prefixes, so both sides are
	 * compared in the same form; matches() requires the whole location to fit one alternative.
	 */
	private boolean doesAttachmentMatchPattern(Pattern pattern, String location) {
		Matcher matcher = pattern.matcher(PweUtils.buildSafePatternValue(location));
		return matcher.matches();
	}

	/**
	 * Any '/' picks '/', otherwise backslash is assumed; a path containing neither gives a single
	 * segment, which the callers that read two segments cannot index.
	 */
	private String getPathSeparator(String path) {
		return StringUtils.contains(path, "/") ? "/" : "\\";
	}
	
}
