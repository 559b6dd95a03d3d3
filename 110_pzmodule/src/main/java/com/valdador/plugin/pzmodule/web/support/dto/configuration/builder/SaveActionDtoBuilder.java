/*
 * Contract for building SaveActionDto objects from SaveAction entities, singly or in lists, plus
 * buildPartialAttachment and buildUsed, which take no entity at all.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.model.configuration.SaveAction;

import java.util.List;

public interface SaveActionDtoBuilder {

	List<SaveActionDto> build(List<SaveAction> entities);

	SaveActionDto build(SaveAction entity);

	SaveActionDto buildPartialAttachment();

	SaveActionDto buildUsed();

}
