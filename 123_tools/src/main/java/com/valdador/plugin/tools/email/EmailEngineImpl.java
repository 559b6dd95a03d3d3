/*
 * Builds, sends and records e-mails for workflow processes. Process documents or files are
 * gathered as attachments, and stored files that are compressed or encrypted are first unpacked
 * into temporary copies. An HTML copy of the message can be rendered, optionally wrapped in a
 * header template, and @name@ placeholders are filled with process, activity, user and variable
 * values. A typical call path resolves attachments, expands texts with replaceExpressions, sends
 * through sendMail, which fills a SendReportDto, and then turns that report into log lines with
 * logSendReport and process comments with commentResult. All state is the injected services. The
 * two translation services may be absent at injection and are then looked up from SpringContext on
 * first use.
 */
package com.valdador.plugin.tools.email;

import com.google.common.base.Strings;
import com.talrarex.database.DocumentTemplateTable;
import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailContent;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SimpleMailContent;
import com.valdador.plugin.tools.docutils.DocUtils;
import com.valdador.plugin.tools.email.dto.AddressesDto;
import com.valdador.plugin.tools.email.dto.DocumentAttachment;
import com.valdador.plugin.tools.email.dto.DocumentAttachmentInfo;
import com.valdador.plugin.tools.email.dto.FileAttachment;
import com.valdador.plugin.tools.email.dto.SendReportDto;
import com.valdador.plugin.tools.email.dto.TranslationDto;
import com.valdador.plugin.tools.until.CreatorSettings;
import com.valdador.plugin.tools.until.FileTools;
import com.valdador.plugin.tools.until.Formatter;
import com.valdador.plugin.tools.until.TranslatorWrapper;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityTranslationService;
import com.valdador.pwfl.workflow.activity.ActivityTranslationTable;
import com.valdador.pwfl.workflow.archiver.ZipArchiverManager;
import com.valdador.pwfl.workflow.cipher.CipherManager;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessTranslationService;
import com.valdador.pwfl.workflow.process.ProcessTranslationTable;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Service("emailEngineService")
public class EmailEngineImpl implements EmailEngine {

    private static final Logger log = LoggerFactory.getLogger(EmailEngineImpl.class);

    /**
     * addComment cuts every comment to this many characters with StringUtils.left, so the tail of
     * a long report is dropped.
     */
    private static final int COMMENT_MAX_LENGTH = 4000;

    /**
     * parseErrorDescription cuts an error text to this length and then appends "...", so a stored
     * description can be up to 253 characters long.
     */
    private static final int ERROR_DESCRIPTION_MAX_LENGTH = 250;

    /**
     * Opens a row block. replaceExpressions expands blocks only when both this marker and
     * END_ROWS_TAG occur somewhere in the text.
     */
    private static final String START_ROWS_TAG = "@@rows@@";

    /**
     * Closes a row block. insertTabularData removes both markers along with the block template.
     */
    private static final String END_ROWS_TAG = "@@end_rows@@";

    private static final Pattern TAG_PATTERN = Pattern.compile("@(\\w+)@");

    @Autowired
    private CommentService commentService;

    @Autowired
    private DocumentTemplateService docTemplateService;

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private UserService userService;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private DocUtils docUtils;

    @Autowired
    private FileFinder fileFinder;

    @Autowired
    private TranslatorWrapper translator;

    @Autowired
    private EmailService emailService;

    /**
     * Optional; when it is null, getTranslatedProcessNameAndDescription fetches it from
     * SpringContext and keeps it in this field for later calls.
     */
    @Autowired(required = false)
    private ProcessTranslationService processTranslationService;

    /**
     * Optional; when it is null, getTranslatedActivityNameAndDescription fetches it from
     * SpringContext and keeps it in this field.
     */
    @Autowired(required = false)
    private ActivityTranslationService activityTranslationService;

    /**
     * Sends one message to all of its recipients as a single unit. On success every recipient goes
     * to the successful list. On any exception every recipient goes to the failed list and one
     * error entry is added, and the exception is logged rather than rethrown.
     */
    @Override
    public void sendMail(EmailConfiguration emailConfiguration, EmailMessage emailMessage, List<String> recipients, SendReportDto report) {
        try {
            emailService.send(emailMessage, emailConfiguration);
            report.getSuccessfulEmails().addAll(recipients);
        } catch (Exception e) {
            // getExceptionMessage walks the cause chain to find the first non-empty message.
            final String exceptionMessage = getExceptionMessage(e);
            log.warn(exceptionMessage, e);
            report.getFailedEmails().addAll(recipients);
            // The key is the whole recipient list as text, for example "[a@x, b@y]". A second
            // failure for an equal list replaces the earlier description through put.
            report.getErrors().put(recipients.toString(), parseErrorDescription(exceptionMessage));
        }
    }

