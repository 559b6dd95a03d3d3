/*
 * Maps an id to a variable id, with display and verify flags.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import lombok.Data;

@Data
public class MappingDto {

	private String id;
	private String varId;
	private String description;
	private boolean display;
	private boolean verify;
}
