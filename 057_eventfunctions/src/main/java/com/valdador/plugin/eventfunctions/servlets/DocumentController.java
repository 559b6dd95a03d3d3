/*
 * A Spring MVC controller under "document" that serves the document archive over HTTP. It lists
 * and pages document classes and their indexes, uploads base64 content as a new document or as a
 * new version of an existing file, links documents to process activities and unlinks them, and
 * moves documents to another class. A move reads the version chain from the current file back
 * through its parent files. It re-adds the oldest version in the target class, checks in each
 * newer version on top, deletes the old chain, and then writes index values through the returned
 * map of old file id to new file id. The injected services and two static fields are the only
 * state the requests share.
 */
package com.valdador.plugin.eventfunctions.servlets;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.eventfunctions.servlets.dto.AddBase64DocumentRequestDto;
import com.valdador.plugin.eventfunctions.servlets.dto.AddBase64DocumentResponseDto;
import com.valdador.plugin.eventfunctions.servlets.dto.DocumentClassChangeAndSetIndexesRequestDto;
import com.valdador.plugin.eventfunctions.servlets.dto.DocumentClassDto;
import com.valdador.plugin.eventfunctions.servlets.dto.DocumentClassIndexDto;
import com.valdador.plugin.eventfunctions.servlets.dto.IndexMapDto;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("document")
public class DocumentController {

    private static final Logger log = LoggerFactory.getLogger(DocumentController.class);
    /**
     * Read once when the class loads. Uploads use it as the uploader, rebuilt versions use it as
     * the checkout user, and attaching falls back to it when no username is given.
     */
    private static final String DEFAULT_ADMINISTRATOR_USERNAME = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME");

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private FileService fileService;
    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;
    @Autowired
    private DocumentClassActionService documentClassActionService;
    @Autowired
    private ActivityDocumentService activityDocumentService;

    /**
     * Moves each requested file to the target class and then writes its indexes, returning a map
     * from each original file id to its resulting file id.
     */
    @RequestMapping(value = "changeDocumentClassAndSetIndexes", method = RequestMethod.POST, produces = "application/json; charset=utf-8")
    public @ResponseBody
    Map<Long, Long> changeDocumentClassAndSetIndexes(@RequestBody DocumentClassChangeAndSetIndexesRequestDto request) {
        // The set removes repeated ids, so a file listed twice is moved only once.
        Set<Long> uniqueFileIdsSet = new HashSet<>(Arrays.asList(request.getFileIds()));
        Long[] uniqueFilteredFileIds = getFileIdsContainingDocumentClasses(uniqueFileIdsSet, request.getFilterByDocumentClass());
        Map<Long, Long> idPairs = new HashMap<>();
        for (int i = 0; i < uniqueFilteredFileIds.length; i++) {
            changeDocumentClass(request.getProcessId(), uniqueFilteredFileIds[i], request.getTargetDocumentClass(), idPairs);
        }
        // Only files that ended up in idPairs get their indexes written. The index map is looked
        // up by the original file id, because that is the request's key.
        for (Map.Entry<Long, Long> entry : idPairs.entrySet()) {
            changeDocumentIndexes(entry.getValue(), request.getFileIdIndexMapDto().get(entry.getKey()));
        }
        return idPairs;
    }

    /**
     * Maps one page of entities to DTOs and keeps the total, so callers still see the full match
     * count.
     */
    private <T, R> CountedResult<R> convertToDto(CountedResult<T> indicesCountedResult, Function<? super T, ? extends R> mapper) {
        List<R> data = indicesCountedResult.getData().stream().map(mapper).collect(Collectors.toList());
        return new CountedResult(indicesCountedResult.getTotal(), data);
    }

    /**
     * The value is first taken as a class name. If no class has that name, it must be a numeric
     * id. For example, "42" with no class named "42" gives 42, while an unknown non-numeric name
     * makes parseLong throw NumberFormatException.
     */
    private Long getDocumentClassId(String documentClass) {
        DocumentClass docClass = documentClassService.getDocumentClass(documentClass);
        return docClass == null ? Long.parseLong(documentClass) : docClass.getId();
    }

