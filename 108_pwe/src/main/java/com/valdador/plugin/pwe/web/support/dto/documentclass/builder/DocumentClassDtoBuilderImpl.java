/*
 * Maps archive document classes to display DTOs that carry only the class name. The list method
 * hands each element to the single-item method and returns a new mutable list.
 */
package com.valdador.plugin.pwe.web.support.dto.documentclass.builder;

import com.valdador.plugin.pwe.web.support.dto.documentclass.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class DocumentClassDtoBuilderImpl implements DocumentClassDtoBuilder {

    @Override
    public List<DocumentClassDto> build(List<DocumentClass> documentClasses) {
        List<DocumentClassDto> dtos = new ArrayList<DocumentClassDto>();

        // A null or empty input yields an empty list rather than null, so callers can iterate
        // without checks.
        if (CollectionUtils.isNotEmpty(documentClasses)) {
            for (DocumentClass documentClass : documentClasses) {
                dtos.add(build(documentClass));
            }
        }

        return dtos;
    }

    @Override
    public DocumentClassDto build(DocumentClass documentClass) {
        DocumentClassDto dto = new DocumentClassDto();

        dto.setDocClassName(documentClass.getName());
        return dto;
    }

}
