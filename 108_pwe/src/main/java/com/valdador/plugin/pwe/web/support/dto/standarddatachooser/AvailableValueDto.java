/*
 * Wraps one selectable value string, with Lombok accessors and equality.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import lombok.Data;

@Data
public class AvailableValueDto {

	private String value;
}
