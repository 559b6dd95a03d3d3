/*
 * Reads and saves per-user documentation settings, falling back to built-in business or technical
 * defaults when nothing is stored. A user may have stored configs per documentation type, one of
 * them flagged as default. setForUser clears the default flag on all of the user's configs, then
 * either updates the config for the given type or saves a new one, and marks it as the default.
 * The class-level @Transactional runs each public call in a transaction, so the unset updates and
 * the final write share it.
 */
package com.valdador.plugin.pwe.service.documentationconfig;

import com.valdador.plugin.pwe.dao.documentationconfig.DocumentationConfigDao;
import com.valdador.plugin.pwe.model.documentationconfig.DocumentationConfig;
import com.valdador.plugin.pwe.util.DocumentationType;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.SetDocumentationConfigDto;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.builder.DocumentationConfigDtoBuilder;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DocumentationConfigService {

    @Autowired
    private DocumentationConfigDao documentationConfigDao;
    @Autowired
    private DocumentationConfigDtoBuilder documentationConfigDtoBuilder;

    /**
     * Looks only at the stored default. When there is none, the business defaults are returned
     * even if the user has other stored configs.
     */
    public DocumentationConfigDto getDefaultForUser(String userId) {
        DocumentationConfig config = documentationConfigDao.getDefaultForUser(userId);

        if (config != null) {
            return documentationConfigDtoBuilder.build(config);
        } else {
            return buildDefaultBusinessConfig();
        }
    }

    public DocumentationConfigDto getForUser(String userId, String type) {
        DocumentationConfig config = documentationConfigDao.getForUser(userId, type);

        if (config != null) {
            return documentationConfigDtoBuilder.build(config);
        }

        // Any type other than TECHNICAL gets the business defaults.
        switch (DocumentationType.getByName(type)) {
            case TECHNICAL:
                return buildDefaultTechnicalConfig();
            case BUSINESS:
            default:
                return buildDefaultBusinessConfig();
        }
    }

    public SetDocumentationConfigDto setForUser(String userId, DocumentationConfigDto documentationConfigDto) {
        List<DocumentationConfig> configs = documentationConfigDao.getAllForUser(userId);
        // Clearing the flag first leaves the config written below as the only default among those
        // loaded. Each config gets its own update call.
        configs.forEach(this::unsetAsDefault);

        // If several stored configs share the type, only the first one the DAO returned is
        // updated.
        Optional<DocumentationConfig> configForType = configs.stream()
                .filter(c -> StringUtils.equals(c.getDocumentationType(), documentationConfigDto.getDocumentationType()))
                .findFirst();

        if (configForType.isPresent()) {
            DocumentationConfig config = configForType.get();

            // The flag is set back to true because unsetAsDefault has just cleared it on this same
            // object.
            config.setIsDefault(true);

            // isTrue maps a null field in the DTO to false, so an omitted option is switched off
            // rather than keeping its stored value.
            config.setSystemLink(BooleanUtils.isTrue(documentationConfigDto.getSystemLink()));
            config.setRolesList(BooleanUtils.isTrue(documentationConfigDto.getRolesList()));

            config.setShowManualTasks(BooleanUtils.isTrue(documentationConfigDto.getShowManualTasks()));
            config.setShowSystemTasks(BooleanUtils.isTrue(documentationConfigDto.getShowSystemTasks()));
            config.setShowRoutes(BooleanUtils.isTrue(documentationConfigDto.getShowRoutes()));

            config.setScheduledTasks(BooleanUtils.isTrue(documentationConfigDto.getScheduledTasks()));
            config.setDatabaseTables(BooleanUtils.isTrue(documentationConfigDto.getDatabaseTables()));
            config.setIntegrations(BooleanUtils.isTrue(documentationConfigDto.getIntegrations()));

            config.setProjectExclusions(BooleanUtils.isTrue(documentationConfigDto.getProjectExclusions()));

            config.setAttachments(BooleanUtils.isTrue(documentationConfigDto.getAttachments()));

            documentationConfigDao.update(config);

            // The update path always reports success; only the save path checks the result.
            return buildSetDocumentationConfig(true);
        } else {
            // A new config is built from the DTO for this user. Success depends on save returning
            // a non-null id.
            DocumentationConfig config = documentationConfigDtoBuilder.extract(userId, documentationConfigDto);
            config.setIsDefault(true);

            Long id = (Long) documentationConfigDao.save(config);

            return buildSetDocumentationConfig(id != null);
        }
    }

    private static SetDocumentationConfigDto buildSetDocumentationConfig(boolean success) {
        SetDocumentationConfigDto dto = new SetDocumentationConfigDto();

        dto.setSuccess(success);

        return dto;
    }

    /**
     * Business defaults turn on the roles list, manual and system tasks, and integrations; all
     * other options are off.
     */
    private static DocumentationConfigDto buildDefaultBusinessConfig() {
        DocumentationConfigDto dto = new DocumentationConfigDto();

        dto.setDocumentationType(DocumentationType.BUSINESS.getName());

        dto.setSystemLink(false);
        dto.setRolesList(true);

        dto.setShowManualTasks(true);
        dto.setShowSystemTasks(true);
        dto.setShowRoutes(false);

        dto.setScheduledTasks(false);
        dto.setDatabaseTables(false);
        dto.setIntegrations(true);

        dto.setProjectExclusions(false);

        dto.setAttachments(false);

        return dto;
    }

    /**
     * Technical defaults turn every option on.
     */
    private static DocumentationConfigDto buildDefaultTechnicalConfig() {
        DocumentationConfigDto dto = new DocumentationConfigDto();

        dto.setDocumentationType(DocumentationType.TECHNICAL.getName());

        dto.setSystemLink(true);
        dto.setRolesList(true);

        dto.setShowManualTasks(true);
        dto.setShowSystemTasks(true);
        dto.setShowRoutes(true);

        dto.setScheduledTasks(true);
        dto.setDatabaseTables(true);
        dto.setIntegrations(true);

        dto.setProjectExclusions(true);

        dto.setAttachments(true);

        return dto;
    }

    private void unsetAsDefault(DocumentationConfig config) {
        config.setIsDefault(false);
        // Each change is written at once through the DAO instead of waiting for the caller to save
        // it.
        documentationConfigDao.update(config);
    }

}
