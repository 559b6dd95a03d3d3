package com.valdador.plugin.efaktura.service.template;

import com.valdador.plugin.efaktura.dao.template.EmailFromDao;
import com.valdador.plugin.efaktura.dao.template.TemplateDao;
import com.valdador.plugin.efaktura.i18n.TranslatorService;
import com.valdador.plugin.efaktura.model.template.EmailFrom;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.model.template.TemplateDefinition;
import com.valdador.plugin.efaktura.util.AuditType;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.plugin.efaktura.web.support.dto.EmailFromDto;
import com.valdador.plugin.efaktura.web.support.dto.PhraseLocationDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDownloadDto;
import com.valdador.plugin.efaktura.web.support.dto.TemplateDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.process.ProcessDataService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

@Service
public class TemplateService {

    /**
     * This name must match the document class index in both updateTemplateIndexes and
     * getTemplateIdIndexId. Otherwise template ids are not written, and removeRelatedFiles falls
     * back to deleting only the single file id.
     */
    private static final String TEMPLATE_ID_INDEX_NAME = "Identyfikator szablonu";
    private static final String DEFAULT_TEMPLATE_DOCUMENT_CLASS_NAME = "Plus E-faktura Templates";

    @Autowired
    private TemplateDao templateDao;
    @Autowired
    private EmailFromDao emailFromDao;
    @Autowired
    private TemplateValidator templateValidator;
    @Autowired
    private TranslatorService translatorService;


    /**
     * Adds new template.
     *
     * @param userId         User identifier that wants to add the template.
     * @param emailsFrom     Sender emails. Cannot be empty, {@code null} entries are not allowed. Emails can be specified with
     *                       {@code *} as a wildcard in place of the user part, matching any sender of exactly that domain.
     * @param emailTo        Invoice recipients emails, separated with {@code ;}.
     * @param phrase         Phrase that must be included in email title. Optional, unless {@code phraseLocation} is not {@code null}
     *                       or empty.
     * @param phraseLocation Phrase location in email title (beginning or end). Optional, unless {@code phrase} is not {@code null}
     *                       or empty.
     * @param priority       Template priority. Cannot be {@code null}.
     * @param file           Template file.
     * @throws IllegalArgumentException If any other required property was not provided correctly.
     * @throws IOException              When an other error occurs.
     */
    @Transactional
    public void add(String userId, List<String> emailsFrom, String emailTo, String phrase, TemplatePhraseLocation phraseLocation, Integer priority, MultipartFile file) throws IOException {
        // The start time is captured first, so the audit duration covers validation and storage.
        Date started = new Date();
        DocumentClass templateDocumentClass = getTemplateDocumentClass();
        // The class is checked before validation, so a missing class is reported before any input
        // errors and before any document is stored.
        if (templateDocumentClass == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.application.add-email.status.doc-class-does-not-exist"));
        }
        templateValidator.validateAdd(emailsFrom, emailTo, phrase, phraseLocation, priority);
        // The file is stored as an archive document first, because the template definition refers
        // to its file id.
        WfDocument wfDocument = addTemplateAsDocument(userId, templateDocumentClass, file);
        Long fileId = wfDocument.getFile().getId();
        TemplateDefinition templateDefinition = new TemplateDefinition();
        // The name is "template_" plus System.nanoTime(), for example "template_123456789".
        templateDefinition.setName("template_" + System.nanoTime());
        templateDefinition.setFileId(fileId);
        templateDefinition.setPriority(priority);
        templateDefinition.setPhrase(phrase);
        templateDefinition.setPhraseLocation(phraseLocation);
        Template template = new Template();
        template.setEmailTo(emailTo);
        template.setTemplateDefinition(templateDefinition);
        emailsFrom.stream()
                .map(EmailFrom::new)
                .forEach(template::addEmailFrom);
        // The template row is saved before the indexes are written, because the template id index
        // takes the id that this save returns.
        long addedTemplateId = add(template);
        updateTemplateIndexes(wfDocument, addedTemplateId, emailsFrom, emailTo, phrase, phraseLocation, priority);

        logAddTemplateAudit(userId, started, true,
                emailsFrom, emailTo, phrase, phraseLocation, priority, fileId);
    }

