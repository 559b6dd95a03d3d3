/*
 * A user's user name, first name and last name, as a Lombok bean.
 */
package com.valdador.plugin.pwe.web.support.dto.user;

import lombok.Data;

@Data
public class UserDto {

	private String userName;
	private String firstName;
	private String lastName;
}
