/*
 * Wraps color name strings in ColorDto objects, one per name, keeping the input order.
 */
package com.valdador.plugin.pwe.web.support.dto.color.builder;

import com.valdador.plugin.pwe.web.support.dto.color.ColorDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ColorDtoBuilder {

	
	public List<ColorDto> build(List<String> colors) {
		List<ColorDto> dtos = new ArrayList<>();
		// A null or empty list yields an empty list. A null entry still produces a DTO whose name
		// is null.
		if (CollectionUtils.isNotEmpty(colors)) {
			for (String name : colors) {
				dtos.add(build(name));
			}
		}
		return dtos;
	}
	
	
	public ColorDto build(String name) {
		ColorDto dto = new ColorDto();
		dto.setName(name);
		return dto;
	}
}
