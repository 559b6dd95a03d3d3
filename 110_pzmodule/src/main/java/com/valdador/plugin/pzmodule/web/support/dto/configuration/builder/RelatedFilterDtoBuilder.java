/*
 * Contract for converting RelatedFilter entities to RelatedFilterDto objects, either one at a time
 * or a whole list in one call.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.RelatedFilterDto;
import com.valdador.plugin.pzmodule.model.configuration.RelatedFilter;

import java.util.List;

public interface RelatedFilterDtoBuilder {

	List<RelatedFilterDto> build(List<RelatedFilter> entities);

	RelatedFilterDto build(RelatedFilter entity);

}
