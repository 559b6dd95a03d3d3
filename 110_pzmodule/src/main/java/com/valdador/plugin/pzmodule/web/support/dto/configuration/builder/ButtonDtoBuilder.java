/*
 * Contract for mapping a Button model entity to its ButtonDto.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ButtonDto;
import com.valdador.plugin.pzmodule.model.configuration.Button;

public interface ButtonDtoBuilder {
  ButtonDto build(Button entity);
}
