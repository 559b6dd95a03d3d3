/*
 * Declares transactional operations on file content addressed by a numeric file id: writing raw
 * content, validating content, and reading it back as a ContentReadResultDto.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.service;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.dto.ContentReadResultDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model.ValidationError;

import java.io.IOException;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface InternalFileContentService {

    @Transactional
    void updateFileContent(Long fileId, String rawFileContent) throws IOException;

    /**
     * Reports problems as a returned list of ValidationError instead of an exception, and declares
     * no IOException.
     */
    @Transactional
    List<ValidationError> validateContent(Long fileId, String content);

    /**
     * Returns existence and content together, so a missing file can be reported through the result
     * rather than only by throwing.
     */
    @Transactional
    ContentReadResultDto readContent(Long fileId) throws IOException;

}
