/*
 * Maps SearchCriterion entities to SearchCriterionDto objects by copying six fields one to one.
 * The list overload runs each element through the single-entity overload.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.model.configuration.SearchCriterion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SearchCriterionDtoBuilderImpl implements SearchCriterionDtoBuilder {

    /**
     * A null or empty input yields a new empty list rather than null, so callers can iterate the
     * result directly; element order is kept.
     */
    @Override
    public List<SearchCriterionDto> build(List<SearchCriterion> entities) {
        List<SearchCriterionDto> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(entities)) {
            for (SearchCriterion entity : entities) {
                dtos.add(build(entity));
            }
        }
        return dtos;
    }

    /**
     * The entity must not be null, because its getters are called without a check.
     */
    @Override
    public SearchCriterionDto build(SearchCriterion entity) {
        SearchCriterionDto dto = new SearchCriterionDto();
        dto.setAllowEmpty(entity.getAllowEmpty());
        dto.setMapping(entity.getMapping());
        dto.setOperator(entity.getOperator());
        dto.setRequired(entity.getRequired());
        dto.setType(entity.getType());
        dto.setValue(entity.getValue());
        return dto;
    }
}
