/*
 * Holds a user name with first and last names; @Data adds accessors.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

@Data
public class UserDto {

	private String userName;
	private String firstName;
	private String lastName;
}
