/*
 * Builder-made value holding an id and a name, exposed through getters only.
 */
package com.valdador.plugin.scheduldedtask.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EmailConfigurationDto {

	private Long id;
	private String name;
}
