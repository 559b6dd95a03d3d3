/*
 * Exposes document operations through the plugin API. Each method passes its arguments unchanged
 * to the same-named method of an autowired core-package DocumentService, with no checks,
 * conversion or transaction handling of its own.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(DocumentService.class)
public class DocumentApiServiceImpl implements DocumentService {

    @Autowired
    private com.valdador.plugin.plusproject.core.document.DocumentService ds;
    
    @Override
    public void addDocument(List<Long> fileIds, Long projectId, Long taskId) {
        ds.addDocument(fileIds, projectId, taskId);
    }
    
    @Override
    public void rewriteDocuments(Long sourceItemId, Long destinationItemId) {
        ds.rewriteDocuments(sourceItemId, destinationItemId);
    }
}
