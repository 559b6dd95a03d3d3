/*
 * A custom key's id, description and current value, plus its list of available values.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import java.util.List;

import lombok.Data;

@Data
public class CustomKeyDto {

	private String id;
	private String description;
	private String value;
	private List<AvailableValueDto> availableValues;
}
