/*
 * Converts between the stored documentation configuration and its web DTO in both directions.
 * build copies the type and every flag into a new DTO unchanged. extract creates a new model for
 * the given user and normalises each Boolean flag so that null counts as false. The user id moves
 * only inward, through extract, because build never copies it to the DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.documentationconfig.builder;

import com.valdador.plugin.pwe.model.documentationconfig.DocumentationConfig;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Component;

@Component
public class DocumentationConfigDtoBuilder {

    /**
     * Each getter result is passed straight through, so a null flag on the model stays null in the
     * DTO. The argument must not be null.
     */
    public DocumentationConfigDto build(DocumentationConfig changeLog) {
        DocumentationConfigDto documentationConfigDto = new DocumentationConfigDto();
        
        documentationConfigDto.setDocumentationType(changeLog.getDocumentationType());
        documentationConfigDto.setSystemLink(changeLog.getSystemLink());
        documentationConfigDto.setRolesList(changeLog.getRolesList());
        documentationConfigDto.setShowManualTasks(changeLog.getShowManualTasks());
        documentationConfigDto.setShowSystemTasks(changeLog.getShowSystemTasks());
        documentationConfigDto.setShowRoutes(changeLog.getShowRoutes());
        documentationConfigDto.setScheduledTasks(changeLog.getScheduledTasks());
        documentationConfigDto.setDatabaseTables(changeLog.getDatabaseTables());
        documentationConfigDto.setIntegrations(changeLog.getIntegrations());
        documentationConfigDto.setProjectExclusions(changeLog.getProjectExclusions());
        documentationConfigDto.setAttachments(changeLog.getAttachments());
        
        return documentationConfigDto;
    }

    public DocumentationConfig extract(String userId, DocumentationConfigDto documentationConfigDto) {
        DocumentationConfig documentationConfig = new DocumentationConfig();
        
        // The owner comes from the userId argument, not from any field of the DTO.
        documentationConfig.setUserId(userId);
        
        // The documentation type is copied without a default, so null here stays null.
        documentationConfig.setDocumentationType(documentationConfigDto.getDocumentationType());
        // BooleanUtils.isTrue yields true only for Boolean.TRUE, so a flag left null in the DTO is
        // stored as false. For example, a null getSystemLink() gives setSystemLink(false), and the
        // same holds for each flag below.
        documentationConfig.setSystemLink(BooleanUtils.isTrue(documentationConfigDto.getSystemLink()));
        documentationConfig.setRolesList(BooleanUtils.isTrue(documentationConfigDto.getRolesList()));
        documentationConfig.setShowManualTasks(BooleanUtils.isTrue(documentationConfigDto.getShowManualTasks()));
        documentationConfig.setShowSystemTasks(BooleanUtils.isTrue(documentationConfigDto.getShowSystemTasks()));
        documentationConfig.setShowRoutes(BooleanUtils.isTrue(documentationConfigDto.getShowRoutes()));
        documentationConfig.setScheduledTasks(BooleanUtils.isTrue(documentationConfigDto.getScheduledTasks()));
        documentationConfig.setDatabaseTables(BooleanUtils.isTrue(documentationConfigDto.getDatabaseTables()));
        documentationConfig.setIntegrations(BooleanUtils.isTrue(documentationConfigDto.getIntegrations()));
        documentationConfig.setProjectExclusions(BooleanUtils.isTrue(documentationConfigDto.getProjectExclusions()));
        documentationConfig.setAttachments(BooleanUtils.isTrue(documentationConfigDto.getAttachments()));
        
        return documentationConfig;
    }
}
