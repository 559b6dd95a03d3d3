/*
 * A Spring component that copies source and destination between IndexTranslation entities and
 * IndexTranslationDto objects. Each call creates new objects and keeps no state. The list methods
 * stream their input and keep its order in the result.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.model.IndexTranslation;
import com.valdador.plugin.indexsync.web.rest.support.dto.IndexTranslationDto;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class IndexTranslationDtoBuilderImpl implements IndexTranslationDtoBuilder {

    @Override
    public List<IndexTranslationDto> build(List<IndexTranslation> entities) {
        return entities.stream()
                .map(entity -> build(entity))
                .collect(Collectors.toList());
    }

    @Override
    public IndexTranslationDto build(IndexTranslation entity) {
        IndexTranslationDto dto = new IndexTranslationDto();
        dto.setSource(entity.getSource());
        dto.setDestination(entity.getDestination());
        return dto;
    }

    @Override
    public List<IndexTranslation> extract(List<IndexTranslationDto> dtos) {
        // The input must be non-null. DocumentClassTranslationDtoBuilderImpl passes in the result
        // of getIndexes, which is an empty list rather than null when the JSON text is blank.
        return dtos.stream()
                .map(entity -> extract(entity))
                .collect(Collectors.toList());
    }

    @Override
    public IndexTranslation extract(IndexTranslationDto dto) {
        IndexTranslation entity = new IndexTranslation();
        entity.setSource(dto.getSource());
        entity.setDestination(dto.getDestination());
        return entity;
    }
}
