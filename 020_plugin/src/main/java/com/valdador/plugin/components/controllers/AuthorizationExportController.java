/*
 * Serves an admin-only download of the authorization export as a JSON file. The export string from
 * AuthorizationExportService is encoded as UTF-8 bytes and returned with an attachment disposition
 * and a fixed file name.
 */
package com.valdador.plugin.components.controllers;

import com.valdador.plugin.components.controllers.base.BaseRestController;
import com.valdador.plugin.services.datasource.AuthorizationExportService;

import java.nio.charset.StandardCharsets;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/authorization")
@RequiredArgsConstructor
@Slf4j
public class AuthorizationExportController extends BaseRestController {

    private final AuthorizationExportService authorizationExportService;

    @GetMapping("/export")
    public ResponseEntity<ByteArrayResource> exportAuthorizations() {
        // The administration check in executeSecuredWithResponse runs before this lambda, so a
        // failed check is never caught by the try below.
        return executeSecuredWithResponse(() -> {
            try {
                String jsonContent = authorizationExportService.exportAuthorizations();
                
                // The content length comes from this resource, which means the UTF-8 byte count;
                // it is larger than the string length whenever the JSON holds non-ASCII
                // characters.
                ByteArrayResource resource = new ByteArrayResource(jsonContent.getBytes(StandardCharsets.UTF_8));
                
                return ResponseEntity.ok()
                        .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=dsRestExport.json")
                        .contentType(MediaType.APPLICATION_JSON)
                        .contentLength(resource.contentLength())
                        .body(resource);
                        
            } catch (Exception e) {
                log.error("Error during authorization export", e);
                // Failures are logged and rethrown wrapped with their cause kept; as a
                // RuntimeException this falls to the inherited catch-all handler, which answers
                // with status 500.
                throw new RuntimeException("Failed to export authorizations: " + e.getMessage(), e);
            }
        });
    }
}
