/*
 * A Spring component that turns DocumentClassTranslation entities into DTOs, and DTOs back into
 * entities. A full build starts from buildBasic and then passes the nested index translations to
 * the injected IndexTranslationDtoBuilder. Extraction also delegates to that builder, but it reads
 * the JSON-backed indexes text rather than the indexTranslations list. The list overloads send
 * each element through the single-entity overload and keep the input order.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.model.DocumentClassTranslation;
import com.valdador.plugin.indexsync.model.IndexTranslation;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;
import com.valdador.plugin.indexsync.web.rest.support.dto.IndexTranslationDto;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DocumentClassTranslationDtoBuilderImpl implements DocumentClassTranslationDtoBuilder {

    @Autowired
    private IndexTranslationDtoBuilder indexTranslationDtoBuilder;

    @Override
    public List<DocumentClassTranslationDto> buildBasic(List<DocumentClassTranslation> entities) {
        // The input list must be non-null, because stream() is called on it directly; an empty
        // list gives an empty result.
        return entities.stream()
                .map(entity -> buildBasic(entity))
                .collect(Collectors.toList());
    }

    @Override
    public DocumentClassTranslationDto buildBasic(DocumentClassTranslation entity) {
        DocumentClassTranslationDto dto = new DocumentClassTranslationDto();
        dto.setId(entity.getId());
        dto.setSource(entity.getSource());
        dto.setDestination(entity.getDestination());
        return dto;
    }

    @Override
    public List<DocumentClassTranslationDto> build(List<DocumentClassTranslation> entities) {
        return entities.stream()
                .map(entity -> build(entity))
                .collect(Collectors.toList());
    }

    @Override
    public DocumentClassTranslationDto build(DocumentClassTranslation entity) {
        // Starting from buildBasic keeps the id, source and destination the same in both the basic
        // and the full view.
        DocumentClassTranslationDto dto = buildBasic(entity);
        dto.setIdIndexName(entity.getIdIndexName());
        dto.setIndexTranslations(buildIndexTranslations(entity));
        return dto;
    }

    private List<IndexTranslationDto> buildIndexTranslations(DocumentClassTranslation entity) {
        // The entity's list is passed straight on, and the receiving builder streams it, so the
        // list must not be null.
        return indexTranslationDtoBuilder.build(entity.getIndexTranslations());
    }

    @Override
    public DocumentClassTranslation extract(DocumentClassTranslationDto dto) {
        // The DTO's id is not copied, so the returned entity has no id taken from the request.
        DocumentClassTranslation entity = new DocumentClassTranslation();
        entity.setSource(dto.getSource());
        entity.setDestination(dto.getDestination());
        entity.setIdIndexName(dto.getIdIndexName());
        entity.setIndexTranslations(extractIndexTranslations(dto));
        return entity;
    }

    private List<IndexTranslation> extractIndexTranslations(DocumentClassTranslationDto dto) {
        // This reads getIndexes, which parses the JSON string, and ignores indexTranslations.
        // Blank text therefore yields an empty list of index translations.
        return indexTranslationDtoBuilder.extract(dto.getIndexes());
    }
}
