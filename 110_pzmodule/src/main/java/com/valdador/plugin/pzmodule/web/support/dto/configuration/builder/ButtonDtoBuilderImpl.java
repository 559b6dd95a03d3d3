/*
 * Spring component that copies a Button's name and action into a new ButtonDto and copies no other
 * fields.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ButtonDto;
import com.valdador.plugin.pzmodule.model.configuration.Button;

import org.springframework.stereotype.Component;

@Component
public class ButtonDtoBuilderImpl implements ButtonDtoBuilder {
  @Override
  public ButtonDto build(Button entity) {
    // The entity must not be null, since its getters are called directly.
    ButtonDto dto = new ButtonDto();
    dto.setName(entity.getName());
    dto.setAction(entity.getAction());
    return dto;
  }
}
