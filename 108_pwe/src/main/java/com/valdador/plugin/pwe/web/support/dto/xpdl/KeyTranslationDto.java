/*
 * An immutable language and translation pair; Lombok's @NonNull makes the constructor reject a
 * null language, while translation may be null.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class KeyTranslationDto {

	@NonNull
	private final String language;
	private final String translation;
}
