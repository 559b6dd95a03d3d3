/*
 * Contract for converting FilterRelation entities, each holding a list of related filters, into
 * DTOs one at a time or as an ordered list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.model.configuration.FilterRelation;

import java.util.List;

public interface FilterRelationDtoBuilder {

	List<FilterRelationDto> build(List<FilterRelation> entities);

	FilterRelationDto build(FilterRelation entity);
}
