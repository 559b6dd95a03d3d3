/*
 * Bridges the signature plugin to the workflow archive by finding document classes for the lookup
 * endpoints, reading the file to be signed and storing the signed result. Reading picks its source
 * by a string key, either the first document of a given class in a process or a file id. Storing
 * picks by the configuration's saving mode: it either checks the signed stream in as a new version
 * of the source file or adds it as a new document, which can also be attached to the process. Both
 * storing paths build their document definition the same way, adding a _signed suffix to the file
 * name.
 */
package com.valdador.plugin.plusbiometricsignature.document.service;

import com.valdador.plugin.plusbiometricsignature.configuration.dto.ActionConfigurationDto;
import com.valdador.plugin.plusbiometricsignature.document.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class BiometricSignatureDocumentService {

    /**
     * Compared against the lower-cased base name, so it must stay lower case or it would never
     * match.
     */
    private static final String SIGNED_FILE_SUFFIX_NAME = "_signed";

    private final DocumentClassService documentClassService;
    private final DocumentFinder documentFinder;
    private final FileService fileService;
    private final DocumentService documentService;

    @Autowired
    public BiometricSignatureDocumentService(DocumentClassService documentClassService, DocumentFinder documentFinder, FileService fileService, DocumentService documentService) {
        this.documentClassService = documentClassService;
        this.documentFinder = documentFinder;
        this.fileService = fileService;
        this.documentService = documentService;
    }

    public CountedResult<DocumentClassDto> getDocumentClasses(String query, Integer start, Integer limit) {
        // Digit-only queries are looked up as an id and give at most one result; a digit string
        // beyond the long range makes parseLong throw NumberFormatException.
        if(StringUtils.isNumeric(query)){
            DocumentClass documentClass = documentClassService.get(Long.parseLong(query));
            if(documentClass != null){
                DocumentClassDto documentClassDto = DocumentClassDto.builder()
                        .id(documentClass.getId())
                        .name(documentClass.getName())
                        .build();
                // The total is 1 and the data is the single match, with no paging applied.
                return new CountedResult(1L, Collections.singletonList(documentClassDto));
            }else {
                return new CountedResult<DocumentClassDto>();
            }

        }
        else {

            // containsIgnoreCase is false for a null name, so classes without a name are dropped
            // here and the name sort never meets a null.
            List<DocumentClass> documentClasses = documentClassService.getAll()
                    .stream()
                    .filter(documentClassItem -> StringUtils.containsIgnoreCase(documentClassItem.getName(), query))
                    .sorted(Comparator.comparing(DocumentClass::getName))
                    .collect(Collectors.toList());

            List<DocumentClassDto> documentClassesDto = documentClasses.stream()
                    .map(documentClassItem-> new DocumentClassDto(documentClassItem.getId(), documentClassItem.getName()))
                    .collect(Collectors.toList());

            CountedResult<DocumentClassDto> result = new CountedResult<>();
            // Pages with subList: with 25 matches, start 20 and limit 10 give indexes 20 to 24,
            // which is five items. A start equal to the size gives an empty page, and a larger
            // start takes the else branch instead of reaching subList.
            if (documentClassesDto.size() >= start) {
                result.setData(documentClassesDto.subList(start, Integer.min(start + limit, documentClassesDto.size())));
            } else {
                result.setData(Collections.emptyList());
            }
            // The total counts every match, not just the page, so callers can work out further
            // pages.
            result.setTotal(documentClassesDto.size());

            return result;

        }
    }

    public InputStream getFileInputStream(Long fileId) {
        return fileService.getFileInputStream(fileId);
    }

    /**
     * documentSource selects which arguments matter: processId and documentClass for the process
     * lookup, fileId for the id lookup. A null source makes the string switch throw
     * NullPointerException, and an unknown one throws IllegalArgumentException.
     */
    public WfFile readFileFromSystem(String documentSource, String processId, String documentClass, Integer fileId) {
        switch (documentSource) {
            case "DOCUMENT_FROM_DOCUMENT_CLASS":
                return readFileFromProcess(processId, documentClass);
            case "FILE_ID":
                return readFileById(fileId);
            default:
                throw new IllegalArgumentException("Invalid document source parameter");
        }
    }

    /**
     * Returns the document reached through the new version's id when versioning, or the freshly
     * added document; an unknown mode throws IllegalArgumentException.
     */
    public WfDocument addSignedFileToArchive(ActionConfigurationDto actionConfiguration, WfFile wfFile, InputStream fileStream) throws Exception {
        switch (actionConfiguration.getSignedFileSavingMode()) {
            case "VERSION_SOURCE_DOCUMENT":
                Long newestFileVersionId = addFileAsNewVersion(actionConfiguration, wfFile, fileStream);
                return documentService.getDocument(newestFileVersionId);
            case "SAVE_AS_NEW_DOCUMENT":
                return addFileAsNewDocument(actionConfiguration, wfFile, fileStream);
            default:
                throw new IllegalArgumentException("Invalid signed file saving mode parameter");
        }
    }

    /**
     * Follows the same id-or-name rule as the search, but a name must equal a whole class name
     * ignoring case, and the first such class in getAll order wins.
     */
    public DocumentClassDto getDocumentClassDto(String documentClassName) {
        if (StringUtils.isNumeric(documentClassName)) {
            // Optional.of rejects null, so an id with no class ends in a NullPointerException here
            // rather than the IllegalArgumentException of the name branch.
            Optional<DocumentClass> documentClass = Optional.of(documentClassService.get(Long.parseLong(documentClassName)));
            return DocumentClassDto.builder()
                    .id(documentClass.get().getId())
                    .name(documentClass.get().getName())
                    .build();
        } else {
            DocumentClass documentClass = documentClassService.getAll()
                    .stream()
                    .filter(documentClassElement -> StringUtils.equalsIgnoreCase(documentClassElement.getName(), documentClassName))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Invalid document class name parameter"));

            return DocumentClassDto.builder()
                    .id(documentClass.getId())
                    .name(documentClass.getName())
                    .build();
        }
    }

    private WfFile readFileFromProcess(String processId, String documentClass) {
        // Only the first matching document is used, and an empty result list makes get(0) throw.
        WfDocument wfDocument = documentFinder.getDocumentsFromProcessAndClass(processId, documentClass,"documentClass").get(0);
        return wfDocument.getFile();
    }

    private WfFile readFileById(Integer fileId) {
        WfFile file = fileService.getFile(fileId.longValue(), new String[0]);
        // Callers never receive null, because a missing id surfaces as an exception naming it.
        if (file == null) {
            throw new RuntimeException("A file with id '" + fileId + "' does not exist in the archive");
        }
        return file;
    }

    /**
     * Returns the id produced by check-in. The definition is built before any archive change and
     * carries no document class id in this mode.
     */
    private Long addFileAsNewVersion(ActionConfigurationDto actionConfiguration, WfFile wfFile, InputStream fileStream) throws Exception {
        DocumentDefinition documentDefinition = createDocumentDefinition(actionConfiguration, wfFile.getFileName(), fileStream);
        String currentDocState = fileService.getVersionForFile(wfFile.getId()).getState();
        // A version already in edit state is released first, so the checkout below for the
        // configured user starts from a version that is not in edit state.
        if (currentDocState.equals(WfFileVersion.State.STATE_EDIT.toString())) {
            fileService.cancelCheckOut(wfFile.getId());
        }
        // Check-out must come before check-in, which then stores the signed definition with an
        // empty string as its last argument.
        fileService.checkOut(wfFile.getId(), actionConfiguration.getUserName());
        return fileService.checkIn(documentDefinition, wfFile.getId(), "");
    }

    private WfDocument addFileAsNewDocument(ActionConfigurationDto actionConfiguration, WfFile wfFile, InputStream fileStream) {
        DocumentDefinition documentDefinition = createDocumentDefinition(actionConfiguration, wfFile.getFileName(), fileStream);
        WfDocument wfDocument = documentService.addDocument(documentDefinition);
        // Boolean.TRUE.equals treats a null flag as false, so the document is attached only when
        // the configuration sets the flag to true.
        if (Boolean.TRUE.equals(actionConfiguration.getAttachDocumentToProcess())) {
            documentService.attachDocumentToProcess(wfDocument, actionConfiguration.getUserName(), actionConfiguration.getProcessId(), actionConfiguration.getActivityId());
        }
        return wfDocument;
    }

    private DocumentDefinition createDocumentDefinition(ActionConfigurationDto actionConfiguration, String fileName, InputStream fileStream) {
        DocumentDefinition documentDefinition = new DocumentDefinition();
        documentDefinition.setFileName(resolveSignedFileName(fileName));
        documentDefinition.setUserName(actionConfiguration.getUserName());

        // Only new documents get a class, taken from the configured destination class name; the
        // versioning path leaves it unset.
        if (actionConfiguration.getSignedFileSavingMode().equals("SAVE_AS_NEW_DOCUMENT")) {
            documentDefinition.setDocumentClassId(getDocumentClassId(actionConfiguration.getDestinationDocumentClass()));
        }

        // The stream is only attached here, not read, so it has to stay open until the definition
        // reaches the archive call.
        documentDefinition.setInputStream(fileStream);
        return documentDefinition;
    }

    private String resolveSignedFileName(String fileName) {
        // For example, contract.pdf becomes contract_signed.pdf, while contract_SIGNED.pdf is kept
        // as it is because the check lower-cases the base name, so signing again does not stack
        // suffixes.
        if (FilenameUtils.removeExtension(fileName).toLowerCase().endsWith(SIGNED_FILE_SUFFIX_NAME)) {
            return fileName;
        } else {
            return FilenameUtils.removeExtension(fileName) + SIGNED_FILE_SUFFIX_NAME + "." + FilenameUtils.getExtension(fileName);
        }
    }

    private Long getDocumentClassId(String documentClassName) {
        Long documentClassId = documentClassService.getDocumentClass(documentClassName).getId();
        // Assert.notNull throws IllegalArgumentException with this message when the class has no
        // id.
        Assert.notNull(documentClassId, "Document class name " + documentClassName + " does not exist in the archive");
        return documentClassId;
    }
}
