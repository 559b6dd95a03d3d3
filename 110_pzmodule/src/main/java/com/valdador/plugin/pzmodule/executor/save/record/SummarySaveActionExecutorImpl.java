/*
 * Builds a summary document from a template and attaches it to the process, replacing earlier
 * summaries of the same document class. The public execute first resolves the configured document
 * class and template and fails with a configuration error if either is missing. It then deletes
 * every process document of that class and runs the archive delete actions for each one. Only if
 * records are attached does it sort them, read the process and activity contexts, resolve the
 * author name and the data source, and generate the new document with ReportGenerator. With no
 * attached records the old summaries are removed and no new one is created.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.talrarex.database.DocumentTemplateTable;
import com.talrarex.util.PlusReportGenerator.ReportGenerator;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.comparator.RecordComparator;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DocumentClassResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.DocumentTemplateResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.SummaryDataSourceResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.SummaryUserNameResolver;
import com.valdador.plugin.pzmodule.service.shark.SharkService;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.CoreServiceFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("summarySaveActionExecutor")
public class SummarySaveActionExecutorImpl implements SaveActionExecutor {
    private static final Logger LOG = Logger.getLogger(SummarySaveActionExecutorImpl.class);

    private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";
    private static final String SAVE_ERROR_MESSAGE = "pzmodule.program.save.error";

    @Autowired
    private DocumentClassResolver documentClassResolver;
    @Autowired
    private DocumentTemplateResolver documentTemplateResolver;
    @Autowired
    private SharkService sharkService;
    @Autowired
    private SummaryUserNameResolver summaryUserNameResolver;
    @Autowired
    private SummaryDataSourceResolver summaryDataSourceResolver;
    @Autowired
    private Translator translator;

    @Override
    public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration,
                        SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords) throws SaveActionExecutorException {
        // Both lookups must succeed before anything is deleted, so a bad configuration leaves
        // existing summaries in place.
        DocumentClass documentClass = getSummaryDocumentClass(saveAction);

        if (documentClass == null) {
            LOG.error("Klasa dokumentow dla zestawienia nie istnieje");
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }

        DocumentTemplateTable documentTemplate = getSummaryDocumentTemplate(saveAction);

        if (documentTemplate == null) {
            LOG.error("Szablon dla zestawienia nie istnieje");
            throw new SaveActionExecutorException(buildConfigurationErrorMessage());
        }

        // Runs outside the try below, so unchecked errors raised while deleting propagate as they
        // are instead of becoming the translated save error.
        removeCurrentSummary(saveAction, saveInfo.getProcessId());

        // Sorting and generation are skipped for a null or empty list, but the deletion above has
        // already happened.
        if (CollectionUtils.isNotEmpty(attachedRecords)) {
            sortRecords(saveAction, attachedRecords);

            try {
                String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();

                execute(sharkTransaction, saveAction, saveInfo, attachedRecords, documentClass, documentTemplate, primaryKeyName);
            } catch (SaveActionExecutorException e) {
                // Rethrown so a specific executor error is not replaced by the generic save error.
                throw e;
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new SaveActionExecutorException(buildSaveErrorMessage());
            }
        }
    }

    private DocumentClass getSummaryDocumentClass(SaveActionDto saveAction) {
        String documentClassName = saveAction.getDocumentClassName();

        return documentClassResolver.resolve(documentClassName);
    }

    private DocumentTemplateTable getSummaryDocumentTemplate(SaveActionDto saveAction) {
        String templateName = saveAction.getTemplateName();

        return documentTemplateResolver.resolve(templateName);
    }

    // Deletes summary documents of the configured class already attached to the process
    private void removeCurrentSummary(SaveActionDto saveAction, String processId) {
        List<WfFile> files = getProcessDocuments(processId);

        if (CollectionUtils.isNotEmpty(files)) {
            for (WfFile file : files) {
                DocumentClass documentClass = file.getDocumentClass();

                if (StringUtils.equals(documentClass.getName(), saveAction.getDocumentClassName())) {
                    removeCurrentSummary(file);
                }
            }
        }
    }

    private List<WfFile> getProcessDocuments(String processId) {
        FileFinder fileService = FinderFactory.getFileFinder();

        return fileService.getDocumentsFromProcess(processId, new String[]{"documentClass"});
    }

    /**
     * The document is deleted first, and then the archive actions for the delete event run with
     * that same document object.
     */
    private void removeCurrentSummary(WfFile file) {
        DocumentService documentService = ServiceFactory.getDocumentService();
        WfDocument document = documentService.getDocument(file.getId());
        documentService.deleteDocument(document);

        DocumentClassActionService documentClassActionService = CoreServiceFactory.getDocumentClassActionService();
        documentClassActionService.executeArchiveActions(document, DocumentEventTypes.DELETE_DOCUMENT_FROM_ARCHIVE);
    }

    /**
     * The sort order is a semicolon-separated column list; "name;date" gives columns [name, date]
     * for RecordComparator. The caller's list is sorted in place, so its new order stays visible
     * after this call. A blank sort order keeps the incoming order.
     */
    private void sortRecords(SaveActionDto saveAction, List<Record> attachedRecords) {
        if (StringUtils.isNotBlank(saveAction.getSortOrder())) {
            String[] columns = saveAction.getSortOrder().split(";");
            RecordComparator comparator = new RecordComparator(columns);

            Collections.sort(attachedRecords, comparator);
        }
    }

    /**
     * Declares Exception because the Shark and report calls throw checked exceptions; the caller
     * converts them into the save error.
     */
    private void execute(SharkTransaction sharkTransaction, SaveActionDto saveAction, SaveInfo saveInfo,
                         List<Record> attachedRecords, DocumentClass documentClass, DocumentTemplateTable documentTemplate, String primaryKeyName) throws Exception {
        String processId = saveInfo.getProcessId();
        String activityId = saveInfo.getActivityId();

        Map<String, Object> processContext = getProcessContext(sharkTransaction, processId);
        Map<String, Object> activityContext = getActivityContext(sharkTransaction, processId, activityId);
        // The author name is resolved from the process context, while the data source below is
        // built from the activity context and the sorted records.
        String summaryUserName = summaryUserNameResolver.resolve(sharkTransaction, saveAction, saveInfo, processContext);
        Map<String, Map<String, Object>> dataSource = summaryDataSourceResolver.resolve(saveAction, saveInfo, attachedRecords, activityContext, primaryKeyName);
        ReportGenerator reportGenerator = new ReportGenerator();
        // The new file is requested with attach-to-process set, which makes it a process document
        // that a later save can find and delete through removeCurrentSummary.
        reportGenerator.setAttachToProcess(true);
        // A null horizontal orientation flag counts as false through BooleanUtils.isTrue.
        reportGenerator.addFileFromXMLTemplate(sharkTransaction, processId, activityId, documentClass.getId(), documentTemplate.getId(),
                saveAction.getDescription(), dataSource, summaryUserName, BooleanUtils.isTrue(saveAction.getHorizontalOrientation()));
    }

    private Map<String, Object> getProcessContext(SharkTransaction sharkTransaction, String processId)
            throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getProcessContext(sharkTransaction, processId);
    }

    private Map<String, Object> getActivityContext(SharkTransaction sharkTransaction, String processId, String activityId)
            throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getActivityContext(sharkTransaction, processId, activityId);
    }

    private String buildConfigurationErrorMessage() {
        return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
    }

    private String buildSaveErrorMessage() {
        return translator.translateMessage(SAVE_ERROR_MESSAGE);
    }

}