    /**
     * Rejects a blank class before any lookup, so the caller gets a clear IllegalArgumentException
     * instead of a parse failure.
     */
    private Long resolveDocumentClassId(AddBase64DocumentRequestDto requestDto) {
        if (StringUtils.isBlank(requestDto.getDocumentClass())) {
            throw new IllegalArgumentException("documentClass is required");
        }
        return getDocumentClassId(requestDto.getDocumentClass());
    }

    /**
     * Filters class names case-insensitively, sorts them by name, then returns the slice from
     * start of at most limit items.
     */
    @RequestMapping(value = "classes", method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<DocumentClassDto> getDocumentClasses(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        List<DocumentClass> documentClasses = documentClassService.getAll().stream()
                .filter(documentClass -> StringUtils.isBlank(query) || StringUtils.containsIgnoreCase(documentClass.getName(), query))
                .sorted(Comparator.comparing(DocumentClass::getName))
                .collect(Collectors.toList());
        CountedResult<DocumentClass> result = new CountedResult<>();

        // With 5 matches: start 3 and limit 10 gives subList(3,5), which is two items. Start 5
        // gives an empty subList(5,5), and start 6 takes the empty-list branch. A negative start
        // makes subList throw.
        if (documentClasses.size() >= start) {
            result.setData(documentClasses.subList(start, Integer.min(start + limit, documentClasses.size())));
        } else {
            result.setData(Collections.emptyList());
        }

        // The total counts all filtered classes, not just the returned page.
        result.setTotal(documentClasses.size());
        return convertToDto(result, DocumentClassDto::new);

    }

    @ResponseBody
    @RequestMapping(value = "documentClassById", method = RequestMethod.GET)
    public ResponseEntity<DocumentClassDto> getDocumentClassById(@RequestParam long id) {
        DocumentClass documentClass = documentClassService.get(id);
        if (documentClass == null) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<>(new DocumentClassDto(documentClass), HttpStatus.OK);
    }

    @ResponseBody
    @RequestMapping(value = "classes/{documentClass}/indices", method = RequestMethod.GET)
    public CountedResult<DocumentClassIndexDto> getDocumentClassIndexes(@PathVariable String documentClass,
            @RequestParam(required = false) String query,
            @RequestParam(required = false) Integer start,
            @RequestParam(required = false) Integer limit) {
        Long docClassId = getDocumentClassId(documentClass);
        List<DocumentClassIndex> indices = documentClassIndexFinder.findByDocumentClass(docClassId)
                .stream().filter(documentClassIndex -> StringUtils.isBlank(query) || StringUtils.containsIgnoreCase(documentClassIndex.getName(), query))
                .sorted(Comparator.comparing(DocumentClassIndex::getName))
                .collect(Collectors.toList());
        CountedResult<DocumentClassIndex> result = new CountedResult<>();
        // Paging applies only when both start and limit are present. Otherwise every matching
        // index is returned in one page.
        if (start != null && limit != null) {

            if (indices.size() >= start) {
                result.setData(indices.subList(start, Integer.min(start + limit, indices.size())));
            } else {
                result.setData(Collections.emptyList());
            }

            result.setTotal(indices.size());

            return convertToDto(result, DocumentClassIndexDto::new);
        }
        result.setData(indices);
        result.setTotal(indices.size());
        return convertToDto(result, DocumentClassIndexDto::new);
    }

    @ResponseBody
    @RequestMapping(value = "addBase64Document", method = RequestMethod.POST, produces = "application/json; charset=utf-8", consumes = "application/json")
    public AddBase64DocumentResponseDto addBase64Document(@RequestBody AddBase64DocumentRequestDto requestDto) throws Exception {
        // The MIME decoder accepts input that is broken into lines.
        byte[] bytes = Base64.getMimeDecoder().decode(requestDto.getBase64Input());
        String newVersionMode = requestDto.getNewVersionMode();
        // Only the mode "none" turns off saveAsNewVersion. Any other value sets it, even when
        // getWfDocument falls back to adding a plain document.
        boolean saveAsNewVersion = !newVersionMode.equalsIgnoreCase("none");

        Long documentClassId = resolveDocumentClassId(requestDto);
        // No process or activity id goes into the definition; attaching is a separate step below.
        // The request's indices map must not be null, since the builder calls isEmpty on it.
        DocumentDefinition documentDefinition = createNewDocumentDefinition(
                documentClassId,
                new ByteArrayInputStream(bytes),
                requestDto.getDocumentName(),
                requestDto.getDocumentDescription(),
                DEFAULT_ADMINISTRATOR_USERNAME,
                null,
                null,
                saveAsNewVersion,
                requestDto.getIndices()
        );

        WfDocument addedDocument = getWfDocument(requestDto, newVersionMode, documentDefinition);

        // Boolean.TRUE.equals treats a missing flag as false.
        if (Boolean.TRUE.equals(requestDto.getAttachDocumentToProcess())) {
            String attachUser = StringUtils.isNotBlank(requestDto.getAttachUsername()) ? requestDto.getAttachUsername() : DEFAULT_ADMINISTRATOR_USERNAME;
            documentService.attachDocumentToProcess(addedDocument, attachUser, requestDto.getProcessId(), requestDto.getActivityId());
        }

        if (Boolean.TRUE.equals(requestDto.getExecuteDocumentClassActions())) {
            documentClassActionService.executeArchiveActions(addedDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
        }

        // The name is read back from the stored document's class, because the request may give the
        // class by name or by id.
        String documentClassName = documentClassService.get(addedDocument.getDocumentClassId()).getName();

        return AddBase64DocumentResponseDto.builder()
                .documentClassName(documentClassName)
                .fileId(addedDocument.getFile().getId())
                .build();
    }

    @ResponseBody
    @RequestMapping(value = "/attachDocumentToProcess", method = RequestMethod.POST)
    public boolean attachDocumentToProcess(@RequestParam long fileId, @RequestParam String username, @RequestParam String processId, @RequestParam String activityId) {
        try {
            ActivityDocument activityDocument = activityDocumentService.getActivityDocument(fileId, activityId);
            if (activityDocument != null) {
                return true;
            }
            // The "documentClass" fetch is loaded here because the next lookup needs the file's
            // class id.
            WfFile file = fileService.getFile(fileId, "documentClass");
            if (file == null) {
                log.error("File not found (ID: {}", fileId);
                return false;
            }
            WfDocument wfDocument = documentFinder.findByFileId(fileId, file.getDocumentClass().getId());
            if (wfDocument != null) {
                documentService.attachDocumentToProcess(wfDocument, username, processId, activityId);
                return true;
            } else {
                log.error("Document not found (file ID: {})", fileId);
                return false;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }

    @ResponseBody
    @RequestMapping(value = "/detachDocumentFromProcess", method = RequestMethod.POST)
    public boolean detachDocumentFromProcess(@RequestParam long fileId, @RequestParam String processId, @RequestParam String activityId) {
        try {
            ActivityDocument activityDocument = activityDocumentService.getActivityDocument(fileId, activityId);
            if (activityDocument == null) {
                log.error("Document not found (file ID: {})", fileId);
                return false;
            }
            activityDocumentService.detachDocument(fileId, processId);
            return true;
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }


    /**
     * "fileId" mode versions the given file. "documentId" mode first resolves the document's
     * current file within the request's class and versions that. Every other case, including a
     * version mode without its id, adds a new document.
     */
    private WfDocument getWfDocument(AddBase64DocumentRequestDto requestDto, String newVersionMode, DocumentDefinition documentDefinition) throws Exception {
        WfDocument addedDocument;
        if (newVersionMode.equalsIgnoreCase("fileId") && requestDto.getNewVersionFileId() != null) {
            addedDocument = addNewDocumentVersion(requestDto.getNewVersionFileId(), documentDefinition);
        } else if (newVersionMode.equalsIgnoreCase("documentId") && requestDto.getNewVersionDocumentId() != null) {
            Long latestFileId = documentFinder.getDocument(requestDto.getNewVersionDocumentId(), resolveDocumentClassId(requestDto)).getFile().getId();
            addedDocument = addNewDocumentVersion(latestFileId, documentDefinition);
        } else {
            addedDocument = addDocument(documentDefinition);
        }
        return addedDocument;
    }

    /**
     * A file already in edit state is checked back in by cancelling its checkout first, so the
     * checkout below can succeed. checkIn returns the new version's id, which is then used to load
     * the document.
     */
    private WfDocument addNewDocumentVersion(Long fileId, DocumentDefinition documentDefinition) throws Exception {
        String currentDocState = fileService.getVersionForFile(fileId).getState();
        if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(fileId);
        }
        fileService.checkOut(fileId, documentDefinition.getUserName());
        long newestDocumentVersionId = fileService.checkIn(documentDefinition, fileId, "");
        return documentService.getDocument(newestDocumentVersionId);
    }

    /**
     * With no class filter, all unique ids pass. Otherwise a file is kept when its document's
     * class id equals that of any named class. The class is looked up again for every file.
     */
    private Long[] getFileIdsContainingDocumentClasses(Set<Long> fileIds, String[] documentClasses) {
        if (documentClasses == null || documentClasses.length == 0) {
            return fileIds.toArray(new Long[0]);
        }
        return fileIds.stream().filter(
                fileId -> Arrays.stream(documentClasses).anyMatch(
                        documentClass -> documentClassService.getDocumentClass(documentClass).getId().equals(documentService.getDocument(fileId).getDocumentClassId())
                )
        ).toArray(Long[]::new);
    }

    /**
     * A file already in the target class maps to itself. Otherwise its version chain is copied
     * into the target class and the original is deleted. Failures are logged per file, so one bad
     * file does not stop the rest.
     */
    private void changeDocumentClass(String processId, Long fileId, String targetDocumentClassString, Map<Long, Long> idPairs) {
        DocumentClass targetDocumentClass = documentClassService.getDocumentClass(targetDocumentClassString);
        try {
            WfDocument wfDocument = documentService.getDocument(fileId);
            if (!wfDocument.getDocumentClassId().equals(targetDocumentClass.getId())) {
                log.info("Working on file id: " + fileId);
                // The "version" and "documentClass" fetches are needed to walk parent files and to
                // read the source class name.
                WfFile wfFile = fileService.getFile(wfDocument.getFile().getId(), "version", "documentClass");
                List<WfFile> wfFileAllVersion = getAllFileVersions(wfFile);
                Long tempDocId;
                try {
                    log.info("Creating a new document");
                    // getAllFileVersions lists newest first, so the last element is the oldest
                    // version, which becomes the base document.
                    WfFile oneFile = wfFileAllVersion.get(wfFileAllVersion.size() - 1);
                    DocumentDefinition documentDefinition = createNewDocumentDefinition(targetDocumentClass, oneFile, processId, oneFile.getDocumentClass().getName());
                    WfDocument firstNewDoc = addDocument(documentDefinition);
                    tempDocId = firstNewDoc.getFile().getId();
                    // Checks in from the second-oldest to the newest, each on top of the id the
                    // previous check-in returned. For [v3,v2,v1], v1 is added, then v2 at i=1 and
                    // v3 at i=0, which keeps the original order.
                    for (int i = wfFileAllVersion.size() - 2; i >= 0; i--) {
                        log.info("Attaching document version");
                        tempDocId = addNextVersionDoc(processId, targetDocumentClass, DEFAULT_ADMINISTRATOR_USERNAME, wfFileAllVersion.get(i), tempDocId, oneFile.getDocumentClass().getName());
                    }
                    // The value is the new document's first file id, not the id of the last
                    // checked-in version. Recording it before the delete means the pair is kept
                    // even if the delete fails.
                    idPairs.put(wfDocument.getFile().getId(), firstNewDoc.getFile().getId());
                    log.info("Deleting document with id: " + wfDocument.getId() + " from class with id " + wfDocument.getDocumentClassId());
                    // The originals are deleted only after every version was copied. If a copy
                    // step throws, the new document stays and the original chain is not deleted.
                    documentService.deleteAllDocumentVersions(wfDocument);
                } catch (Exception e) {
                    log.info("Incorrect file with id: " + wfDocument.getFile().getId());
                    log.error(e.getMessage(), e);
                }
            } else {
                idPairs.put(wfDocument.getFile().getId(), wfDocument.getFile().getId());
            }
        } catch (Exception e) {
            log.info("Incorrect file with id: " + fileId);
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Null values are skipped, so those indexes keep their current values. All changes are saved
     * in one updateDocument call.
     */
    private void changeDocumentIndexes(Long fileId, IndexMapDto[] indexes) {
        try {
            WfDocument wfDocument = documentService.getDocument(fileId);
            for (IndexMapDto indexMapDto : indexes) {
                if (indexMapDto.getIndexValue() != null) {
                    wfDocument.setIndexValue(indexMapDto.getIndexName(), indexMapDto.getIndexValue());
                }
            }
            documentService.updateDocument(wfDocument);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Follows parent files from the given file back to the first version, building a newest-first
     * list. Each parent is reloaded with "version" and "documentClass", so its getVersion works on
     * the next pass.
     */
    private List<WfFile> getAllFileVersions(WfFile wfFile) {
        List<WfFile> wfFileAllVersions = new ArrayList<>();
        while (wfFile != null) {
            wfFileAllVersions.add(wfFile);
            wfFile = wfFile.getVersion().getParentFile();
            wfFile = wfFile == null ? wfFile : fileService.getFile(wfFile.getId(), "version", "documentClass");
        }
        return wfFileAllVersions;
    }

    /**
     * The single place where new documents are added, used for uploads and for the base document
     * of a class move.
     */
    private WfDocument addDocument(DocumentDefinition documentDefinition) {
        return documentService.addDocument(documentDefinition);
    }

    /**
     * Optional fields are set only when non-blank, and indexes only when the map is non-empty. A
     * null map is not allowed here.
     */
    private DocumentDefinition createNewDocumentDefinition(Long documentClassId, InputStream inputStream, String filename, String description, String username, String processId, String activityId, Boolean saveAsNewVersion, Map<Long, Object> indices) {
        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setDocumentClassId(documentClassId);
        documentDefinition.setFileName(filename);
        documentDefinition.setUserName(username);
        documentDefinition.setInputStream(inputStream);
        documentDefinition.setSaveAsNewVersion(saveAsNewVersion);
        if (!indices.isEmpty()) {
            documentDefinition.setIndexes(indices);
        }
        if (StringUtils.isNotBlank(description)) {
            documentDefinition.setDescription(description);
        }
        if (StringUtils.isNotBlank(processId)) {
            documentDefinition.setProcessId(processId);
        }
        if (StringUtils.isNotBlank(activityId)) {
            documentDefinition.setActivityId(activityId);
        }
        return documentDefinition;
    }

    /**
     * A description equal to the source class name is replaced by the target class name. For
     * example, "Invoices" moved to "Contracts" becomes "Contracts", while any other description is
     * kept. The uploader and content come from the stored file, and no indexes are copied.
     */
    private DocumentDefinition createNewDocumentDefinition(DocumentClass targetDocumentClass, WfFile wfFile, String processId, String docClassSrc) {
        String description;
        if (wfFile.getDescription().equals(docClassSrc)) {
            description = targetDocumentClass.getName();
        } else {
            description = wfFile.getDescription();
        }
        InputStream inputStream = fileService.getFileInputStream(wfFile.getId());
        return createNewDocumentDefinition(targetDocumentClass.getId(), inputStream, wfFile.getFileName(), description, wfFile.getUploader(), processId, null, false, Collections.emptyMap());
    }

    /**
     * Checks out the previous copy under userName and checks this version in with its original
     * comment. It returns the new id, which the next call checks out.
     */
    private Long addNextVersionDoc(String processId, DocumentClass targetDocumentClass, final String userName, WfFile wfFile, Long tempDocId, String docClassSrc) throws Exception {
        fileService.checkOut(tempDocId, userName);
        DocumentDefinition fileDefinition = createNewDocumentDefinition(targetDocumentClass, wfFile, processId, docClassSrc);
        tempDocId = fileService.checkIn(fileDefinition, tempDocId, wfFile.getVersion().getComment());
        return tempDocId;
    }
}
