package com.valdador.plugin.efaktura.web.support.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A phrase location: its name and its translated label.
 */
@Data
@AllArgsConstructor
public class PhraseLocationDto {

	private String name;
	private String translatedName;
}