    private void logAddTemplateAudit(String userId,
                                     Date started,
                                     boolean success,
                                     List<String> emailsFrom,
                                     String emailTo,
                                     String phrase,
                                     TemplatePhraseLocation phraseLocation,
                                     Integer priority,
                                     Long fileId) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Senders are flattened into one audit value joined with ", ", for example [a, b] gives
        // "a, b".
        params.put("efaktura.audit.template.add.param.emailsfrom", String.join(", ", emailsFrom));
        params.put("efaktura.audit.template.add.param.emailto", emailTo);
        params.put("efaktura.audit.template.add.param.phrase", phrase);
        // A null phrase location is logged as "" rather than null.
        params.put("efaktura.audit.template.add.param.phraselocation", Optional.ofNullable(phraseLocation).map(TemplatePhraseLocation::getDescription).orElse(""));
        params.put("efaktura.audit.template.add.param.priority", priority);
        params.put("efaktura.audit.template.add.param.fileid", fileId);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_ADD_TEMPLATE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Adds new 'mails' template, without actual file.
     *
     * @param userId     User identifier that wants to add the template.
     * @param emailsFrom Sender emails. Cannot be empty, {@code null} entries are not allowed. Emails can be specified with
     *                   {@code *} as a wildcard in place of the user part, matching any sender of exactly that domain.
     * @param emailTo    Invoice recipients emails, separated with {@code ;}.
     * @throws IllegalArgumentException If any other required property was not provided correctly.
     */
    @Transactional
    public void add(String userId, List<String> emailsFrom, String emailTo) {
        Date started = new Date();
        templateValidator.validateSimpleAdd(emailsFrom, emailTo);

        TemplateDefinition templateDefinition = new TemplateDefinition();
        // The name is "template_" plus the current millisecond time, for example "template_1000".
        // The file-based add uses nanoTime instead.
        templateDefinition.setName("template_" + System.currentTimeMillis());
        // -1 is the "no file" marker, the same value detach writes.
        templateDefinition.setFileId(-1L);
        // Mails templates always get priority 1, an empty phrase and no phrase location.
        templateDefinition.setPriority(1);
        templateDefinition.setPhrase("");

        Template template = new Template();
        template.setEmailTo(emailTo);
        template.setTemplateDefinition(templateDefinition);
        emailsFrom.stream()
                .map(EmailFrom::new)
                .forEach(template::addEmailFrom);
        add(template);

        logAddMailsAudit(userId, started, true,
                emailsFrom, emailTo);
    }

