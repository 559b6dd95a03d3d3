/*
 * Maps archive document classes to DTOs that carry only the class name, either one at a time or
 * for a whole list in the same order.
 */
package com.valdador.plugin.pwe.web.support.dto.documentclass.builder;

import com.valdador.plugin.pwe.web.support.dto.documentclass.DocumentClassDto;
import com.valdador.pwfl.archive.DocumentClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class DocumentClassDtoBuilder {

    public List<DocumentClassDto> build(List<DocumentClass> documentClasses) {
        List<DocumentClassDto> documentClassDtos = new ArrayList<>();
        
        // A null or empty input gives an empty list rather than null, so callers can iterate over
        // the result without a check.
        if (CollectionUtils.isNotEmpty(documentClasses)) {
            for (DocumentClass documentClass : documentClasses) {
                documentClassDtos.add(build(documentClass));
            }
        }
        
        return documentClassDtos;
    }

    public DocumentClassDto build(DocumentClass documentClass) {
        DocumentClassDto documentClassDto = new DocumentClassDto();
        
        // Only the name is carried over; all other DocumentClass data is dropped.
        documentClassDto.setDocClassName(documentClass.getName());
        
        return documentClassDto;
    }
}
