/*
 * Implements the document operations on top of the archive's finder, class and file services.
 * Adding a new version builds a definition that copies class, file metadata and non-null indexes
 * from the existing document, then checks the file out and back in with it. Listings come from the
 * current process activity. Class search returns either one class by numeric id or a
 * name-filtered, sorted page with the full match count.
 */
package com.valdador.plugin.watermark.document.service.impl;

import com.valdador.plugin.watermark.document.dto.DocumentClassDto;
import com.valdador.plugin.watermark.document.service.WatermarkDocumentService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.application.ApplicationContext;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WatermarkDocumentServiceImpl implements WatermarkDocumentService {

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private DocumentClassService docClassService;

    @Autowired
    private FileService fileService;


    @Override
    public void addDocumentAsNewVersion(WfDocument document, InputStream stream, ApplicationContext context) throws Exception {
        // The definition is built before any check-out, so a failure reading the file or indexes
        // leaves the file's version state untouched.
        DocumentDefinition documentDefinition = createNewDocumentDefinition(document, stream, context);

        Long originalDocumentFileId = document.getFile().getId();
        String currentDocState = fileService.getVersionForFile(originalDocumentFileId)
                                            .getState();
        // When the current version is in the edit state its check-out is cancelled first, so the
        // following check-out under the current user's name starts from a released file.
        if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(originalDocumentFileId);
        }

        fileService.checkOut(originalDocumentFileId, UserContext.current().getUser().getUserName());
        fileService.checkIn(documentDefinition, originalDocumentFileId, "");
    }

    @Override
    public List<WfDocument> getDocumentsFromProcessAndClass(String docClassName, ApplicationContext context) {
        // Fetches every document of the current activity, then keeps those whose class id equals
        // the id of the class found by name.
        List<WfDocument> allDocumentsFromProcess = documentFinder
                .getDocumentsFromActivity(context.getProcessId(), context.getActivityId(), "documentClass");
        DocumentClass documentClass = docClassService.getDocumentClass(docClassName);
        return allDocumentsFromProcess.stream()
                                             .filter(document -> document
                                                     .getDocumentClassId()
                                                     .equals(documentClass.getId()))
                                             .collect(Collectors.toList());
    }

    @Override
    public List<WfDocument> getDocumentsFromProcess(ApplicationContext context) {
        return documentFinder.getDocumentsFromActivity(context.getProcessId(),
                context.getActivityId(), "documentClass");
    }

    @Override
    public CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit) {
        // A numeric query is treated as a class id and ignores start and limit: a found class
        // gives a total of 1 with that single entry, otherwise a result from the no-argument
        // constructor.
        if (StringUtils.isNumeric(query)) {
            DocumentClass documentClass = docClassService.get(Long.parseLong(query));
            if (documentClass != null) {
                DocumentClassDto documentClassDto = DocumentClassDto.builder()
                        .id(documentClass.getId())
                        .name(documentClass.getName())
                        .build();
                return new CountedResult<DocumentClassDto>(1L, Collections.singletonList(documentClassDto));

            } else {
                return new CountedResult<>();
            }
        } else {
            // Other queries match names case-insensitively as substrings, then sort by name in
            // case-sensitive natural order, so "Invoice" sorts before "contract".
            List<DocumentClass> documentClasses = docClassService.getAll().stream()
                    .filter(documentClass -> documentClass.getName().toLowerCase().contains(query.toLowerCase()))
                    .sorted(Comparator.comparing(DocumentClass::getName))
                    .collect(Collectors.toList());

            List<DocumentClassDto> documentClassesDto = documentClasses.stream()
                    .map(documentClass ->  new DocumentClassDto(documentClass.getId(), documentClass.getName()))
                    .collect(Collectors.toList());

            CountedResult<DocumentClassDto> result = new CountedResult<>();
            // Pages by index: with 5 matches, start 2 and limit 10 gives subList(2, 5), three
            // entries; start 5 gives an empty page, and start 6 takes the else branch. The total
            // is the full match count, not the page size.
            if (documentClassesDto.size() >= start) {
                result.setData(documentClassesDto.subList(start, Integer.min(start + limit, documentClassesDto.size())));
            } else {
                result.setData(Collections.emptyList());
            }
            result.setTotal(documentClassesDto.size());

            return result;
        }
    }




    /**
     * Copies the document's class, file name, description, uploader, non-null indexes, the new
     * stream and the current process id, and flags the definition to be saved as a new version.
     */
    private DocumentDefinition createNewDocumentDefinition(WfDocument document, InputStream stream, ApplicationContext appContext) {
        WfFile file = document.getFile();
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(document.getDocumentClassId());
        definition.setFileName(file.getFileName());
        definition.setDescription(file.getDescription());
        definition.setUserName(file.getUploader());
        definition.setIndexes(getIndexes(document));
        definition.setInputStream(stream);
        definition.setProcessId(appContext.getProcessId());
        definition.setSaveAsNewVersion(true);
        return definition;
    }

    private Map<Long, Object> getIndexes(WfDocument document) {
        // Null values are dropped because Collectors.toMap rejects them with a
        // NullPointerException; two entries with the same id still make it throw
        // IllegalStateException.
        return document.getIndexes().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toMap(IndexInfo::getId, IndexInfo::getValue));
    }


}
