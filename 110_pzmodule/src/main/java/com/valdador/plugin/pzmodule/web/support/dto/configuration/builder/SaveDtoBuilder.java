/*
 * Contract for converting a Save entity into a SaveDto through one build method.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveDto;
import com.valdador.plugin.pzmodule.model.configuration.Save;

public interface SaveDtoBuilder {
	SaveDto build(Save entity);
}
