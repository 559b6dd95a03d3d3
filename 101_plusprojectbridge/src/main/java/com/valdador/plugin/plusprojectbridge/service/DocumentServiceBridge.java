/*
 * Exposes the plugin API document service through the bridge DocumentService interface. Every
 * argument is passed unchanged to the instance returned by service().
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.DocumentService;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DocumentServiceBridge extends ServiceBridge<DocumentService> implements com.valdador.plusprojectbridge.service.DocumentService {

    public DocumentServiceBridge() {
        // Gives the ServiceBridge base the API interface class that this bridge delegates to.
        super(DocumentService.class);
    }

    @Override
    public void addDocument(List<Long> fileIds, Long projectId, Long taskId) {
        service().addDocument(fileIds, projectId, taskId);
    }

    @Override
    public void rewriteDocuments(Long sourceItemId, Long destinationItemId) {
        service().rewriteDocuments(sourceItemId, destinationItemId);
    }
}
