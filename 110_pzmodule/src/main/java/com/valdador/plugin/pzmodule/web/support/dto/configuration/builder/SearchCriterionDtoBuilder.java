/*
 * Contract for converting SearchCriterion entities into SearchCriterionDto objects, either singly
 * or as a list in one call.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SearchCriterionDto;
import com.valdador.plugin.pzmodule.model.configuration.SearchCriterion;

import java.util.List;

public interface SearchCriterionDtoBuilder {

	List<SearchCriterionDto> build(List<SearchCriterion> entities);

	SearchCriterionDto build(SearchCriterion entity);

}
