/*
 * Spring component that wraps the archive services for common document tasks: replacing a
 * document's content with a new file version, creating a document whose indexes are given by name,
 * picking a process activity's documents of one class, sorting documents by file name and finding
 * a class by name or numeric id. addDocumentAsNewVersion copies the existing document's metadata
 * and index values into a definition through createNewDocumentDefinition and getIdnexes, then runs
 * the file through an optional cancel-checkout, a checkout and a checkin. addNewWfDocument relies
 * on setIndexies to turn index names into the class's index ids before the document service stores
 * it.
 */
package com.valdador.plugin.tools.docutils;

import com.valdador.plugin.tools.until.CreatorSettings;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.workflow.application.ApplicationContext;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class DocUtils {

    private static final Logger log = LoggerFactory.getLogger(DocUtils.class);

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private DocumentClassService docClassService;
    @Autowired
    private FileService fileService;

    public void addDocumentAsNewVersion(WfDocument wfDocument, InputStream is, ApplicationContext appContext) throws Exception {
        // With an active user context the current user is the author; otherwise the admin name
        // from CreatorSettings is used, both in the definition and as the checkout owner.
        String userName = (UserContext.isActive()) ? UserContext.current().getUser().getUserName() : CreatorSettings.getAdminUserName();
        // The definition is built before any checkout, so it takes the document's class, name,
        // description and index values as they are now.
        DocumentDefinition docDefinition = createNewDocumentDefinition(wfDocument, is, appContext, userName);
        Long originalDocumentFileId = wfDocument.getFile().getId();
        String currentDocState = fileService.getVersionForFile(originalDocumentFileId).getState();
        // A version still in edit state has its checkout cancelled first, so the checkOut below
        // starts from a released file; the state string is compared with the enum constant's
        // string form.
        if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(originalDocumentFileId);
        }
        fileService.checkOut(originalDocumentFileId, userName);
        // Because createNewDocumentDefinition sets saveAsNewVersion to true, the checkin stores
        // the stream as a new version of the same file id rather than a new document.
        fileService.checkIn(docDefinition, originalDocumentFileId, "");
    }

    /**
     * Keeps only the current activity's documents whose class id equals the id of the named class,
     * in the order the finder returned them; an empty activity gives an empty list.
     */
    public List<WfDocument> getDocumentsFromProcessAndClass(String docClassName, ApplicationContext appContext) {
        List<WfDocument> docsFromProces = new ArrayList<>();
        List<WfDocument> tempList = documentFinder.getDocumentsFromActivity(appContext.getProcessId(), appContext.getActivityId(), "documentClass");
        DocumentClass docCass = docClassService.getDocumentClass(docClassName);
        for (WfDocument wfDocument : tempList) {
            // Both ids are compared with equals, so boxed Long values match by value, not by
            // reference.
            if (wfDocument.getDocumentClassId().equals(docCass.getId())) {
                docsFromProces.add(wfDocument);
            }
        }
        return docsFromProces;
    }

    private DocumentDefinition createNewDocumentDefinition(WfDocument wfDocument, InputStream is, ApplicationContext appContext, String userName) throws FileNotFoundException {
        WfFile orgFile = wfDocument.getFile();
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(wfDocument.getDocumentClassId());
        definition.setFileName(orgFile.getFileName());
        definition.setDescription(orgFile.getDescription());
        definition.setUserName(userName);
        definition.setIndexes(getIdnexes(wfDocument));
        definition.setInputStream(is);
        definition.setProcessId(appContext.getProcessId());
        definition.setSaveAsNewVersion(true);
        return definition;
    }

    /**
     * A blank or null userName falls back to the literal "admin". An unknown class name fails the
     * Assert with IllegalArgumentException before anything is stored.
     */
    public WfDocument addNewWfDocument(String documentClasName, String fileName, String description, String processId, String userName, FileInputStream is, Map<String,String> saveNewIndexes, boolean saveAsNewVersion) {
        DocumentClass docCass = docClassService.getDocumentClass(documentClasName);
        Assert.notNull(docCass, "Document class " + documentClasName + " was not found");

        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(docCass.getId());
        definition.setFileName(fileName);
        definition.setInputStream(is);
        definition.setProcessId(processId);
        definition.setUserName(StringUtils.isBlank(userName) ? "admin" : userName);
        definition.setDescription(description);
        // An empty index map makes setIndexies return null, so the definition then carries no
        // indexes.
        definition.setIndexes(setIndexies(saveNewIndexes, documentClasName));
        definition.setSaveAsNewVersion(saveAsNewVersion);

        return documentService.addDocument(definition);
    }

    /**
     * Maps each index id of the document to its current value; if an id appears twice, the later
     * value wins.
     */
    private Map<Long, Object> getIdnexes(WfDocument wfDocument) {
        Map<Long, Object> indexes = new HashMap<>();
        for (IndexInfo indexInfo : wfDocument.getIndexes()) {
            indexes.put(indexInfo.getId(), indexInfo.getValue());
        }
        return indexes;
    }

    /**
     * Walks the class's declared indexes and keeps only the names present in the input, keyed by
     * index id, with values left as strings; names the class does not declare are silently
     * dropped. Example: {"Invoice no" -> "F/1"} with a class index "Invoice no" of id 7 gives {7
     * -> "F/1"}. An empty input returns null without looking up the class.
     */
    public Map<Long, Object> setIndexies(Map<String, String> indexNameAndValue, String documentClassName) {
        if (indexNameAndValue.isEmpty()) {
            return null;
        }
        Map<Long, Object> newIndexes = new HashMap<>();
        DocumentClass docClass = docClassService.getDocumentClass(documentClassName, "indexes");
        Assert.notNull(docClass, "Document Class " + documentClassName + " was not found");

        for (DocumentClassIndex documentClassIndex : docClass.getIndexes()) {
            String indexName = documentClassIndex.getName();
            if (indexNameAndValue.containsKey(indexName)) {
                newIndexes.put(documentClassIndex.getId(), indexNameAndValue.get(indexName));
            }
        }
        return newIndexes;
    }

    public void sortWfDocumentsByName(List<WfDocument> documents) {
        // Sorts the given list in place by file name in natural String order, which is
        // case-sensitive.
        documents.sort(Comparator.comparing(o -> o.getFile().getFileName()));
    }

    @SneakyThrows
    public DocumentClass getDocumentClass(String docClassNameOrId) {
        try {
            DocumentClass docClass;
            docClass = docClassService.getDocumentClass(docClassNameOrId);
            if (docClass == null) {
                docClass = docClassService.get(Long.parseLong(docClassNameOrId));
            }
            return docClass;
        } catch (Exception nfe) {
            throw new Exception("DocumentClass " + docClassNameOrId + " not found", nfe);
        }
    }
}