    private void logAddMailsAudit(String userId,
                                  Date started,
                                  boolean success,
                                  List<String> emailsFrom,
                                  String emailTo) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.mails.add.param.emailsfrom", String.join(", ", emailsFrom));
        params.put("efaktura.audit.mails.add.param.emailto", emailTo);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_ADD_MAILS.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }


    @Transactional
    public long add(Template template) {
        // The DAO's generated identifier is cast to Long. Callers use it as the template id.
        return (Long) templateDao.save(template);
    }

    /**
     * Edits a template with provided {@code id}.
     *
     * @param userId         User identifier that wants to edit the template.
     * @param emailsFrom     Sender emails. Cannot be empty, {@code null} entries are not allowed. Emails can be specified with
     *                       {@code *} as a wildcard in place of the user part, matching any sender of exactly that domain.
     * @param emailTo        Invoice recipients emails, separated with {@code ;}.
     * @param phrase         Phrase that must be included in email title. Optional, unless {@code phraseLocation} is not {@code null}
     *                       or empty.
     * @param phraseLocation Phrase location in email title (beginning or end). Optional, unless {@code phrase} is not {@code null}
     *                       or empty.
     * @param priority       Template priority. Cannot be {@code null}.
     * @param file           Template file. If {@code null}, the current template file is kept. Otherwise, it is replaced
     *                       by the new file.
     * @throws IllegalArgumentException In case:
     *                                  <ul>
     *                                  <li>{@code emailsFrom} parameter {@code null} or empty.</li>
     *                                  <li>{@code emailsFrom} parameter contains {@code null} or empty entries.</li>
     *                                  <li>{@code emailTo} parameter {@code null} or empty.</li>
     *                                  <li>{@code emailsFrom} or {@code emailTo} parameters contains invalid email address.</li>
     *                                  <li>{@code phrase} parameter specified, invoice phrase location not specified</li>
     *                                  <li>{@code phraseLocation} parameter specified, invoice phrase not specified.</li>
     *                                  <li>{@code id} parameter is specified, and there is no such template id in DB.</li>
     *                                  </ul>
     * @throws IOException              When an other error occurs.
     */
    @Transactional
    public void edit(Long id, String userId, List<String> emailsFrom, String emailTo, String phrase, TemplatePhraseLocation phraseLocation, Integer priority, MultipartFile file) throws IOException {
        Date started = new Date();
        DocumentClass templateDocumentClass = getTemplateDocumentClass();
        if (templateDocumentClass == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.application.add-email.status.doc-class-does-not-exist"));
        }
        templateValidator.validateUpdate(id, emailsFrom, emailTo, phrase, phraseLocation);
        // validateUpdate rejects unknown ids first, so the template is expected to exist here.
        Template template = getById(id);
        Long fileId;
        // With a new file, only the definition's file id is repointed to the new document. Without
        // one, the existing document's indexes are refreshed, provided that document is still in
        // the template class.
        if (file != null) {
            WfDocument wfDocument = addTemplateAsDocument(userId, templateDocumentClass, file);
            fileId = wfDocument.getFile().getId();
            // The previous document is not touched here.
            template.getTemplateDefinition().setFileId(fileId);
        } else {
            fileId = template.getTemplateDefinition().getFileId();
            DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
            WfDocument wfDocument = documentFinder.findByFileId(fileId, templateDocumentClass.getId());
            if (Objects.nonNull(wfDocument)) {
                updateTemplateIndexes(wfDocument, id, emailsFrom, emailTo, phrase, phraseLocation, priority);
            }
        }
        editEmailsFrom(emailsFrom, template);
        template.setEmailTo(emailTo);
        template.getTemplateDefinition().setPhrase(phrase);
        template.getTemplateDefinition().setPhraseLocation(phraseLocation);
        template.getTemplateDefinition().setPriority(priority);
        edit(template);

        logAEditTemplateAudit(userId, started, true,
                id, emailsFrom, emailTo, phrase, phraseLocation, priority, fileId);
    }

    private void logAEditTemplateAudit(String userId,
                                       Date started,
                                       boolean success,
                                       Long id,
                                       List<String> emailsFrom,
                                       String emailTo,
                                       String phrase,
                                       TemplatePhraseLocation phraseLocation,
                                       Integer priority,
                                       Long fileId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.template.edit.param.id", id);
        params.put("efaktura.audit.template.edit.param.emailsfrom", String.join(", ", emailsFrom));
        params.put("efaktura.audit.template.edit.param.emailto", emailTo);
        params.put("efaktura.audit.template.edit.param.phrase", phrase);
        params.put("efaktura.audit.template.edit.param.phraselocation", Optional.ofNullable(phraseLocation).map(TemplatePhraseLocation::getDescription).orElse(""));
        params.put("efaktura.audit.template.edit.param.priority", priority);
        params.put("efaktura.audit.template.edit.param.fileid", fileId);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_EDIT_TEMPLATE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    // Keeps senders that are still listed, removes the others and adds the new ones.
    private void editEmailsFrom(List<String> emailsFrom, Template template) {
        // The list is copied because the loop removes entries from it, and the caller's list must
        // stay as it was for the audit entry written afterwards.
        List<String> emailsFromList = new ArrayList<>(emailsFrom);
        Iterator<EmailFrom> iterator = template.getEmailsFrom().iterator();
        while (iterator.hasNext()) {
            EmailFrom emailFrom = iterator.next();
            // List.remove(Object) drops only the first equal entry and reports whether one was
            // found. Senders that are still listed are kept and struck from the copy, so only the
            // leftovers get added below. For example, stored [a, b] and requested [b, c] remove a,
            // keep b and add c. A duplicate in the request is added once more for each extra copy.
            if (!emailsFromList.remove(emailFrom.getEmailFrom())) {
                iterator.remove();
            }
        }
        emailsFromList.stream()
                .map(EmailFrom::new)
                .forEach(template::addEmailFrom);
    }

    /**
     * Edits the 'mails' template, without actual file.
     *
     * @param userId     User identifier that wants to edit the template.
     * @param id         Template id to edit.
     * @param emailsFrom Sender emails. Cannot be empty, {@code null} entries are not allowed. Emails can be specified with
     *                   {@code *} as a wildcard in place of the user part, matching any sender of exactly that domain.
     * @param emailTo    Invoice recipients emails, separated with {@code ;}.
     * @throws IllegalArgumentException In case:
     *                                  <ul>
     *                                  <li>{@code emailsFrom} parameter {@code null} or empty.</li>
     *                                  <li>{@code emailsFrom} parameter contains {@code null} or empty entries.</li>
     *                                  <li>{@code emailTo} parameter {@code null} or empty.</li>
     *                                  <li>{@code emailsFrom} or {@code emailTo} parameters contains invalid email address.</li>
     *                                  <li>{@code id} parameter is specified, and there is no such template id in DB.</li>
     *                                  </ul>
     */
    @Transactional
    public void editWithoutFile(String userId, Long id, List<String> emailsFrom, String emailTo) {
        Date started = new Date();
        templateValidator.validateSimpleUpdate(id, emailsFrom, emailTo);
        Template template = getById(id);
        // Only senders and recipients change. The definition, including its file id, is left as it
        // is.
        editEmailsFrom(emailsFrom, template);
        template.setEmailTo(emailTo);
        edit(template);

        logEditMailsAudit(userId, started, true,
                emailsFrom, emailTo);
    }

    private void logEditMailsAudit(String userId,
                                   Date started,
                                   boolean success,
                                   List<String> emailsFrom,
                                   String emailTo) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.mails.edit.param.emailsfrom", String.join(", ", emailsFrom));
        params.put("efaktura.audit.mails.edit.param.emailto", emailTo);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_EDIT_MAILS.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    private WfDocument addTemplateAsDocument(String userId, DocumentClass templateDocumentClass, MultipartFile file) throws IOException {
        DocumentService documentService = ServiceFactory.getDocumentService();
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(templateDocumentClass.getId());
        definition.setDescription(templateDocumentClass.getName());
        definition.setFileName(file.getOriginalFilename());
        definition.setUserName(userId);
        definition.setInputStream(file.getInputStream());
        definition.setIndexes(new HashMap<>());
        definition.setSaveAsNewVersion(false);
        return documentService.addDocument(definition);
    }

    private void updateTemplateIndexes(WfDocument wfDocument, Long templateId, List<String> emailsFrom,
                                       String emailTo, String phrase, TemplatePhraseLocation phraseLocation, Integer priority) {
        Map<Long, Object> values = new HashMap<>();
        for (IndexInfo oneIndex : wfDocument.getIndexes()) {
            Long id = oneIndex.getId();
            String indexName = oneIndex.getName();
            // Index names are matched case-insensitively against the names as they stand. Indexes
            // with any other name get no entry in the map.
            if (StringUtils.equalsIgnoreCase(indexName, "Email dostawcy")) {
                values.put(id, StringUtils.join(emailsFrom, ";"));
            } else if (StringUtils.equalsIgnoreCase(indexName, "Email odbiorcy")) {
                values.put(id, emailTo);
            } else if (StringUtils.equalsIgnoreCase(indexName, "Fraza")) {
                values.put(id, phrase);
            } else if (StringUtils.equalsIgnoreCase(indexName, "Wystąpienie frazy")) {
                // The index stores the enum's toString(), while the audit uses getDescription()
                // and the DTO uses getName(). A null location becomes "".
                values.put(id, Optional.ofNullable(phraseLocation).map(Enum::toString).orElse(""));
            } else if (StringUtils.equalsIgnoreCase(indexName, "Priorytet")) {
                // The Integer priority goes through its text to become a Long, for example 5 to
                // "5" to 5L. A null priority would throw NumberFormatException here.
                values.put(id, Long.valueOf(String.valueOf(priority)));
            } else if (StringUtils.equalsIgnoreCase(indexName, TEMPLATE_ID_INDEX_NAME)) {
                values.put(id, templateId);
            }
        }
        Long fileId = wfDocument.getFile().getId();
        // The file id comes from the document's current file, so the indexes are set on that file.
        FileService fileService = SpringContext.getBean(FileService.class);
        fileService.changeFileIndexes(fileId, values);
    }

    @Transactional
    public void edit(Template template) {
        templateDao.update(template);
    }

    @Transactional
    public void remove(Template template) {
        // Unlike delete, this removes only the row. It writes no audit entry and removes no
        // related files.
        templateDao.delete(template);
    }

    /**
     * Finds an existing template matching provided filter.
     *
     * @param filter Template filter.
     * @return Matching template, if any.
     */
    @Transactional(readOnly = true)
    public Optional<Template> find(final TemplateFilter filter) {
        return templateDao.find(filter);
    }

    /**
     * Returns result of template search.
     *
     * <p/>
     *
     * For possible sorting properties see {@link TemplateDto}.
     *
     * @param filter Filter used to narrow results. Not mandatory.
     * @param start  Result start offset. Not mandatory. {@code null} has the same result as zero.
     * @param limit  Result limit. Not mandatory. If {@code null} or omitted, all results will be returned.
     * @return Result, never {@code null}.
     */
    @Transactional(readOnly = true)
    public CountedResult<TemplateDto> findAll(TemplateFilter filter, Integer start, Integer limit) {
        DocumentClass templateDocumentClass = getTemplateDocumentClass();
        if (templateDocumentClass == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.application.add-email.status.doc-class-does-not-exist"));
        }
        DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
        // Paging by start and limit is applied here. The sender and document lookups below are not
        // paged.
        CountedResult<Template> result = templateDao.findAll(filter, start, limit);
        DetachedCriteria emailsFromDc = DetachedCriteria.forClass(EmailFrom.class);
        // Every sender row is loaded, not only those of the current page, and grouped by template
        // id. A template with no senders gets an empty list in toTemplateDto.
        Map<Long, List<String>> templateToEmailsFromLookup = emailFromDao
                .findByCriteria(emailsFromDc)
                .stream()
                .collect(groupingBy(
                        emailFrom -> emailFrom.getTemplate().getId(),
                        mapping(EmailFrom::getEmailFrom, toList())));
        // One unfiltered query collects the file ids of all documents in the template class.
        // fileExists is then a set lookup per template instead of one query each.
        Set<Long> documentIds = documentFinder
                .findByIndexes(templateDocumentClass.getId(), Collections.emptyList(), null, null, null, new String[0])
                .getData()
                .stream()
                .map(document -> document.getFile().getId())
                .collect(toSet());
        // The total comes from the paged template query, so it counts all matching templates, not
        // only the ones on this page.
        return new CountedResult<>(result.getTotal(),
                result.getData().stream()
                        .map(template -> toTemplateDto(
                                template, templateDocumentClass, templateToEmailsFromLookup, documentIds))
                        .collect(toList()));
    }

    /**
     * Returns result of sender email search.
     *
     * @param query         Query used to narrow results. Not mandatory.
     * @param emailFrom     If specified, should provide non-empty string to match results by sender and receiver email address.
     * @param start         Result start offset. Not mandatory. {@code null} has the same result as zero.
     * @param limit         Result limit. Not mandatory. If {@code null} or omitted, all results will be returned.
     * @param sortBy        Sender emails sorting.
     * @param sortDirection Sender emails result order. Not mandatory. {@code null} or omitted equals to {@code ASC}.
     * @return Result, never {@code null}.
     */
    @Transactional(readOnly = true)
    public CountedResult<EmailFromDto> findKnownEmailsFrom(String query, String emailFrom, Integer start, Integer limit, String sortBy, SortDirection sortDirection) {
        List<EmailFromDto> foundEmailsFrom = emailFromDao.findKnownEmailsFrom(
                query, emailFrom, start, limit, sortBy, sortDirection).stream()
                .map(EmailFromDto::new)
                .collect(toList());
        // The count takes the same filters but no paging, so it stays the same for every page.
        long count = emailFromDao.getKnownEmailsCount(query, emailFrom);
        return new CountedResult<>(count, foundEmailsFrom);
    }

    /**
     * Finds all templates matching emails, or wildcard variations of them.
     *
     * @param emailFrom   Sender email.
     * @param emailTo     Recipient email.
     * @param domainMatch Whether to include results matching only sender email domain.
     * @return list Templates, never {@code null}.
     */
    /**
     * All templates matching the filter (substring search), sorted as the filter asks.
     */
    @Transactional(readOnly = true)
    public List<Template> findAll(TemplateFilter filter) {
        return templateDao.findAll(filter, null, null).getData();
    }

    /**
     * Whether a template with a file for the sender and recipient already has the priority.
     */
    @Transactional(readOnly = true)
    public boolean hasTemplateWithPriority(String emailFrom, String emailTo, int priority) {
        return templateDao.findByEmails(emailFrom, emailTo, false).stream()
                .anyMatch(template -> Integer.valueOf(priority).equals(template.getTemplateDefinition().getPriority()));
    }

    @Transactional(readOnly = true)
    public List<Template> findByEmails(String emailFrom, String emailTo, boolean domainMatch) {
        return templateDao.findByEmails(emailFrom, emailTo, domainMatch);
    }

    /**
     * Checks if template exists for given entries.
     *
     * @param emailFrom Sender email. Cannot be null.
     * @param emailTo   Recipient email. Cannot be null.
     * @return {@code true} if template exists for given entries,
     * {@code false} otherwise.
     * @throws IllegalArgumentException If {@code emailFrom} or {@code emailTo} is {@code null}.
     */
    @Transactional(readOnly = true)
    public boolean isSupplierSupported(String emailFrom, String emailTo) {
        return templateDao.exists(emailFrom, emailTo);
    }

    private TemplateDto toTemplateDto(Template template, DocumentClass templateDocumentClass,
                                      Map<Long, List<String>> emailsFrom, Set<Long> documentIds) {
        return TemplateDto.builder()
                .id(template.getId())
                .emailsFrom(emailsFrom.getOrDefault(template.getId(), Collections.emptyList()))
                .emailTo(template.getEmailTo())
                .fileId(template.getTemplateDefinition().getFileId())
                .fileExists(getFileExists(template, templateDocumentClass, documentIds))
                .phrase(template.getTemplateDefinition().getPhrase())
                .phraseLocation(mapPhraseLocation(template.getTemplateDefinition().getPhraseLocation()))
                .priority(template.getTemplateDefinition().getPriority())
                .build();
    }

    private boolean getFileExists(Template template, DocumentClass templateDocumentClass, Set<Long> documentIds) {
        // With no document class, the file is reported as missing without consulting the set.
        if (templateDocumentClass == null) {
            return false;
        }
        return documentIds.contains(template.getTemplateDefinition().getFileId());
    }

    /**
     * This is a single lookup by file id within the template class, used by delete where no
     * precomputed set exists.
     */
    private boolean getFileExists(long fileId, DocumentClass templateDocumentClass) {
        DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
        WfDocument wfDocument = documentFinder.findByFileId(fileId, templateDocumentClass.getId());
        return Objects.nonNull(wfDocument);
    }

    private static String mapPhraseLocation(TemplatePhraseLocation phraseLocation) {
        return phraseLocation != null ? phraseLocation.getName() : "";
    }

    @Transactional(readOnly = true)
    public List<Template> getAll() {
        return templateDao.getAll();
    }

    @Transactional(readOnly = true)
    public Optional<Template> findByEmailsWithoutFile(String emailFrom, String emailTo) {
        return templateDao.findByEmailsWithoutFile(emailFrom, emailTo);
    }

    @Transactional(readOnly = true)
    public Template getById(long id) {
        // A missing id yields null. delete and detach treat that as a nonexistent template.
        return (Template) templateDao.get(id);
    }

    @Transactional
    public void delete(String userId, long id) {
        Date started = new Date();
        Template template = getById(id);
        if (template == null) {
            // The template's existence is checked before anything is deleted.
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.delete-template.template-does-not-exist"));
        }
        // The file id is read before the row is deleted, because the entity is not used after
        // templateDao.delete.
        long fileId = template.getTemplateDefinition().getFileId();
        templateDao.delete(template);
        DocumentClass templateDocumentClass = getTemplateDocumentClass();
        if (templateDocumentClass == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.application.add-email.status.doc-class-does-not-exist"));
        }
        // Related files are removed only when the template's file is still found in the template
        // document class.
        if (getFileExists(fileId, templateDocumentClass)) {
            removeRelatedFiles(id, fileId, templateDocumentClass);
        }

        logDeleteTemplateAudit(userId, started, true, id);
    }

    private void logDeleteTemplateAudit(String userId, Date started, boolean success, long id) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.template.delete.param.id", id);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_DELETE_TEMPLATE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    @Transactional
    public void detach(String userId, long id) {
        Date started = new Date();
        Template template = getById(id);
        if (template == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.validator.delete-template.template-does-not-exist"));
        }
        DocumentClass templateDocumentClass = getTemplateDocumentClass();
        if (templateDocumentClass == null) {
            throw new IllegalArgumentException(translatorService.translateMessage("efaktura.application.add-email.status.doc-class-does-not-exist"));
        }
        // The old file id is captured before it is overwritten with the -1 "no file" marker.
        // removeRelatedFiles needs it for classes without a template id index.
        long fileId = template.getTemplateDefinition().getFileId();
        template.getTemplateDefinition().setFileId(-1L);
        edit(template);
        removeRelatedFiles(id, fileId, templateDocumentClass);
        logDetachTemplateAudit(userId, started, true, id);
    }

    /**
     * When the class has the template id index, every file carrying this template's id in that
     * index is deleted, and fileId is not used. Only without that index does it fall back to
     * deleting the single fileId.
     */
    private void removeRelatedFiles(long templateId, long fileId, DocumentClass templateDocumentClass) {
        FileService fileService = SpringContext.getBean(FileService.class);
        long templateIdIndexId = getTemplateIdIndexId(templateDocumentClass);
        // -1 is the "not found" value of getTemplateIdIndexId, not a real index id.
        if (templateIdIndexId != -1) {
            Map<Long, Object> indexes = new HashMap<>();
            indexes.put(templateIdIndexId, templateId);
            FileFinder fileFinder = FinderFactory.getFileFinder();
            List<WfFile> docsToRemove = fileFinder.findByIndexes(indexes, templateDocumentClass.getId());
            if (CollectionUtils.isNotEmpty(docsToRemove)) {
                for (WfFile docToRemove : docsToRemove) {
                    fileService.deleteFile(docToRemove.getId());
                }
            }
        } else {
            fileService.deleteFile(fileId);
        }
    }

    private void logDetachTemplateAudit(String userId, Date started, boolean success, long id) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.template.detach.param.id", id);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_DETACH_TEMPLATE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * The class name is read from process data and the constant default is used when it is blank.
     * The result may be null, and every public caller turns that into IllegalArgumentException.
     */
    private static DocumentClass getTemplateDocumentClass() {
        String processTypeName = "pefaktur";
        String taskTypeName = "templatesadministration";
        String processFieldName = "templatesdocclass";
        ProcessDataService processDataService = SpringContext.getBean(ProcessDataService.class);
        String documentClassName = processDataService.getProcessData(processTypeName, taskTypeName, processFieldName);
        if (StringUtils.isBlank(documentClassName)) {
            documentClassName = DEFAULT_TEMPLATE_DOCUMENT_CLASS_NAME;
        }
        DocumentClassService documentClassService = SpringContext.getBean(DocumentClassService.class);
        return documentClassService.getDocumentClass(documentClassName, "indexes");
    }


    /**
     * Returns the id of the first index whose name equals TEMPLATE_ID_INDEX_NAME ignoring case, or
     * -1 when the class has none.
     */
    private long getTemplateIdIndexId(DocumentClass documentClass) {
        for (DocumentClassIndex index : documentClass.getIndexes()) {
            if (StringUtils.equalsIgnoreCase(index.getName(), TEMPLATE_ID_INDEX_NAME)) {
                return index.getId();
            }
        }
        return -1;
    }


    public TemplateDownloadDto download(long fileId, String userId) throws Exception {
        Date started = new Date();
        FileService fileService = SpringContext.getBean(FileService.class);
        // Lookup failures here happen before the try block, so they produce no audit entry.
        WfFile document = fileService.getFile(fileId);
        String fileName = document.getFileName();
        File file = new File(document.getFullPath());
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            TemplateDownloadDto dto = new TemplateDownloadDto();
            dto.setBytes(IOUtils.toByteArray(inputStream));
            dto.setFileName(fileName);

            logDownloadTemplateAudit(userId, started, true,
                    fileId, fileName);

            return dto;
        } catch (Exception exception) {
            // A failed read is still audited with success false, and then the original exception
            // is rethrown unchanged.
            logDownloadTemplateAudit(userId, started, false,
                    fileId, fileName);
            throw exception;
        } finally {
            // closeQuietly also accepts null, which covers the case where the FileInputStream
            // constructor throws before assignment.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private void logDownloadTemplateAudit(String userId, Date started, boolean success, long fileId, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("efaktura.audit.template.download.param.fileid", fileId);
        params.put("efaktura.audit.template.download.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_DOWNLOAD_TEMPLATE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }
    
    public List<PhraseLocationDto> getPhraseLocations() {
    	
    	return Arrays.stream(TemplatePhraseLocation.values()).map(phraseLocation -> {
    		
    		// UNKNOWN gets an empty label and no translation lookup.
    		if (phraseLocation==TemplatePhraseLocation.UNKNOWN) {
    			return new PhraseLocationDto(TemplatePhraseLocation.UNKNOWN.getName(), "");
    		} else {
    			// The translation key is the prefix plus the lowercased enum name, so a name "X_Y"
    			// gives "efaktura.phrase-location.x_y".
    			String translatedName = translatorService.translateMessage("efaktura.phrase-location." + phraseLocation.getName().toLowerCase());
    			return new PhraseLocationDto(phraseLocation.getName(), translatedName);
    		}
    		
    	}).collect(toList());
    }
}
