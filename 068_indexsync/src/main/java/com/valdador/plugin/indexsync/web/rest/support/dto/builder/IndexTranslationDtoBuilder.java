/*
 * Converts index translations between entity and DTO form in both directions. The list overloads
 * apply the single-item conversion to every element.
 */
package com.valdador.plugin.indexsync.web.rest.support.dto.builder;

import com.valdador.plugin.indexsync.model.IndexTranslation;
import com.valdador.plugin.indexsync.web.rest.support.dto.IndexTranslationDto;

import java.util.List;

public interface IndexTranslationDtoBuilder {

    List<IndexTranslationDto> build(List<IndexTranslation> entities);

    IndexTranslationDto build(IndexTranslation entity);

    List<IndexTranslation> extract(List<IndexTranslationDto> dtos);

    IndexTranslation extract(IndexTranslationDto dto);
}
