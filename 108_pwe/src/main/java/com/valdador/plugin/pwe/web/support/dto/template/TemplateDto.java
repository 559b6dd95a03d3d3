/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these fields.
 */
package com.valdador.plugin.pwe.web.support.dto.template;

import lombok.Data;

@Data
public class TemplateDto {

	private String id;
	private String name;
	private String description;
}
