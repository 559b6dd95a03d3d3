/*
 * Turns a worker's upload message into a DocumentDefinition and adds it through DocumentService,
 * after URL-decoding and then Base64-decoding the content into an in-memory stream. Any exception
 * on that path is logged and not rethrown, so callers cannot tell a failed upload from a stored
 * one.
 */
package com.valdador.plugin.rpa.files;

import com.valdador.plugin.rpa.files.dto.FilesWorkerMessageDto;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.util.DocumentDefinition;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FilesServiceImpl implements FilesService {
    private static final Logger log = LoggerFactory.getLogger(FilesServiceImpl.class);

    @Autowired
    DocumentService documentService;

    @Override
    public void uploadFile(FilesWorkerMessageDto fileWorkerMessage) {
        try {
            DocumentDefinition documentDefinition = new DocumentDefinition();
            documentDefinition.setActivityId(fileWorkerMessage.getActivityId());
            documentDefinition.setProcessId(fileWorkerMessage.getProcessId());
            documentDefinition.setDescription(fileWorkerMessage.getDescription());
            // Long.valueOf throws NumberFormatException for a null or non-numeric docclassId,
            // which ends the upload in the catch block below.
            documentDefinition.setDocumentClassId(Long.valueOf(fileWorkerMessage.getDocclassId()));
            documentDefinition.setSaveAsNewVersion(true);
            documentDefinition.setFileName(fileWorkerMessage.getFileName());
            documentDefinition.setUserName("admin");
            documentDefinition.setInputStream(getInputStreamFromBase64(fileWorkerMessage.getContent()));
            documentService.addDocument(documentDefinition);
        } catch (Exception e) {
            log.error(e.getMessage(), e);

        }
    }

    private InputStream getInputStreamFromBase64(String base64content) throws UnsupportedEncodingException {
        // Content is expected as URL-encoded Base64: URLDecoder turns each %XX into its character
        // and each '+' into a space, so a '+' from the Base64 alphabet has to arrive as %2B.
        String result = URLDecoder.decode(base64content, StandardCharsets.UTF_8.name());
        // The basic decoder throws IllegalArgumentException on any character outside the Base64
        // alphabet, including line breaks.
        byte[] decodedString = Base64.getDecoder().decode(result.getBytes(StandardCharsets.UTF_8));
        InputStream inputStream = new ByteArrayInputStream(decodedString);
        return inputStream;
    }

}
