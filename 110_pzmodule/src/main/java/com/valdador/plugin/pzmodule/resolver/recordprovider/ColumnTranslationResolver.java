/*
 * Builds a column translation for a configuration, attached state and document class.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.pwfl.archive.DocumentClass;

public interface ColumnTranslationResolver {

	/**
	 * Signals resolution problems with RecordProviderException.
	 */
	ColumnTranslation resolve(ConfigurationDto configuration, boolean attached, DocumentClass documentClass) throws RecordProviderException;
}
