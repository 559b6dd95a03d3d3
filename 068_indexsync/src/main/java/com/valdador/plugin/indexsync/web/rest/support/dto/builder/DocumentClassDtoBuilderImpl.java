/*
 * A Spring component that turns a DocumentClass into a new DocumentClassDto by copying only the
 * name. No other entity fields reach the DTO.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;

import org.springframework.stereotype.Component;

@Component
public class DocumentClassDtoBuilderImpl implements DocumentClassDtoBuilder {

    @Override
    public DocumentClassDto build(DocumentClass entity) {
        DocumentClassDto dto = new DocumentClassDto();
        dto.setName(entity.getName());
        return dto;
    }
}
