/*
 * Accepts a multipart upload of files plus a JSON array describing each one, and pairs files with
 * descriptions by position. Every file is stored as an archive document within one transaction,
 * and the new-document archive actions are run on it. The response is the list of files to attach.
 * When a file is saved as a new version, any earlier entry in that list for its parent file is
 * dropped, so the list holds only the latest version uploaded in the request.
 */
package com.valdador.plugin.wizards.attachdocuments.components.files;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.wizards.attachdocuments.DocumentToAttach;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/file")
public class FileUploadController {

    private static final Logger log = LoggerFactory.getLogger(FileUploadController.class);

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassActionService documentClassActionService;

    @Transactional
    @ResponseBody
    @RequestMapping(value = "", method = RequestMethod.POST)
    public ResponseEntity<?> upload(@RequestParam List<MultipartFile> files, @RequestParam String fileDataArrayString) throws IOException {
        List<DocumentToAttach> documentsToAttach = new LinkedList();
        // A new mapper reads the JSON into descriptions by property name; a malformed string makes
        // readValue throw an IOException out of the method.
        ObjectMapper objectMapper = new ObjectMapper();
        List<FileUploadDataDto> filesData = objectMapper.readValue(fileDataArrayString, new TypeReference<List<FileUploadDataDto>>() {
        });
        for (int i = 0; i < files.size(); i++) {
            // If there are fewer descriptions than files, this throws IndexOutOfBoundsException;
            // extra descriptions are ignored.
            FileUploadDataDto fileData = filesData.get(i);
            // The stream is closed when this iteration ends, after the document service has
            // consumed it.
            try (InputStream fileInputStream = files.get(i).getInputStream()) {
                DocumentDefinition documentDefinition = new DocumentDefinition(fileData.isSaveAsNewVersion());
                documentDefinition.setAttachToClosedActivities(true);
                documentDefinition.setDocumentClassId(fileData.getDocumentClassId());
                documentDefinition.setUserName(UserContext.current().getUser().getUserName());
                documentDefinition.setInputStream(fileInputStream);
                documentDefinition.setFileName(files.get(i).getOriginalFilename());
                documentDefinition.setDescription(fileData.getDescription());
                Map<Long, Object> indexes = new HashMap();
                // The indexes list must not be null, or this loop throws NullPointerException; a
                // repeated index id keeps its last value.
                for (IndexDto index : fileData.getIndexes()) {
                    indexes.put(index.getId(), index.getValue());
                }
                documentDefinition.setIndexes(indexes);
                AddDocumentResultMeta result = documentService.addDocumentWithMetaResult(documentDefinition);
                documentClassActionService.executeArchiveActions(result.getDocument(), DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
                if (result.getSavedAsNewVersion()) {
                    // The previous version is replaced by the new one, so it is no longer attached
                    long parentId = result.getDocument().getVersion().getParentFile().getId();
                    // Only entries added earlier in this same request can match, since the list
                    // starts empty for each call.
                    documentsToAttach.removeIf((documentToAttach1) -> documentToAttach1.getFileId()==parentId);
                }
                DocumentToAttach documentToAttach = new DocumentToAttach();
                documentToAttach.setFileId(result.getDocument().getFile().getId());
                documentToAttach.setDocumentClassId(fileData.getDocumentClassId());
                documentToAttach.setCopyForEach(fileData.isCopyForEach());
                documentsToAttach.add(documentToAttach);
            }
        }
        return new ResponseEntity(documentsToAttach, HttpStatus.OK);
    }
}
