/*
 * Mock download that returns the same short UTF-8 text on every request as an attachment named
 * report.txt, for testing clients that fetch files. The text is turned into a byte array, and the
 * length of that array is sent as the content length.
 */
package com.valdador.plugin.components.controllers.mock;

import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/mock/documents")
public class MockDockumentDownloadController {

    @GetMapping("/export")
    public ResponseEntity<Resource> exportDocument() {
        String fileName = "report.txt";
        String fileContent = "Mocked export content. Mocked by qa-utils.";

        byte[] fileBytes = fileContent.getBytes(StandardCharsets.UTF_8);
        ByteArrayResource fileResource = new ByteArrayResource(fileBytes);

        // Sent as application/octet-stream rather than text, so clients treat the body as an
        // opaque file to save.
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + fileName)
                .contentLength(fileBytes.length)
                .body(fileResource);
    }
}
