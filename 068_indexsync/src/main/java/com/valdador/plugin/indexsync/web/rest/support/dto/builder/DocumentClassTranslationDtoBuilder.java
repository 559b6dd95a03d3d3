/*
 * Converts document class translations between entity and DTO form. buildBasic copies the id and
 * names, build also adds the id index name and the index translations, and extract turns a DTO
 * back into a new entity.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.model.DocumentClassTranslation;
import com.valdador.plugin.indexsync.web.rest.support.dto.DocumentClassTranslationDto;

import java.util.List;

public interface DocumentClassTranslationDtoBuilder {

    List<DocumentClassTranslationDto> buildBasic(List<DocumentClassTranslation> entities);

    DocumentClassTranslationDto buildBasic(DocumentClassTranslation entity);

    List<DocumentClassTranslationDto> build(List<DocumentClassTranslation> entities);

    DocumentClassTranslationDto build(DocumentClassTranslation entity);

    DocumentClassTranslation extract(DocumentClassTranslationDto dto);
}
