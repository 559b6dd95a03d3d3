/*
 * Assembles a SearchDto from a Search entity. Two class-name fields are copied directly and the
 * location goes through the injected SearchLocationDtoBuilder. The attached and not-attached
 * criterion lists both go through the injected SearchCriterionDtoBuilder.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchLocationDto;
import com.valdador.plugin.pzmodule.model.configuration.Search;
import com.valdador.plugin.pzmodule.model.configuration.SearchCriterion;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SearchDtoBuilderImpl implements SearchDtoBuilder {

    @Autowired
    private SearchLocationDtoBuilder searchLocationDtoBuilder;
    @Autowired
    private SearchCriterionDtoBuilder searchCriterionDtoBuilder;

    @Override
    public SearchDto build(Search entity) {
        SearchDto dto = new SearchDto();
        // A null Search yields a new SearchDto instead of null, with none of these setters called.
        if (entity != null) {
            dto.setCustomClass(entity.getCustomClass());
            dto.setWhereClauseClass(entity.getWhereClauseClass());
            // The location is passed on unchecked, and the SearchLocationDtoBuilderImpl shown
            // reads its fields directly. With that builder, a Search needs a non-null location.
            dto.setLocation(buildLocation(entity));
            dto.setAttachedCriteria(buildAttachedCriteria(entity));
            dto.setNotAttachedCriteria(buildNotAttachedCriteria(entity));
        }
        return dto;
    }

    private SearchLocationDto buildLocation(Search entity) {
        return searchLocationDtoBuilder.build(entity.getLocation());
    }

    private List<SearchCriterionDto> buildAttachedCriteria(Search entity) {
        return buildCriteria(entity.getAttachedCriteria());
    }

    private List<SearchCriterionDto> buildNotAttachedCriteria(Search entity) {
        return buildCriteria(entity.getNotAttachedCriteria());
    }

    /**
     * Both criterion lists share this path, so with SearchCriterionDtoBuilderImpl a null list
     * becomes an empty list in the DTO.
     */
    private List<SearchCriterionDto> buildCriteria(List<SearchCriterion> entities) {
        return searchCriterionDtoBuilder.build(entities);
    }
}
