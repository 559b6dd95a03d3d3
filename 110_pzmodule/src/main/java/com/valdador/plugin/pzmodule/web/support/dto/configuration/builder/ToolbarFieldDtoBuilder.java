/*
 * Declares conversion of a ToolbarField configuration entity into a ToolbarFieldDto.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ToolbarFieldDto;
import com.valdador.plugin.pzmodule.model.configuration.ToolbarField;

public interface ToolbarFieldDtoBuilder {
    ToolbarFieldDto build(ToolbarField entity);
}
