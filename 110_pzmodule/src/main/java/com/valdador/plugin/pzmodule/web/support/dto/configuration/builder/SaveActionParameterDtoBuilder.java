/*
 * Contract for converting SaveActionParameter entities into SaveActionParameterDto objects, either
 * one entity at a time or as a whole list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.model.configuration.SaveActionParameter;

import java.util.List;

public interface SaveActionParameterDtoBuilder {

	List<SaveActionParameterDto> build(List<SaveActionParameter> entities);

	SaveActionParameterDto build(SaveActionParameter entity);

}
