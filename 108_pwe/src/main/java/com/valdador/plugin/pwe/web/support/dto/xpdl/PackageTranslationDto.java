package com.valdador.plugin.pwe.web.support.dto.xpdl;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The translations of one key, one per language.
 */
@Data
@AllArgsConstructor
public class PackageTranslationDto {

	private final String key;
	private final List<KeyTranslationDto> translations;
}
