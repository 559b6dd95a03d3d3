/*
 * Contract for converting Grouper entities into GrouperDto objects, one at a time or as a whole
 * list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.model.configuration.Grouper;

import java.util.List;

public interface GrouperDtoBuilder {

	List<GrouperDto> build(List<Grouper> entities);

	GrouperDto build(Grouper entity);
}
