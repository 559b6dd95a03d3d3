/*
 * A user group's name and description, with Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.usergroup;

import lombok.Data;

@Data
public class UserGroupDto {

	private String name;
	private String description;
}
