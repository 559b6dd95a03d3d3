/*
 * The immutable outcome of a translation import, holding a success flag and a translations list
 * that the constructor rejects if null.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class PackageTranslationImportDto {
	
	private final boolean success;
	@NonNull
	private final List<PackageTranslationDto> translations;
    
}
