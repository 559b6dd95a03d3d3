/*
 * Updates archive file indexes for files whose records were attached to or detached from a
 * process, but only when the configured search location is a document class. The public execute
 * reads the activity context from Shark and collects one or two document class names. For each
 * class it splits file IDs into currently attached ones (from the attached records) and detached
 * ones (initially attached minus currently attached). For every such file it asks IndexesResolver
 * for an index map, tagged ATTACH or DETACH, and writes any non-empty map through FileService.
 * Failures other than SaveActionExecutorException are logged and replaced by a translated save
 * error.
 */
package com.valdador.plugin.pzmodule.executor.save.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DocumentClassResolver;
import com.valdador.plugin.pzmodule.resolver.recordsaver.IndexesResolver;
import com.valdador.plugin.pzmodule.service.shark.SharkService;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("saveIndexesSaveActionExecutor")
public class SaveIndexesSaveActionExecutorImpl implements SaveActionExecutor {
    private static final Logger LOG = Logger.getLogger(SaveIndexesSaveActionExecutorImpl.class);

    private static final String SAVE_ERROR_MESSAGE = "pzmodule.program.save.error";

    @Autowired
    private SharkService sharkService;
    @Autowired
    private ConfigurationResolver configurationResolver;
    @Autowired
    private DocumentClassResolver documentClassResolver;
    @Autowired
    private IndexesResolver indexesResolver;
    @Autowired
    private Translator translator;

    @Override
    public void execute(SharkTransaction sharkTransaction, Session session, ConfigurationDto configuration, SaveActionDto saveAction, SaveInfo saveInfo,
                        List<Record> attachedRecords) throws SaveActionExecutorException {
        // For any other location type the method returns without doing anything and without an
        // error.
        if (isDocumentClassRecordLocation(configuration)) {
            try {
                Map<String, Object> activityContext = getActivityContext(sharkTransaction, saveInfo.getProcessId(), saveInfo.getActivityId());
                List<String> documentClassNames = getDocumentClassNames(configuration);
                String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();

                execute(documentClassNames, saveAction, saveInfo, attachedRecords, activityContext, primaryKeyName);
            } catch (SaveActionExecutorException e) {
                throw e;
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                // Any other failure, including a NumberFormatException from a non-numeric file ID
                // or a Shark connection error, ends here as the translated save error.
                throw new SaveActionExecutorException(buildSaveErrorMessage());
            }
        }
    }

    private boolean isDocumentClassRecordLocation(ConfigurationDto configuration) {
        RecordLocation recordLocation = RecordLocation.getByName(configuration.getSearch().getLocation().getType());

        return recordLocation.equals(RecordLocation.DOCUMENT_CLASS);
    }

    private Map<String, Object> getActivityContext(SharkTransaction sharkTransaction, String processId, String activityId) throws BaseException, ConnectFailed, NotConnected {
        return sharkService.getActivityContext(sharkTransaction, processId, activityId);
    }

    /**
     * Not-attached name first, then the attached name only if it differs; for example "A" and "B"
     * give [A, B], and "A" and "A" give [A], so one class is never processed twice.
     * StringUtils.equals is null-safe and treats two nulls as equal.
     */
    private List<String> getDocumentClassNames(ConfigurationDto configuration) {
        List<String> names = new ArrayList<>();

        String notAttachedName = configurationResolver.resolveSearchLocationName(configuration, false);
        String attachedName = configurationResolver.resolveSearchLocationName(configuration, true);

        names.add(notAttachedName);

        if (!StringUtils.equals(notAttachedName, attachedName)) {
            names.add(attachedName);
        }

        return names;
    }

    private void execute(List<String> documentClassNames, SaveActionDto saveAction, SaveInfo saveInfo,
                         List<Record> attachedRecords, Map<String, Object> activityContext, String primaryKeyName)
            throws SaveActionExecutorException {
        // The attached and detached ID lists do not depend on the class, so each class gets the
        // same file IDs; within a class, ATTACH updates always run before DETACH updates.
        for (String documentClassName : documentClassNames) {
            DocumentClass documentClass = documentClassResolver.resolve(documentClassName);
            List<String> attachedFileIds = getFileIds(attachedRecords);
            List<String> detachedFileIds = getDetachedFileIds(saveInfo, attachedFileIds);

            // Each phase is skipped when its list is empty, so an unchanged set of attachments
            // with no records does no index writes.
            if (CollectionUtils.isNotEmpty(attachedFileIds)) {
                execute(saveAction, saveInfo, attachedRecords, activityContext, documentClass, attachedFileIds, SaveActionParameterType.ATTACH, primaryKeyName);
            }

            if (CollectionUtils.isNotEmpty(detachedFileIds)) {
                execute(saveAction, saveInfo, attachedRecords, activityContext, documentClass, detachedFileIds, SaveActionParameterType.DETACH, primaryKeyName);
            }
        }
    }

    private void execute(SaveActionDto saveAction, SaveInfo saveInfo, List<Record> attachedRecords, Map<String, Object> activityContext, DocumentClass documentClass,
                         List<String> fileIds, SaveActionParameterType acceptedParameterType, String primaryKeyName) throws SaveActionExecutorException {
        FileService fileService = ServiceFactory.getFileService();

        for (String fileId : fileIds) {
            // The resolver is called once per file ID but is not passed the ID; the map it returns
            // is written to the current file.
            Map<Long, Object> indexes = indexesResolver.resolve(saveAction, saveInfo, attachedRecords, activityContext, documentClass, acceptedParameterType, primaryKeyName);

            // An empty or null map means nothing to change, so changeFileIndexes is not called for
            // that file.
            if (MapUtils.isNotEmpty(indexes)) {
                fileService.changeFileIndexes(Long.valueOf(fileId), indexes);
            }
        }
    }

    /**
     * Returns a new mutable list, empty for a null or empty input, holding one "fileid" value per
     * record in record order.
     */
    private List<String> getFileIds(List<Record> records) {
        List<String> fileIds = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(records)) {
            for (Record record : records) {
                fileIds.add(getFileId(record));
            }
        }

        return fileIds;
    }

    private String getFileId(Record record) {
        return record.getValue("fileid");
    }

    // Files that were attached initially but are no longer attached
    private List<String> getDetachedFileIds(SaveInfo saveInfo, List<String> attachedFileIds) {
        // Example: initially attached [1, 2, 3] and attached [2, 4] give [1, 3].
        // List.remove(Object) drops only the first match, so an ID listed twice initially but
        // attached now still appears once in the result.
        List<String> detachedFileIds = getFileIds(saveInfo.getInitiallyAttachedRecords());

        if (CollectionUtils.isNotEmpty(attachedFileIds)) {
            for (String attachedFileId : attachedFileIds) {
                detachedFileIds.remove(attachedFileId);
            }
        }

        return detachedFileIds;
    }

    private String buildSaveErrorMessage() {
        return translator.translateMessage(SAVE_ERROR_MESSAGE);
    }

}