    /**
     * Returns a path whose content can be read directly. A compressed or encrypted file is
     * streamed through the uncompress stage and then the decrypt stage into a new TempFile, and
     * isTemp is raised so the caller can mark the attachment as temporary. Any failure is logged,
     * and the stored file's own path is returned with isTemp left false.
     */
    private String decompressFile(WfFile wfFile, AtomicBoolean isTemp) {
        if (wfFile.isCompressed() || wfFile.isEncrypted()) {
            try {
                InputStream initialStream = new FileInputStream(wfFile.getFullPath());
                InputStream uncompressed = ZipArchiverManager.uncompress(initialStream, wfFile);
                // The decrypt stage reads from the uncompress stage's output stream, so the bytes
                // are uncompressed before they are decrypted.
                InputStream inputStream = CipherManager.decryptFile(uncompressed, wfFile);
                TempFile tempFile = new TempFile();
                FileUtils.copyInputStreamToFile(inputStream, tempFile.getFile());
                // The flag is set only after the copy has finished, so a failed copy never marks
                // the stored file itself as temporary.
                isTemp.set(true);
                return tempFile.getFile().getAbsolutePath();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return wfFile.getFullPath();
    }

    /**
     * Works in two modes. If any non-blank document class was configured, documents are fetched
     * per class, filtered by that class's file-name regexp and named with its prefix. Otherwise
     * every process document is attached under its own file name. In both modes each file passes
     * through decompressFile.
     */
    @Override
    public List<EmailAttachment> addDocumentFromProcess(ActivityContextMap activityContextMap,
                                                        Map<String, String> docClassAndPrefix, Map<String, String> docClassAndFileNameRegexp) {
        final List<DocumentAttachmentInfo> documentAttachmentInfos = builtAttachmentInfosSourceFromDocumentClass(docClassAndPrefix, docClassAndFileNameRegexp);
        if (!documentAttachmentInfos.isEmpty()) {
            // This list is already sorted by unprefixed file name, so the attachments keep that
            // order.
            final List<DocumentAttachment> documents = getDocumentsFromProcessWithDocumentClass(documentAttachmentInfos, activityContextMap);
            return documents.stream().map(documentAttachment -> {
                AtomicBoolean isTemp = new AtomicBoolean(false);
                File decompressedFile = new File(decompressFile(documentAttachment.getWfDocument().getFile(), isTemp));
                return EmailAttachment.builder()
                        .file(decompressedFile)
                        .filename(documentAttachment.getAttachmentName())
                        .temp(isTemp.get())
                        .build();
            }).collect(Collectors.toList());
        } else {
           // Fallback used when the class map is empty or holds only blank keys. The resulting
           // attachments are sorted by their file name.
           final List<WfDocument> documents = documentFinder.getDocumentsFromProcess(activityContextMap.getProcessId(), "documentClass");
            return documents.stream().map(wfDocument -> {
                AtomicBoolean isTemp = new AtomicBoolean(false);
                File decompressedFile = new File(decompressFile(wfDocument.getFile(), isTemp));
                return EmailAttachment.builder()
                        .file(decompressedFile)
                        .filename(wfDocument.getFile().getFileName())
                        .temp(isTemp.get())
                        .build();
            }).sorted(Comparator.comparing(EmailAttachment::getFilename)).collect(Collectors.toList());
        }
    }

    /**
     * Each id is matched against every version of every process file. Each match becomes an
     * attachment named with the optional prefix, and files that need it are unpacked into
     * temporary copies.
     */
    @Override
    public List<EmailAttachment> addDocumentFromProcessWithFileId(ActivityContextMap activityContextMap, List<String> fileIds) {
        final List<FileAttachment> filesFromProcessWithFileId = getFilesFromProcessWithFileId(activityContextMap, fileIds);

            return filesFromProcessWithFileId.stream().map(fileAttachment -> {
                AtomicBoolean isTemp = new AtomicBoolean(false);
                File decompressedFile = new File(decompressFile(fileAttachment.getWfFile(), isTemp));
                return EmailAttachment.builder()
                        .file(decompressedFile)
                        .filename(fileAttachment.getAttachmentName())
                        .temp(isTemp.get())
                        .build();
            }).collect(Collectors.toList());

    }

    /**
     * Loads the version list of each process file, in file-name order, and then matches each list
     * against each requested id. The result is ordered first by file name and then by id order.
     * Every matching version yields its own entry, so one id can produce several attachments.
     */
    public List<FileAttachment> getFilesFromProcessWithFileId(ActivityContextMap activityContextMap, List<String> fileIds) {
        // Blank ids are dropped. Long.valueOf throws NumberFormatException for any other
        // non-numeric id.
        final List<DocumentAttachmentInfo> documentAttachmentInfos = builtAttachmentInfosSourceFromFileId(fileIds);
        final List<List<WfFileVersion>> allFilesVersionFromProcess = new ArrayList<>();

        // One version lookup is made per process file, whether or not any of its ids was
        // requested.
        for (WfFile file : getAllFilesVersionFromProcess(activityContextMap.getProcessId())) {
            allFilesVersionFromProcess.add(fileFinder.getAllVersionsForFile(file.getId()));
        }

        List<FileAttachment> fileAttachmentList = new ArrayList<>();

        for (List<WfFileVersion> fileFromProcess : allFilesVersionFromProcess) {
            final List<FileAttachment> fileAttachments = documentAttachmentInfos.stream().map(
                    documentAttachmentInfo -> createFileAttachments(fileFromProcess, documentAttachmentInfo)
            ).flatMap(Collection::stream).collect(Collectors.toList());
            fileAttachmentList.addAll(fileAttachments);
        }
        return fileAttachmentList;
    }

    /**
     * Keeps the versions whose file id equals the requested id. Each one becomes an attachment
     * holding the version's file, not the version itself. For example, prefix "INV_" and file
     * "a.pdf" give "INV_a.pdf", and a blank prefix leaves "a.pdf".
     */
    public List<FileAttachment> createFileAttachments(List<WfFileVersion> fileVersions, DocumentAttachmentInfo documentAttachmentInfo) {
        return fileVersions.stream()
                .filter(wfFileVersion -> Objects.equals(wfFileVersion.getFile().getId(), documentAttachmentInfo.getFileId()))
                .map(wfFileVersion -> {
                    String prefix = documentAttachmentInfo.getPrefix();
                    String attachmentName = wfFileVersion.getFile().getFileName();
                    if (isNotBlank(prefix)) {
                        attachmentName = prefix + attachmentName;
                    }
                    log.info("Attachment name={}", attachmentName);
                    return new FileAttachment(attachmentName, wfFileVersion.getFile());
                }).collect(Collectors.toList());
    }

    /**
     * Adapter for the DTO report type; the SendReport overload below shares the same logging.
     */
    @Override
    public void logSendReport(SendReportDto sendReport) {
        logReport(sendReport.getFailedEmails(), sendReport.getSuccessfulEmails());
    }

    /**
     * Writes one info line per list. CollectionUtils.isNotEmpty treats a null list the same as an
     * empty one, so either is skipped silently.
     */
    private void logReport(List<String> failedEmails, List<String> successfulEmails) {
        if (CollectionUtils.isNotEmpty(successfulEmails)) {
            log.info("Successfully sent to recipients: " + Arrays.toString(successfulEmails.toArray()));
        }
        if (CollectionUtils.isNotEmpty(failedEmails)) {
            log.info("Failed to send to recipients: " + Arrays.toString(failedEmails.toArray()));
        }
    }

    /**
     * Adds up to three process comments in a fixed order: invalid addresses, then successful
     * recipients, then failures with error details. Each comment is cut to COMMENT_MAX_LENGTH.
     */
    @Override
    public void commentResult(ActivityContextMap activityContextMap, SendReportDto sendReportDto, AddressesDto addressesDto) {
        List<String> successEmails = sendReportDto.getSuccessfulEmails();
        List<String> failedEmails = sendReportDto.getFailedEmails();

        final List<String> invalidDirectAddresses = addressesDto.getDirectAddresses().getInvalidAddresses();
        final List<String> invalidCopyAddresses = addressesDto.getCopyAddresses().getInvalidAddresses();
        final List<String> invalidHiddenCopyAddresses = addressesDto.getHiddenCopyAddresses().getInvalidAddresses();
        // The heading message always comes first when any category has invalid entries, followed
        // by one line for each category that is not empty.
        if (CollectionUtils.isNotEmpty(invalidDirectAddresses)
                || CollectionUtils.isNotEmpty(invalidCopyAddresses)
                || CollectionUtils.isNotEmpty(invalidHiddenCopyAddresses)) {
            StringBuilder message = new StringBuilder(translator.getMessage("errors.invalidAddresses"));
            if (CollectionUtils.isNotEmpty(invalidDirectAddresses)) {
                message.append(System.lineSeparator())
                        .append(translator.getMessage("errors.invalidDirectAddresses", invalidDirectAddresses.toString()));
            }
            if (CollectionUtils.isNotEmpty(invalidCopyAddresses)) {
                message.append(System.lineSeparator())
                        .append(translator.getMessage("errors.invalidCopyAddresses", invalidCopyAddresses.toString()));
            }
            if (CollectionUtils.isNotEmpty(invalidHiddenCopyAddresses)) {
                message.append(System.lineSeparator())
                        .append(translator.getMessage("errors.invalidHiddenCopyAddresses", invalidHiddenCopyAddresses.toString()));
            }
            addComment(message.toString(), activityContextMap);
        }

        if (CollectionUtils.isNotEmpty(successEmails)) {
            addComment(translator.getMessage("info.emailsSentSuccessfully", successEmails.toString()), activityContextMap);
        }

        // Error details are written only when some recipient failed. The error map alone does not
        // trigger a comment.
        if (CollectionUtils.isNotEmpty(failedEmails)) {
            final Map<String, String> errors = sendReportDto.getErrors();

            // Each entry is rendered as "(key -> description)", and entries are joined by a comma
            // and a line break. Because sendMail keys by recipient list, an entry looks like
            // "([a@x, b@y] -> timeout)". The order follows the map's iteration order.
            final String errorsDescription = errors.keySet().stream().map(
                    email -> "(" + email + " -> " + errors.get(email) + ")")
                    .collect(Collectors.joining("," + System.lineSeparator()));

            final String message = translator.getMessage("errors.failedToSendEmails", failedEmails.toString())
                    + System.lineSeparator()
                    + translator.getMessage("errors.failedToSendEmailsDescription", errorsDescription);
            addComment(message, activityContextMap);
        }
    }

    /**
     * When isHeader is TRUE, the header template is loaded and its placeholders are filled with
     * the valid addresses only. When it is null or FALSE, the raw content goes into an empty body.
     * Either way the HTML is written to a working-directory file, which the caller must delete
     * (addHTMLDocumentToProcess does this).
     */
    @Override
    public File getContentHtml(EmailConfiguration cfg, EmailMessage emailMessage,
                               AddressesDto addressesDto, Boolean isHeader, String customHeaderTemplatePath) {
        // Serves as the starting document, and also as the result when loadTemplate hits an
        // IOException and returns it unchanged.
        Document doc = Jsoup.parse("<html></html>");
        if (Boolean.TRUE.equals(isHeader)) {
            doc = loadTemplate(doc, customHeaderTemplatePath);
            List<String> directAddresses = addressesDto.getDirectAddresses().getValidAddresses();
            List<String> copyAddresses = addressesDto.getCopyAddresses().getValidAddresses();
            List<String> hiddenCopyAddresses = addressesDto.getHiddenCopyAddresses().getValidAddresses();
            // fillTemplateValues sorts the three address lists in place, so the lists held by
            // addressesDto are left sorted afterwards.
            fillTemplateValues(doc, cfg.getMailUser(), emailMessage, directAddresses, copyAddresses, hiddenCopyAddresses);
        } else {
            doc.body().append(emailMessage.getContent());
        }
        return createTempFile(doc);
    }

    /**
     * Merges the per-class results and sorts them by raw file name, not by prefixed name. A
     * document found under two configured classes appears twice, once with each prefix.
     */
    public List<DocumentAttachment> getDocumentsFromProcessWithDocumentClass(List<DocumentAttachmentInfo> documentAttachmentInfos, ActivityContextMap activityContextMap) {
        return documentAttachmentInfos.stream().map(documentAttachmentInfo -> {
            return getDocumentsFromProcessAndDocumentClass(activityContextMap, documentAttachmentInfo);
        }).flatMap(Collection::stream).sorted(Comparator.comparing(documentAttachment -> documentAttachment.getWfDocument().getFile().getFileName()))
                .collect(Collectors.toList());

    }

    /**
     * The regexp must match the whole file name because String.matches is used. For example,
     * "inv.*" keeps "inv_01.pdf", while "inv" alone does not. A blank regexp keeps every document,
     * and an invalid pattern throws PatternSyntaxException.
     */
    public List<DocumentAttachment> getDocumentsFromProcessAndDocumentClass(ActivityContextMap activityContextMap, DocumentAttachmentInfo documentAttachmentInfo) {
        return documentFinder.getDocumentsFromProcessAndClass(activityContextMap.getProcessId(), documentAttachmentInfo.getDocumentClassName(), "documentClass").stream()
                .filter(wfDocument -> StringUtils.isBlank(documentAttachmentInfo.getFileNameRegexp()) || wfDocument.getFile().getFileName().matches(documentAttachmentInfo.getFileNameRegexp()))
                .map(wfDocument -> {
                    String prefix = documentAttachmentInfo.getPrefix();
                    String attachmentName = wfDocument.getFile().getFileName();
                    if (isNotBlank(prefix)) {
                        attachmentName = prefix + attachmentName;
                    }
                    return new DocumentAttachment(attachmentName, wfDocument);
                }).collect(Collectors.toList());
    }

    /**
     * Uses the attachment file names as the list that is shown in the header.
     */
    private void fillTemplateValues(Document doc, String user, EmailMessage emailMessage, List<String> directAddresses, List<String> copyAddresses,
                                    List<String> hiddenCopyAddresses) {
        final List<String> attachedFiles = emailMessage.getAttachments().stream()
                .map(EmailAttachment::getFilename)
                .collect(Collectors.toList());

        fillTemplateValues(doc, user, emailMessage.getContent(), emailMessage.getSubject(),
                attachedFiles, directAddresses, copyAddresses, hiddenCopyAddresses);
    }


    /**
     * Each marker locates the elements whose own text contains it, and the whole inner HTML of
     * those elements is replaced, so other text in the same element is lost. Sender, subject,
     * addresses and attachment names are escaped into spans. A marker missing from the template
     * simply selects nothing.
     */
    private void fillTemplateValues(Document doc, String user, String content, String subject, List<String> attachedFiles, List<String> directAddresses, List<String> copyAddresses,
                                    List<String> hiddenCopyAddresses) {
        Elements emailFromEl = doc.getElementsContainingOwnText("@emailFrom@");
        emailFromEl.html(buildHtmlSpan(user));

        final Elements emailContentEl = doc.getElementsContainingOwnText("@emailContent@");
        // The message body is inserted as HTML markup, unlike the other values, which go through
        // buildHtmlSpan.
        emailContentEl.html(content);

        final Elements emailSubjectEl = doc.getElementsContainingOwnText("@emailSubject@");
        emailSubjectEl.html(buildHtmlSpan(subject));

        // Sorting happens in place on the list the caller passed, which must therefore be
        // modifiable.
        Collections.sort(directAddresses);
        final Elements emailToEl = doc.getElementsContainingOwnText("@emailTo@");
        emailToEl.html(convert2HtmlSpans(directAddresses));

        Collections.sort(copyAddresses);
        final Elements emailCopyEl = doc.getElementsContainingOwnText("@emailCopy@");
        emailCopyEl.html(convert2HtmlSpans(copyAddresses));

        Collections.sort(hiddenCopyAddresses);
        final Elements emailHiddenCopyEl = doc.getElementsContainingOwnText("@emailHiddenCopy@");
        emailHiddenCopyEl.html(convert2HtmlSpans(hiddenCopyAddresses));

        final Elements emailAttachmentsEl = doc.getElementsContainingOwnText("@emailAttachments@");
        emailAttachmentsEl.html(convert2HtmlSpans(attachedFiles));
    }

    /**
     * Same two modes as the list-returning overload, except that results are stored on content
     * instead of being returned. Per-class documents are added with their prefixed names, and the
     * fallback stores every process document.
     */
    @Override
    public void addDocumentFromProcess(SimpleMailContent content, ActivityContextMap activityContextMap,
                                       Map<String, String> docClassAndPrefix, Map<String, String> docClassAndFileNameRegexp) {
        List<DocumentAttachmentInfo> documentAttachmentInfos = builtAttachmentInfosSourceFromDocumentClass(docClassAndPrefix, docClassAndFileNameRegexp);
        if (!documentAttachmentInfos.isEmpty()) {
            addDocumentFromProcessWithDocumentClass(documentAttachmentInfos, content, activityContextMap);
        } else {
            final List<WfDocument> documents = documentFinder.getDocumentsFromProcess(activityContextMap.getProcessId(),
                    "documentClass");
            // The fallback list is ordered through docUtils before it is set on content.
            docUtils.sortWfDocumentsByName(documents);
            content.setWfDocuments(documents);
        }
    }

    /**
     * Returns the path of the first template for the process definition whose name equals name
     * exactly. A matching template with a null path, or no match at all, gives an empty Optional.
     */
    @Override
    public Optional<String> getTemplatePath(String name, String processDefId) {
        List<DocumentTemplateTable> templateTable = docTemplateService.getAllDocumentTemplatesForProcess(processDefId);

        for (DocumentTemplateTable documentTemplateTable : templateTable) {
            if (documentTemplateTable.getTemplateName().equals(name)) {
                return Optional.ofNullable(documentTemplateTable.getTemplatePath());
            }
        }
        return Optional.empty();
    }

    /**
     * Shorter variant of commentResult with no invalid-address or error details. Both lists must
     * be non-null, since isEmpty is called on them directly.
     */
    @Override
    public void commentResult(ActivityContextMap activityContextMap, List<String> successEmails, List<String> failedEmails) {
        if (!successEmails.isEmpty()) {
            addComment(translator.getMessage("info.emailsSentSuccessfully", successEmails.toString()), activityContextMap);
        }
        if (!failedEmails.isEmpty()) {
            addComment(translator.getMessage("errors.failedToSendEmails", failedEmails.toString()), activityContextMap);
        }
    }


    /**
     * Passing null makes the four-argument version fall back to "pl".
     */
    @Override
    public String replaceExpressions(String sData, ActivityContextMap activityContextMap, UserInfo userInfo) {
        return replaceExpressions(sData, activityContextMap, userInfo, null);
    }

    /**
     * Builds one map from placeholder name to value and then substitutes it into sData. The map is
     * filled in this order: process and activity fields, user fields, context variables, then the
     * '#' expressions found in the text. A later entry overwrites an earlier one with the same
     * key, so a process variable named "processname" wins over the built-in value.
     */
    @Override
    public String replaceExpressions(String sData, ActivityContextMap activityContextMap, UserInfo userInfo, String sendLanguage) {

        // Only "pl" and "en" are accepted. Null, blank or any other code, such as "de", becomes
        // "pl", so the translation helpers always receive a non-blank language.
        if (isBlank(sendLanguage) || !("pl".equals(sendLanguage) || "en".equals(sendLanguage))) {
            sendLanguage = "pl";
        }

        final Activity activity = activityService.getActivity(activityContextMap.getProcessId(), activityContextMap.getActivityId());
        final com.valdador.pwfl.workflow.process.Process process = processService.getProcess(activityContextMap.getProcessId(),
                "processDefinition");
        Map<String, Object> mapExpressions = new HashMap<>();

        TranslationDto processTranslation = getTranslatedProcessNameAndDescription(process, sendLanguage);
        mapExpressions.put("processname", processTranslation.getName());
        mapExpressions.put("processdescription", processTranslation.getDescription());
        mapExpressions.put("processdefid", process.getProcessDefinition().getProcessDefinitionId());
        mapExpressions.put("processpackageid", process.getProcessDefinition().getPackageId());
        // Each of the process and activity creation times is exposed under two key names each for
        // time and day. HH:mm renders a time such as 09:07, and dd-MM-yyyy renders a zero-padded
        // day, month and four-digit year.
        mapExpressions.put("processstarttime", new SimpleDateFormat("HH:mm").format(process.getCreatedTime()));
        mapExpressions.put("processstartday", new SimpleDateFormat("dd-MM-yyyy").format(process.getCreatedTime()));
        mapExpressions.put("processscreatedtime", new SimpleDateFormat("HH:mm").format(process.getCreatedTime()));
        mapExpressions.put("processcreatedteday", new SimpleDateFormat("dd-MM-yyyy").format(process.getCreatedTime()));

        TranslationDto activityTranslation = getTranslatedActivityNameAndDescription(process, activity, sendLanguage);
        mapExpressions.put("activityname", activityTranslation.getName());
        mapExpressions.put("activitydescription", activityTranslation.getDescription());
        mapExpressions.put("activitydefid", activity.getActivityDefinitionId());
        mapExpressions.put("activityid", activity.getActivityId());
        mapExpressions.put("activitystarttime", new SimpleDateFormat("HH:mm").format(activity.getCreatedTime()));
        mapExpressions.put("activitystartday", new SimpleDateFormat("dd-MM-yyyy").format(activity.getCreatedTime()));
        mapExpressions.put("activitycreatedtime", new SimpleDateFormat("HH:mm").format(activity.getCreatedTime()));
        mapExpressions.put("activitycreatedday", new SimpleDateFormat("dd-MM-yyyy").format(activity.getCreatedTime()));

        // Without userInfo, all six user keys get the same fixed fallback text, so their
        // placeholders never stay unreplaced.
        if (userInfo != null) {
            mapExpressions.put("userfullname", userInfo.getFullName());
            mapExpressions.put("userfirstname", userInfo.getFirstName());
            mapExpressions.put("userlastname", userInfo.getLastName());
            mapExpressions.put("useremail", userInfo.getEmail());
            mapExpressions.put("username", userInfo.getUserName());
            mapExpressions.put("usernumber", userInfo.getNumber());
        } else {
            mapExpressions.put("userfullname", "brak informacji");
            mapExpressions.put("userfirstname", "brak informacji");
            mapExpressions.put("userlastname", "brak informacji");
            mapExpressions.put("useremail", "brak informacji");
            mapExpressions.put("username", "brak informacji");
            mapExpressions.put("usernumber", "brak informacji");
        }
        // Variables are added after the built-in values, so a variable overrides a built-in value
        // of the same name.
        mapExpressions.putAll(activityContextMap.getVariables());

        /*PARSOWANIE WYRAŻEŃ W FORMACIE @functionParameter#parameterValue@*/
        mapExpressions.putAll(getTaskUsers(sData, process.getProcessId()));
        // These keys contain '#', for example "realusername#owner". They must be in the map before
        // the main loop, because that loop replaces only names present in the map.
        mapExpressions.putAll(getRealUsersName(sData, process.getProcessId()));
        mapExpressions.putAll(getLinks(sData, process.getProcessId()));

        /*PARSOWANIE DANYCH TABELARYCZNYCH*/
        if (sData.contains(START_ROWS_TAG) && sData.contains(END_ROWS_TAG)) {
            // Row blocks are expanded before the main loop. Array variables inside a block
            // therefore take one element per row, while elsewhere in the text they are later
            // replaced by the whole joined array.
            sData = insertTabularData(sData, mapExpressions);
        }

        /*GŁÓWNA PETLA PARSOWANIA WYRAŻEŃ POPRZEDNIO ZPARSOWANYCH I PROSTYCH FORMATU @expression@*/
        for (String str : mapExpressions.keySet()) {

            // Substitution follows the map's iteration order. A replacement value that itself
            // contains @other@ is expanded only if "other" is visited later.
            if (sData.indexOf("@" + str + "@") >= 0) {
                Object obj = mapExpressions.get(str);

                if (obj instanceof Variable) {
                    Variable var = (Variable) obj;
                    if (var.getValue() != null) {
                        // An array is rendered as all of its elements joined by " , ", but only
                        // when a process index of this definition has the variable's id. Otherwise
                        // the placeholder becomes empty.
                        if (var.isArray()) {
                            String strVar = convertVarArrayToString(var,
                                    processService.getProcessIndexes(process.getProcessDefinition().getProcessDefinitionId()));
                            sData = sData.replace("@" + str + "@", strVar);
                            continue;
                        }

                        Object value = var.getValue();
                        String valueToTemplate;
                        if (value == null) {
                            valueToTemplate = "";
                        } else if (value instanceof Double) {
                            // Doubles go through Formatter so that numbers are rendered
                            // consistently, instead of using Double.toString.
                            valueToTemplate = Formatter.doubleToString(((Double) value).doubleValue());
                        } else {
                            valueToTemplate = value.toString();
                        }
                        sData = sData.replace("@" + str + "@", valueToTemplate);
                        continue;
                    } else {
                        // A variable with a null value removes its placeholder rather than leaving
                        // it in the text.
                        sData = sData.replace("@" + str + "@", "");
                        continue;
                    }
                }

                // Non-variable entries (strings from the process, the user, the links and the '#'
                // lookups) are inserted using toString.
                sData = sData.replace("@" + str + "@", mapExpressions.get(str).toString());
            }
        }

        return sData;
    }

    /**
     * Starts from the process's own name and description, then takes the first translation row for
     * the language. A non-blank translated field replaces its default individually. For example, a
     * row with a name but a blank description gives the translated name and the original
     * description.
     */
    private TranslationDto getTranslatedProcessNameAndDescription(final com.valdador.pwfl.workflow.process.Process process, final String sendLanguage) {
        String processName = process.getName();
        String processDescription = process.getDescription();

        // Lazy lookup for the case where the optional injection left the field null. The bean is
        // cached in the field afterwards.
        if (processTranslationService == null) {
            processTranslationService = SpringContext.getBean(ProcessTranslationService.class);
        }

        if (isNotBlank(sendLanguage)) {
            final Optional<ProcessTranslationTable> translation = processTranslationService.getByProcessId(process.getProcessId())
                    .stream()
                    .filter(t -> sendLanguage.equals(t.getLanguage()))
                    .findFirst();

            if (translation.isPresent()) {
                final ProcessTranslationTable processTranslationTable = translation.get();
                if (isNotBlank(processTranslationTable.getName())) {
                    processName = processTranslationTable.getName();
                }
                if (isNotBlank(processTranslationTable.getDescription())) {
                    processDescription = processTranslationTable.getDescription();
                }
            }
        }
        return TranslationDto.builder()
                .name(processName)
                .description(processDescription)
                .build();
    }

    /**
     * Looks up the activity translation by package id, process definition id, activity definition
     * id and language. A null result keeps both defaults, and each non-blank translated field
     * overrides its default individually.
     */
    private TranslationDto getTranslatedActivityNameAndDescription(final com.valdador.pwfl.workflow.process.Process process, final Activity activity, final String sendLanguage) {
        String activityName = activity.getName();
        String activityDescription = activity.getDescription();

        if (activityTranslationService == null) {
            activityTranslationService = SpringContext.getBean(ActivityTranslationService.class);
        }

        if (isNotBlank(sendLanguage)) {
            final ActivityTranslationTable activityTranslation = activityTranslationService.getActivityTranslationTableByDefinitionIdAndLocale(
                    process.getProcessDefinition().getPackageId(),
                    process.getProcessDefinition().getProcessDefinitionId(),
                    activity.getActivityDefinitionId(), sendLanguage);
            if (activityTranslation != null) {
                if (isNotBlank(activityTranslation.getName())) {
                    activityName = activityTranslation.getName();
                }
                if (isNotBlank(activityTranslation.getDescription())) {
                    activityDescription = activityTranslation.getDescription();
                }
            }
        }
        return TranslationDto.builder()
                .name(activityName)
                .description(activityDescription)
                .build();
    }

    private String insertTabularData(String data, Map<String, Object> mapExpressions) {
        String parsedData = data;
        StringBuilder result;

        // The next search starts right after the expanded text, so markers that arrive through
        // inserted values are not scanned again.
        for (int startPosition = parsedData.indexOf(START_ROWS_TAG); startPosition != -1; startPosition = parsedData
                .indexOf(START_ROWS_TAG, startPosition + result.length())) {
            int endPosition = parsedData.indexOf(END_ROWS_TAG, startPosition + START_ROWS_TAG.length());

            // A start marker without a later end marker stops all processing. That marker and the
            // rest of the text stay as they are.
            if (endPosition == -1) {
                break;
            }

            String templateBetweenTags = parsedData.substring(startPosition + START_ROWS_TAG.length(), endPosition);

            Matcher matcher = TAG_PATTERN.matcher(templateBetweenTags);

            List<String> variableTags = new ArrayList<>();
            while (matcher.find()) {
                variableTags.add((matcher.group(1)));
            }

            Map<String, Variable> templateVariablesMap = new HashMap<>();
            for (String variableTag : variableTags) {
                Object value = mapExpressions.get(variableTag);
                // Only Variable entries take part in row filling. Strings such as processname stay
                // as @processname@ for the main loop.
                if (value instanceof Variable) {
                    templateVariablesMap.put(variableTag, (Variable) value);
                }
            }

            result = new StringBuilder();
            // The count is at least 1, so a block without array variables is still emitted exactly
            // once.
            int templateRepeatCount = calculateTemplateRepeatCount(templateVariablesMap);
            for (int i = 0; i < templateRepeatCount; i++) {

                String template = templateBetweenTags;

                Map.Entry<String, Variable> variableEntry;

                Iterator<Map.Entry<String, Variable>> variableEntrySetIterator = templateVariablesMap.entrySet().iterator();

                String replacement;
                while (variableEntrySetIterator.hasNext()) {
                    variableEntry = variableEntrySetIterator.next();
                    Variable variable = variableEntry.getValue();

                    if (variable.isArray()) {
                        // An array shorter than the row count yields empty text for the missing
                        // rows, and null elements also become empty text.
                        Object[] values = ArrayUtils.toArray((Object[]) variable.getValue());
                        Object value = i < values.length ? values[i] : StringUtils.EMPTY;
                        if (value == null) {
                            value = StringUtils.EMPTY;
                        }
                        replacement = String.valueOf(value);
                    } else {
                        // Scalar variables are expected to hold Strings. The same text repeats on
                        // every row, and a null value becomes empty.
                        replacement = Strings.nullToEmpty((String) variable.getValue());
                    }
                    template = template.replace(String.format("@%s@", variableEntry.getKey()), replacement);
                }
                result.append(template);
            }

            // The block, including both markers, is replaced by the expanded rows, and the new
            // string is used for the next search.
            parsedData = parsedData.substring(0, startPosition) + result + parsedData.substring(endPosition + END_ROWS_TAG.length());
        }

        return parsedData;
    }

    /**
     * Writes the e-mail list into the variable. An array variable gets a one-element array joined
     * by ";", for example ["a@x;b@y"]. A scalar variable gets the addresses joined by a tab, a
     * space and a newline. An empty list yields an empty string in either form.
     */
    @Override
    public void setFeedbackVariable(Variable variable, List<String> emails) {
        if (variable.isArray()) {
            final String result = String.join(";", emails);
            final String[] arrayString = new String[1];
            arrayString[0] = result;
            variable.setValue(arrayString);
        } else {
            final String result = String.join("\t \n", emails);
            variable.setValue(result);
        }
    }

    /**
     * Renders the array only if some process index has the variable's id; otherwise it returns "".
     * Elements are separated by " , ", a null element becomes a single space, and doubles use
     * Formatter. For example, ["x", null, "y"] gives "x ,   , y".
     */
    private String convertVarArrayToString(Variable var, List<ProcessIndex> listProcessIndx) {
        StringBuilder builder = new StringBuilder();

        Boolean firstLoop = true;

        for (ProcessIndex processIndex : listProcessIndx) {
            if (!processIndex.getId().equals(var.getId())) {
                continue;
            }

            for (Object value : (Object[]) var.getValue()) {
                if (!firstLoop) {
                    builder.append(" , ");
                }
                if (value == null) {
                    builder.append(" ");
                } else {
                    if (value instanceof Double) {
                        builder.append(Formatter.doubleToString((Double) value));
                    } else {
                        builder.append(value);
                    }
                }
                firstLoop = false;
            }
            // Only the first matching index is used, so the array is never written twice.
            break;
        }
        return builder.toString();
    }

    /**
     * Metoda pozwalająca pobrać nazwy użytkowników z parametrów procesu w postaci: *@realusername#parameterName@*
     */

    private Map<String, String> getRealUsersName(String sData, String sProcessId) {
        // For every "@realusername#name@" in the text, the process variable called name is read
        // and resolved to a user's full name. A missing variable or an unknown user is caught as
        // NullPointerException, and a marker text wrapped in '@' is stored instead. An empty user
        // name adds no entry, so that placeholder stays. Every marker must be closed by '@';
        // otherwise substring receives -1 and throws.
        Map<String, Object> mapProcessContext = processService.getProcessContext(sProcessId);
        Map<String, String> mapRealUsersName = new HashMap<String, String>();

        int fromIndex = 0;
        while (sData.indexOf("@realusername#", fromIndex) != -1) {
            int beginIndex = sData.indexOf("@realusername#", fromIndex) + "@realusername#".length();
            int endIndex = sData.indexOf("@", beginIndex);
            // The next search starts at the closing '@', so the next marker is still found even if
            // its opening '@' were shared.
            fromIndex = endIndex;

            String sProcessVariable = sData.substring(beginIndex, endIndex);

            try {
                // A missing variable makes get return null and throws here; the outer catch turns
                // that into the "no variable in process" text.
                String sUserName = mapProcessContext.get(sProcessVariable).toString();
                if (sUserName.length() > 0) {
                    try {
                        // getUser returning null throws at getFullName; the inner catch turns that
                        // into the "user does not exist" text.
                        String sUserFullName = userService.getUser(sUserName).getFullName();

                        mapRealUsersName.put("realusername#" + sProcessVariable, sUserFullName);
                    } catch (NullPointerException e) {
                        mapRealUsersName.put("realusername#" + sProcessVariable, "@użytkownik nie istnieje!@");
                    }
                }
            } catch (NullPointerException e) {
                mapRealUsersName.put("realusername#" + sProcessVariable,
                        "@realusername#" + sProcessVariable + ": (brak zmiennej w procesie)@");
            }
        }
        return mapRealUsersName;
    }

    /**
     * Metoda pozwalająca pobrać nazwy użytkowników z danej aktywności procesu zdefiniowanej w postaci:
     * *@taskuser#activityDefId@*
     */
    private Map<String, String> getTaskUsers(String sData, String sProcessId) {
        // A local ActivityService from SpringContext shadows the field. For every
        // "@taskuser#defId@", the first activity of the process with that definition id is
        // resolved to its assigned user's full name. When no activity or user is found, no entry
        // is added and the placeholder stays in the text.
        ActivityService activityService = SpringContext.getBean(ActivityService.class);
        List<Activity> listActivity = activityFinder.findByProcessId(sProcessId);

        Map<String, String> mapTaskUsers = new HashMap<String, String>();

        int fromIndex = 0;
        while (sData.indexOf("@taskuser#", fromIndex) != -1) {
            int beginIndex = sData.indexOf("@taskuser#", fromIndex) + "@taskuser#".length();
            int endIndex = sData.indexOf("@", beginIndex);
            fromIndex = endIndex;

            String sActivityDefId = sData.substring(beginIndex, endIndex);
            String sActivityId = null;

            // When an activity definition ran more than once, the first one in the finder's order
            // is taken.
            for (Activity activity : listActivity) {
                if (activity.getActivityDefinitionId().equals(sActivityDefId)) {
                    sActivityId = activity.getActivityId();
                    break;
                }
            }

            // sActivityId is still null if no activity matched, and that null is passed on. The
            // result is expected to be an ActivityEntity so that its resource id can be read.
            ActivityEntity activity = (ActivityEntity) activityService.getActivity(sProcessId, sActivityId);

            if (activity != null) {
                User user = userService.getUser(activity.getResourceId());

                if (user != null) {
                    mapTaskUsers.put("taskuser#" + sActivityDefId, user.getFullName());
                }
            }
        }

        return mapTaskUsers;
    }

    /**
     * Metody pobierające linki
     */

    private Map<String, String> getLinks(String sData, String sProcessId) {
        // For every "@link#defId@", a history-detail URL is built from the base link, the first
        // matching activity id and the process id. An unmatched definition id puts the text "null"
        // into the URL through string concatenation. Two keys, historylink and lastActivityLink,
        // are always added, even without any link markers.
        List<Activity> listActivity = activityFinder.findByProcessId(sProcessId);

        Map<String, String> mapLinks = new HashMap<String, String>();

        // Every generated link starts with this configured base value, and no separator handling
        // is done beyond the "/" that each path begins with.
        String sHttpLink = SystemProperties.getString(DefinedSystemParameter.HTTPLINK);

        int fromIndex = 0;
        while (sData.indexOf("@link#", fromIndex) != -1) {
            int beginIndex = sData.indexOf("@link#", fromIndex) + "@link#".length();
            int endIndex = sData.indexOf("@", beginIndex);
            fromIndex = endIndex;

            String sActivityDefId = sData.substring(beginIndex, endIndex);
            String sActivityId = null;

            for (Activity activity : listActivity) {
                if (activity.getActivityDefinitionId().equals(sActivityDefId)) {
                    sActivityId = activity.getActivityId();
                    break;
                }
            }

            mapLinks.put("link#" + sActivityDefId,
                    sHttpLink + "/ShowDetailHistory.do?histActivityId=" + sActivityId + "&ProcessId=" + sProcessId);
        }

        String sHistoryLink = sHttpLink + "/ShowProcessHistory.do?ProcessId=" + sProcessId;
        mapLinks.put("historylink", sHistoryLink);

        String sLastActivityLink = sHttpLink + "/ProcesActivity.do?processKey=" + sProcessId + "&lastOpenActivity=true";
        mapLinks.put("lastActivityLink", sLastActivityLink);

        return mapLinks;
    }

    /**
     * Same rendering as the EmailConfiguration overload but for the older mail types. Here the
     * address lists are used as given, with no split into valid and invalid addresses, and they
     * are sorted in place.
     */
    @Deprecated
    @Override
    public File getContentHtml(MailConfiguration cfg, MailContent content, Addresses addresses, Boolean isHeader,
                               String customHeaderTemplatePath) {
        Document doc = Jsoup.parse("<html></html>");
        if (Boolean.TRUE.equals(isHeader)) {
            doc = loadTemplate(doc, customHeaderTemplatePath);
            fillTemplateValues(doc, cfg.getUser(), content, addresses.getDirectAddresses(), addresses.getCopyAddresses(),
                    addresses.getHiddenCopyAddresses());
        } else {
            doc.body().append(content.getContent());
        }
        return createTempFile(doc);
    }

    /**
     * Takes the sender from EmailConfiguration but the content and addresses from the older mail
     * types. Otherwise it renders exactly like the deprecated overload.
     */
    @Override
    public File getContentHtml(EmailConfiguration cfg, MailContent content,
                               Addresses addresses, Boolean isHeader, String customHeaderTemplatePath) {
        Document doc = Jsoup.parse("<html></html>");
        if (Boolean.TRUE.equals(isHeader)) {
            doc = loadTemplate(doc, customHeaderTemplatePath);
            fillTemplateValues(doc, cfg.getMailUser(), content, addresses.getDirectAddresses(), addresses.getCopyAddresses(),
                    addresses.getHiddenCopyAddresses());
        } else {
            doc.body().append(content.getContent());
        }
        return createTempFile(doc);
    }

    /**
     * Adapter for the older report type; it shares logReport with the DTO version.
     */
    @Override
    public void logSendReport(final SendReport sendReport) {
        logReport(sendReport.getFailedEmails(), sendReport.getSuccessfulEmails());
    }

    /**
     * Concatenates one span per entry with no separator. Blank entries are skipped, so ["a", "",
     * "b"] gives "<span>a</span><span>b</span>".
     */
    private String convert2HtmlSpans(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String string : list) {
            sb.append(buildHtmlSpan(string));
        }
        return sb.toString();
    }

    /**
     * Escapes the text with Jsoup entities before wrapping it in a span, so "A&B" becomes
     * "<span>A&amp;B</span>". Null or blank text yields an empty string rather than an empty span.
     */
    private String buildHtmlSpan(String string) {
        StringBuilder sb = new StringBuilder();
        if (isNotBlank(string)) {
            sb.append("<span>").append(Entities.escape(string)).append("</span>");
        }
        return sb.toString();
    }

    /**
     * Same matching as getFilesFromProcessWithFileId, but each hit is recorded in content's
     * document collection as file id to attachment name instead of being returned.
     */
    @Override
    public void addDocumentFromProcessWithFileId(SimpleMailContent content, ActivityContextMap activityContextMap, List<String> fileIds) {
        List<DocumentAttachmentInfo> documentAttachmentInfos = builtAttachmentInfosSourceFromFileId(fileIds);

        final List<List<WfFileVersion>> allFilesVersionFromProcess = new ArrayList<>();

        for (WfFile file : getAllFilesVersionFromProcess(activityContextMap.getProcessId())) {
            allFilesVersionFromProcess.add(fileFinder.getAllVersionsForFile(file.getId()));
        }

        for (List<WfFileVersion> fileFromProcess : allFilesVersionFromProcess) {
            documentAttachmentInfos.forEach(documentAttachmentInfo -> {
                        fileFromProcess.stream()
                                .filter(wfFileVersion -> Objects.equals(wfFileVersion.getFile().getId(), documentAttachmentInfo.getFileId()))
                                .forEach(
                                        wfFileVersion -> {
                                            String prefix = documentAttachmentInfo.getPrefix();
                                            String attachmentName = wfFileVersion.getFile().getFileName();
                                            if (isNotBlank(prefix)) {
                                                attachmentName = prefix + attachmentName;
                                            }
                                            log.info("Attachment name=" + attachmentName);
                                            content.getDocuments().put(wfFileVersion.getFile().getId(), attachmentName);
                                        }
                                );
                    }
            );
        }
    }


    /**
     * Processes configured classes in list order. Within each class, documents are sorted by raw
     * file name, filtered by the class's regexp and added to content under the prefixed name.
     * Unlike getDocumentsFromProcessWithDocumentClass, the order is not merged across classes.
     */
    public void addDocumentFromProcessWithDocumentClass(List<DocumentAttachmentInfo> documentAttachmentInfos, SimpleMailContent content, ActivityContextMap activityContextMap) {
        documentAttachmentInfos.forEach(documentAttachmentInfo -> {
                    documentFinder.getDocumentsFromProcessAndClass(activityContextMap.getProcessId(), documentAttachmentInfo.getDocumentClassName(), "documentClass").stream()
                            .filter(wfDocument -> StringUtils.isBlank(documentAttachmentInfo.getFileNameRegexp()) || wfDocument.getFile().getFileName().matches(documentAttachmentInfo.getFileNameRegexp()))
                            .sorted(Comparator.comparing(o -> o.getFile().getFileName()))
                            .forEach(
                                    wfDocument -> {
                                        String prefix = documentAttachmentInfo.getPrefix();
                                        String attachmentName = wfDocument.getFile().getFileName();
                                        if (isNotBlank(prefix)) {
                                            attachmentName = prefix + attachmentName;
                                        }
                                        log.debug("Attachment name=" + attachmentName);
                                        content.addWfDocument(attachmentName, wfDocument);
                                    }
                            );
                }
        );
    }


    /**
     * Creates one entry per non-blank class key. The regexp comes from the second map under the
     * same key, so a missing key gives null and therefore no filter, and the prefix is the map
     * value. For example, {"Invoice":"INV_"} with {"Invoice":".*\\.pdf"} attaches only PDF
     * invoices named "INV_...". The order follows the first map's iteration.
     */
    public List<DocumentAttachmentInfo> builtAttachmentInfosSourceFromDocumentClass(Map<String, String> docClassAndPrefix, Map<String, String> docClassAndFileNameRegexp) {
        return docClassAndPrefix.entrySet().stream()
                .filter(entry -> isNotBlank(entry.getKey()))
                .map(entry ->
                        DocumentAttachmentInfo.builder()
                                .documentClassName(entry.getKey())
                                .fileNameRegexp(docClassAndFileNameRegexp.get(entry.getKey()))
                                .prefix(entry.getValue())
                                .build())
                .collect(Collectors.toList());
    }

    /**
     * Blank ids are skipped, and the rest are parsed with Long.valueOf, which does not trim: "12"
     * becomes 12, while " 12" throws NumberFormatException.
     */
    public List<DocumentAttachmentInfo> builtAttachmentInfosSourceFromFileId(List<String> fileId) {
        return fileId.stream()
                .filter(StringUtils::isNotBlank)
                .map(entry ->
                        DocumentAttachmentInfo.builder()
                                .fileId(Long.valueOf(entry))
                                .build())
                .collect(Collectors.toList());
    }

    /**
     * Sorting by file name makes the attachment order from the file-id paths follow file names
     * rather than finder order.
     */
    List<WfFile> getAllFilesVersionFromProcess(String processId) {
        return fileFinder.getDocumentsFromProcess(processId).stream().sorted(Comparator.comparing(WfFile::getFileName))
                .collect(Collectors.toList());
    }


    /**
     * A blank path selects the bundled classpath template; otherwise the file at the given path is
     * read. An IOException is logged and the passed-in document is returned unchanged. A missing
     * classpath resource makes requireNonNull throw NullPointerException, which is not caught
     * here. The stream is closed in finally in every case.
     */
    private Document loadTemplate(Document doc, String customHeaderTemplatePath) {
        InputStream inputStream = null;
        try {
            if (StringUtils.isBlank(customHeaderTemplatePath)) {
                final ClassLoader classLoader = EmailEngineImpl.class.getClassLoader();
                inputStream = classLoader.getResourceAsStream("templates/header-email-template.html");
            } else {
                inputStream = FileUtils.openInputStream(new File(customHeaderTemplatePath));
            }

            // The template is read as UTF-8, whatever the platform's default charset is.
            final String contentFile = IOUtils.toString(Objects.requireNonNull(inputStream), StandardCharsets.UTF_8.name());
            doc = Jsoup.parse(contentFile);

        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return doc;
    }

    /**
     * Uses the names of the older attachment type as the attachment list shown in the header.
     */
    private void fillTemplateValues(Document doc, String user, MailContent content, List<String> directAddresses,
                                    List<String> copyAddresses, List<String> hiddenCopyAddresses) {
        final List<String> attachedFiles = content.getAttachedFiles().stream()
                .map(com.valdador.cuf.mail.FileAttachment::getName)
                .collect(Collectors.toList());

        fillTemplateValues(doc, user, content.getContent(), content.getSubject(),
                attachedFiles, directAddresses, copyAddresses, hiddenCopyAddresses);
    }

    /**
     * Writes the document to "<working directory>/temp_email_<current millis>.html" as UTF-8. A
     * write error is logged, and the File object is still returned.
     */
    private File createTempFile(Document doc) {
        String workingDirectory = SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY);
        String millis = Long.toString(DateTime.now().getMillis());
        String tempPath = workingDirectory + "/temp_email_" + millis + ".html";
        File file = new File(tempPath);

        try {
            FileUtils.writeStringToFile(file, doc.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return file;
    }

    /**
     * Comments are posted under the admin user name from CreatorSettings, attached to the
     * context's process and activity, and stamped with the current time in milliseconds.
     */
    private void addComment(final String message, final ActivityContextMap activityContextMap) {
        Comment comment = new Comment();

        comment.setUserId(CreatorSettings.getAdminUserName());
        comment.setActivityId(activityContextMap.getActivityId());
        comment.setProcessId(activityContextMap.getProcessId());
        comment.setComment(StringUtils.left(message, COMMENT_MAX_LENGTH));
        comment.setTimestamp(new DateTime().getMillis());

        commentService.createComment(comment);
    }

    /**
     * Renders the message as HTML, stores it as a document of the given class in the process with
     * an html file name from FileTools, and then deletes the temporary file. A null userInfo
     * passes a null user name. IOExceptions are logged and not rethrown.
     */
    @Override
    public void addHTMLDocumentToProcess(final String saveDocClassName, final String saveFileName, final String saveDescription,
                                         final Boolean saveAddHeader, final Boolean saveAsNewVersion, final String customHeaderTemplatePath,
                                         final Map<String, String> saveNewIndexes, final ActivityContextMap activityContextMap, final UserInfo userInfo,
                                         final EmailConfiguration emailConfiguration, final AddressesDto addresses,
                                         final EmailMessage emailMessage) {
        try {
            final File file = getContentHtml(emailConfiguration, emailMessage, addresses, saveAddHeader, customHeaderTemplatePath);
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                docUtils.addNewWfDocument(saveDocClassName, FileTools.setFileName(saveFileName, "html"), saveDescription,
                        activityContextMap.getProcessId(), userInfo == null ? null : userInfo.getUserName(),
                        fileInputStream, saveNewIndexes, saveAsNewVersion);
                // Deletion happens only after addNewWfDocument has returned, while the input
                // stream is still open inside the try block.
                FileUtils.forceDelete(file);
                log.info("Deleted temp file");
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Keeps only the part of the trimmed message before its second ';' and caps the result at
     * ERROR_DESCRIPTION_MAX_LENGTH plus "...". For example, "a; b; c" becomes "a; b". With fewer
     * than two semicolons, ordinalIndexOf returns -1 and the text is kept whole.
     */
    private String parseErrorDescription(final String errorDescription) {
        String message = errorDescription.trim();

        int index = StringUtils.ordinalIndexOf(message, ";", 2);
        if (index > 0) {
            message = StringUtils.substring(message, 0, index);
        }

        if (message.length() > ERROR_DESCRIPTION_MAX_LENGTH) {
            message = StringUtils.left(message, ERROR_DESCRIPTION_MAX_LENGTH) + "...";
        }
        return message;
    }

    /**
     * Walks down the causes while the message is empty and stops at the first non-empty one. For
     * example, an outer exception with a null message whose cause says "timeout" yields "timeout".
     * If the whole chain lacks a message, the simple class name of the last exception examined is
     * used.
     */
    private String getExceptionMessage(Throwable throwable) {
        String message = throwable.getMessage();
        while (throwable.getCause() != null && StringUtils.isEmpty(message)) {
            throwable = throwable.getCause();
            message = throwable.getMessage();
        }

        if (StringUtils.isEmpty(message)) {
            message = throwable.getClass().getSimpleName();
        }
        return message;
    }

    /**
     * Returns the longest array length among the array variables, with a minimum of 1. For
     * example, arrays of length 2 and 3 give 3 rows. Scalars do not count, and
     * ArrayUtils.getLength returns 0 for a null value.
     */
    private int calculateTemplateRepeatCount(Map<String, Variable> templateVariablesMap) {
        int repeats = 1;

        Map.Entry<String, Variable> variableEntry;

        Iterator<Map.Entry<String, Variable>> variableEntrySetIterator = templateVariablesMap.entrySet().iterator();

        while (variableEntrySetIterator.hasNext()) {
            variableEntry = variableEntrySetIterator.next();
            Variable variable = variableEntry.getValue();

            if (variable.isArray()) {
                repeats = Math.max(repeats, ArrayUtils.getLength(variable.getValue()));
            }
        }

        return repeats;
    }
}
