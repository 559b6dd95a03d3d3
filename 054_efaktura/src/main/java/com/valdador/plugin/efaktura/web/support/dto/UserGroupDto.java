/*
 * Holds a user group's name and description; @Data adds accessors and equality.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

@Data
public class UserGroupDto {

	private String name;
	private String description;
}
