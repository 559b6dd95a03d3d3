/*
 * Imports test documents into the archive from files that the plugin's Deserializer reads into
 * lists of BasicDocumentDto. Each import first builds a cache from document class name to
 * DocumentClassDto. Every entry in a file is then turned into a DocumentDefinition with resolved
 * class and index ids and added numberOfDocs times, with new-document archive actions run after
 * each add. Success or failure is recorded per file, and the totals are logged at the end, also to
 * the task log when one is given.
 */
package com.valdador.plugin.services.document;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.services.document.dto.BasicDocumentDto;
import com.valdador.plugin.services.document.dto.DocumentClassDto;
import com.valdador.plugin.utils.loggers.ResultFileLogger;
import com.valdador.plugin.utils.paths.PluginDirectory;
import com.valdador.plugin.utils.serializer.Deserializer;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InitDocumentsService {

    /**
     * One logger per service object, shared by every import call on it.
     */
    ResultFileLogger fileLogger = new ResultFileLogger(log);

    @Autowired DocumentService documentService;
    @Autowired DocumentClassService documentClassService;
    @Autowired DocumentClassActionService documentClassActionService;

    public Map<String, DocumentClassDto> getAllDocumentsClass() {
        final List<DocumentClass> documentClassSet = documentClassService.getAll("indexes");
        // Collectors.toMap throws IllegalStateException if two classes share a name.
        return documentClassSet.stream().collect(Collectors.toMap(DocumentClass::getName, DocumentClassDto::new));
    }

    public void importDocuments(final Collection<File> files) {
        importDocuments(files, null);
    }

    public void importDocuments(final Collection<File> files, final org.apache.log4j.Logger taskLog) {
        // Built once per call, so every file in the batch resolves against the same snapshot of
        // classes and indexes.
        final Map<String, DocumentClassDto> documentClassCache = getAllDocumentsClass();

        files.forEach(file -> {
            try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
                final List<BasicDocumentDto> documentsToImport = Deserializer.getList(reader, BasicDocumentDto.class);
                addDocuments(documentsToImport, documentClassCache);
                fileLogger.addSuccess(file.getName());
            } catch (Throwable e) {
                log.error(e.toString());
                e.printStackTrace();
                fileLogger.addFailure(file.getName());
            }
        });

        fileLogger.logResults();
        if (Objects.nonNull(taskLog)) {
            fileLogger.logTaskResults(taskLog);
        }
    }

    /**
     * Processes entries in list order, and each one is independent of the others.
     */
    private void addDocuments(final List<BasicDocumentDto> basicDocumentDtos, final Map<String, DocumentClassDto> documentClassCache) {

        basicDocumentDtos.forEach(basicDocDto -> {

            DocumentDefinition dd = new DocumentDefinition();

            // An unknown class name skips only this entry without logging anything; the return
            // leaves the lambda, not the method.
            DocumentClassDto cachedDocClass = documentClassCache.get(basicDocDto.getDocumentClass());
            if (cachedDocClass != null) {
                dd.setDocumentClassId(cachedDocClass.getDocClassId());
            } else {
                return;
            }
            dd.setFileName(basicDocDto.getFileName());
            dd.setUserName(basicDocDto.getUserName());
            dd.setDescription(basicDocDto.getDescription());
            dd.setSaveAsNewVersion(basicDocDto.isSaveAsNewVersion());

            final Map<Long, Object> indexes = new HashMap<>();
            // Index names that the class does not define are dropped, so only matching names reach
            // the definition, keyed by index id.
            basicDocDto.getIndexes().forEach((idx, value) -> {
                Long indexIdx = cachedDocClass.getIndexMap().get(idx);
                if (indexIdx != null) {
                    indexes.put(indexIdx, value);
                }
            });
            dd.setIndexes(indexes);

            Resource resource;

            // A custom path wins over fileType. It is resolved against the plugin documents
            // directory, but an absolute path replaces that base under Path.resolve rules.
            if (StringUtils.isNotBlank(basicDocDto.getCustomFilePath())) {
                String fullPath = Paths.get(PluginDirectory.DOCUMENTS.getPath())
                        .resolve(basicDocDto.getCustomFilePath())
                        .toString();

                if (!Files.exists(Paths.get(fullPath))) {
                    log.error("Custom file does not exist: {}", fullPath);
                    return;
                }
                resource = new FileSystemResource(fullPath);
            } else {
                // Used only when no custom path is set, taking the bundled template for that type.
                resource = basicDocDto.getFileType().getResource();
            }

            // Defaults to 1; zero or a negative count adds nothing.
            int counter = basicDocDto.getNumberOfDocs();

            for (int i = 0; i < counter; i++) {
                // A fresh stream is opened on each pass because the previous one has been read and
                // closed, while the same definition object is reused.
                try (InputStream targetStream = resource.getInputStream()) {

                    dd.setInputStream(targetStream);

                    WfDocument wfDocument = this.documentService.addDocument(dd);

                    // Runs once per stored copy, straight after it is added.
                    documentClassActionService.executeArchiveActions(wfDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);

                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
