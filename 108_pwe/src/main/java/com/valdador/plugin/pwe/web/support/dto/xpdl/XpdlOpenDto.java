/*
 * Carries the result of opening a process definition: a success flag, the definition text, several
 * companion strings and a flag for missing extras. Lombok generates the accessors for the private
 * fields.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class XpdlOpenDto {
	Boolean success;
	String xpdl;
	String formTemplates;
	String processSpecifications;
	String formPreviewProcessDataSets;
	String processGlobalSettings;
	String xpdlTranslations;
	Boolean additionalsMissing;
	String systemXpdlVersion;
	
	@Data
	@AllArgsConstructor
	public static class Key{
		private final UUID id;
		private final boolean success;
	}

}
