/*
 * Holds an icon entry's name, cls and icon strings, with Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.icon;

import lombok.Data;

@Data
public class IconDto {

	private String name;
	private String cls;
	private String icon;
}
