/*
 * Carries one color name; @Data generates the accessors, equals, hashCode and toString.
 */
package com.valdador.plugin.pwe.web.support.dto.color;

import lombok.Data;

@Data
public class ColorDto {

	private String name;
}
