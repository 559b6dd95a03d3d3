package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;

/**
 * Chooses which RecordProvider serves a configuration's search.
 */
public interface RecordProviderResolver {

	/**
	 * Resolves RecordProvider for given configuration.
	 * @param configuration Configuration.
	 * @return RecordProvider.
	 */
	public RecordProvider resolve(ConfigurationDto configuration);
	
}
