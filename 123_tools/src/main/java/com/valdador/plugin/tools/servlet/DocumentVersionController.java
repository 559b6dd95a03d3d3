/*
 * Serves the version histories of archived documents under /docs/version, with one string map per
 * stored file version. Both endpoints go through readInfoFromDocClass. It opens a transaction on
 * the Hibernate transaction manager, loads the document by id and class id, and walks from its
 * newest file back through each parent file. The GET path reads one document named in the URL. The
 * POST path asks DocumentFinder for the documents of a process activity, keeps those whose class
 * is among the requested ones, and joins their histories in the order the finder returns the
 * documents.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.transaction.TransactionManagerFactory;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/docs/version")
public class DocumentVersionController {

    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private DocumentClassService docClassService;

    /**
     * The total equals the number of rows returned, so a document that is not found gives an empty
     * list and total 0.
     */
    @RequestMapping(value = "{classId}/{docId}/info", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getInfoVersionsFromCurrentDoc(@PathVariable("classId") final Long docClassId,
                                                                            @PathVariable("docId") final Long docId) {
        CountedResult<Map<String, String>> cResult = new CountedResult<>();
        List<Map<String, String>> data = readInfoFromDocClass(docClassId, docId);
        cResult.setData(data);
        cResult.setTotal(data.size());
        return cResult;
    }

    @RequestMapping(value = "/info", method = RequestMethod.POST)
    @ResponseBody
    public CountedResult<Map<String, String>> getInfoVersionFormProcessDoc(@RequestParam("documentclassnames") String[] docClassNames,
                                                                           @RequestParam("processid") String processId,
                                                                           @RequestParam("activityid") String activityId) {
        CountedResult<Map<String, String>> cResult = new CountedResult<>();
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        List<WfDocument> activityDocuments = documentFinder.getDocumentsFromActivity(processId, activityId, "documentClass");
        // Each entry of documentclassnames may be a class name or a numeric id. Both become ids in
        // one set, where duplicates collapse and the membership test below is a set lookup.
        Set<Long> docClassIds = Arrays.stream(docClassNames).mapToLong(this::getDocumentClassId).boxed().collect(Collectors.toSet());
        for (WfDocument wfDocument : activityDocuments) {
            // Only documents whose class id is in the set are read; documents of other classes in
            // the activity are skipped.
            if (docClassIds.contains(wfDocument.getDocumentClassId())) {
                data.addAll(readInfoFromDocClass(wfDocument.getDocumentClassId(), wfDocument.getId()));
            }
        }

        cResult.setData(data);
        cResult.setTotal(data.size());
        return cResult;
    }

    /**
     * Resolves a name to its class id. When no class has that name, the text itself is parsed as
     * an id, so "42" yields 42, and an unknown non-numeric name throws NumberFormatException out
     * of the request.
     */
    private Long getDocumentClassId(String docClassName) {
        DocumentClass docClass = docClassService.getDocumentClass(docClassName);
        return docClass != null ? docClass.getId() : Long.parseLong(docClassName);
    }

    private List<Map<String, String>> readInfoFromDocClass(final Long documentClassId, final Long documentId) {
        // SimpleDateFormat holds mutable state, so each call builds its own formatters instead of
        // sharing them across concurrent requests.
        Format dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Format dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, String>> data = new ArrayList<>();

        PlatformTransactionManager hibernateTransactionManager = TransactionManagerFactory.getHibernateTransactionManager();
        TransactionTemplate template = new TransactionTemplate(hibernateTransactionManager);
        // The document, its versions, its files and its class are all read inside this one
        // transaction callback. Rows are added to the outer list, which is returned once execute
        // has finished.
        template.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                WfDocument currentDocument = documentFinder.getDocument(documentId, documentClassId);
                if (currentDocument != null) {
                    // The walk starts at the newest file and follows getParentFile() until that
                    // returns null, so rows come newest first: versions 3, 2 and 1 give three rows
                    // in that order. A null newest file gives no rows.
                    WfFile wfFile = currentDocument.getVersion().getNewestFile();
                    Map<String, String> oneInfoVersion = null;
                    while (wfFile != null) {
                        oneInfoVersion = new HashMap<>();
                        oneInfoVersion.put("docId", Long.toString(currentDocument.getId()));
                        oneInfoVersion.put("version", Long.toString(wfFile.getVersion().getVersion()));
                        oneInfoVersion.put("uploader", wfFile.getUploader());
                        oneInfoVersion.put("comment", wfFile.getVersion().getComment());
                        // Both date fields come from the same file date, one as yyyy-MM-dd and one
                        // with the time of day added.
                        oneInfoVersion.put("fileDate", dateFormatter.format(wfFile.getFileDate()));
                        oneInfoVersion.put("fileDateTime", dateTimeFormatter.format(wfFile.getFileDate()));
                        oneInfoVersion.put("fileName", wfFile.getFileName());
                        oneInfoVersion.put("fileId", Long.toString(wfFile.getId()));
                        oneInfoVersion.put("documentClassName", wfFile.getDocumentClass().getName());

                        data.add(oneInfoVersion);
                        wfFile = wfFile.getVersion().getParentFile();
                    }
                }
            }
        });

        return data;
    }

}
