/*
 * Attaches a configured set of archive documents to one process or activity, and may post a
 * comment there, as one wizard task per unit. execute resolves the target process id and looks up
 * each document by file and class id. It copies the document when copyForEach is set and this is
 * not the first unit, then attaches it and fires the matching archive actions. copyDocument builds
 * a new document from the stored file stream, class, name, description and index values, and
 * getAuditTaskParams reports the unit id and the first-unit flag.
 */
package com.valdador.plugin.wizards.attachdocuments;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.wizards.execution.config.process.ProcessUnit;
import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AttachDocumentsTask implements WizardTask {

    private final SearchResultActionSection.SearchType searchType;
    private final List<DocumentToAttach> documentsToAttach;
    /**
     * True only for the task built from the first unit; that task attaches the original documents,
     * while later tasks may attach copies.
     */
    private final boolean isFirst;
    private final ProcessUnit processUnit;
    private String comment;

    private final DocumentService documentService = ServiceFactory.getDocumentService();
    private final FileService fileService = ServiceFactory.getFileService();
    private final ProcessFinder processFinder = FinderFactory.getProcessFinder();
    private final ActivityFinder activityFinder = FinderFactory.getActivityFinder();
    private final DocumentClassActionService documentClassActionService = ServiceFactory.getDocumentClassActionService();
    private final DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
    private final CommentService commentService = SpringContext.getBean(CommentService.class);

    public AttachDocumentsTask(SearchResultActionSection.SearchType searchType, List<DocumentToAttach> documentsToAttach,
            boolean isFirst, ProcessUnit processUnit, String comment) {
        this.searchType = searchType;
        this.documentsToAttach = documentsToAttach;
        this.isFirst = isFirst;
        this.processUnit = processUnit;
        this.comment = comment;
    }

    @Override
    public String getTaskId() {
        return processUnit.getId();
    }

    @Override
    public TaskExecutionState.TaskExecutionStatus execute(SimpleTaskExecutionState status,
            TaskContext taskContext) throws Exception {
        String userName = taskContext.getLoggedUsername();
        // Stays empty for process searches; the comment step below then falls back to the
        // process's last activity.
        String activityId = "";
        String processId;
        if (searchType == SearchResultActionSection.SearchType.PROCESS) {
            processId = processUnit.getId();
        } else {
            activityId = processUnit.getId();
            processId = processFinder.findProcessIdByActivityId(activityId);
        }
        for (DocumentToAttach documentToAttach : documentsToAttach) {
            WfDocument wfDocument = documentFinder.findByFileId(documentToAttach.getFileId(), documentToAttach.getDocumentClassId());
            // Example: three units and one document with copyForEach set give unit 0 the original
            // and units 1 and 2 each a new copy of their own; without copyForEach all three attach
            // the same document.
            if (documentToAttach.isCopyForEach() && !isFirst) {
                wfDocument = copyDocument(wfDocument, userName);
                // Only a copy is new to the archive, so only a copy triggers the new-document
                // actions, and these run before the attach actions.
                documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
            }
            documentService.attachDocumentToProcess(wfDocument, userName, processId, activityId, true);
            documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.ADD_DOCUMENT_TO_PROCESS);
        }
        // A null, empty or whitespace-only comment skips comment creation entirely.
        if (StringUtils.isNotBlank(this.comment)) {
            Comment comment = new Comment();
            comment.setProcessId(processId);
            // Activity searches use the unit's own activity; process searches put the comment on
            // the last activity found for the process.
            comment.setActivityId(StringUtils.isNotBlank(activityId) ? activityId : activityFinder.findLastActivity(processId).getActivityId());
            comment.setComment(this.comment);
            comment.setTimestamp(new Date().getTime());
            comment.setUserId(userName);
            commentService.createComment(comment);
        }
        return TaskExecutionState.TaskExecutionStatus.EXECUTED;
    }

    private WfDocument copyDocument(WfDocument wfDocument, String userName) throws IOException {
        WfFile wfFile = wfDocument.getFile();
        // try-with-resources closes the stream when the block ends, so addDocument must read it
        // fully before it returns.
        try (InputStream fileInputStream = fileService.getFileInputStream(wfFile.getId())) {
            DocumentDefinition documentDefinition = new DocumentDefinition();
            documentDefinition.setAttachToClosedActivities(true);
            documentDefinition.setDocumentClassId(wfDocument.getDocumentClassId());
            documentDefinition.setUserName(userName);
            documentDefinition.setInputStream(fileInputStream);
            documentDefinition.setFileName(wfFile.getFileName());
            documentDefinition.setDescription(wfFile.getDescription());
            // Each index value is keyed by its index id, so the copy carries the same index data
            // as the source.
            Map<Long, Object> indexes = new HashMap<>();
            for (IndexInfo index : wfDocument.getIndexes()) {
                indexes.put(index.getId(), index.getValue());
            }
            documentDefinition.setIndexes(indexes);
            return documentService.addDocument(documentDefinition);
        }

    }

    @Override
    public Map<String, Object> getAuditTaskParams() {
        Map<String, Object> auditTaskParams = new HashMap<>();
        // The key name records which kind of id the task id is.
        if (searchType == SearchResultActionSection.SearchType.PROCESS) {
            auditTaskParams.put("attachDocuments_processId", getTaskId());
        } else {
            auditTaskParams.put("attachDocuments_activityId", getTaskId());
        }
        auditTaskParams.put("attachDocuments_isFirst", isFirst);
        return auditTaskParams;
    }

}
