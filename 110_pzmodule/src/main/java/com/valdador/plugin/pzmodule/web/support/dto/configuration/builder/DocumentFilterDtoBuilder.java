/*
 * Contract for copying DocumentFilter entities into DocumentFilterDto objects, one at a time or as
 * a whole list in order.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.DocumentFilterDto;
import com.valdador.plugin.pzmodule.model.configuration.DocumentFilter;

import java.util.List;

public interface DocumentFilterDtoBuilder {

	List<DocumentFilterDto> build(List<DocumentFilter> entities);

	DocumentFilterDto build(DocumentFilter entity);
}
