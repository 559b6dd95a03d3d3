/*
 * Chooses the RecordProvider for a configuration. A non-blank custom class name in the search
 * settings wins: it is loaded through ExternalClassResolver and instantiated. Otherwise the search
 * location type selects one of two injected, qualifier-named beans. Null comes back when neither
 * path yields a provider.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SearchDto;
import com.valdador.plugin.pzmodule.api.enumeration.RecordLocation;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;
import com.valdador.plugin.pzmodule.resolver.externalclass.ExternalClassResolver;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class RecordProviderResolverImpl implements RecordProviderResolver {

	
	private static final Logger LOG = Logger.getLogger(RecordProviderResolverImpl.class);
	
	@Autowired
	@Qualifier("documentClassRecordProvider")
	private RecordProvider documentClassRecordProvider;
	@Autowired
	@Qualifier("databaseTableRecordProvider")
	private RecordProvider databaseTableRecordProvider;
	@Autowired
	private ExternalClassResolver externalClassResolver;
	
	
	@Override
	public RecordProvider resolve(ConfigurationDto configuration) {
		SearchDto search = configuration.getSearch();
		// Checked before the location, so a custom class overrides whatever location type is
		// configured.
		if (StringUtils.isNotBlank(search.getCustomClass())) {
			return buildCustomRecordProvider(search.getCustomClass());
		}
		switch (RecordLocation.getByName(search.getLocation().getType())) {
			case DOCUMENT_CLASS:
				return documentClassRecordProvider;
			case DATABASE_TABLE:
				return databaseTableRecordProvider;
			default:
		}
		// Reached for location types other than the two handled cases.
		return null;
	}


	private RecordProvider buildCustomRecordProvider(String customClass) {
		try {
			Class<?> clazz = externalClassResolver.resolve(customClass);
			// Needs an accessible no-argument constructor; each call creates a fresh instance that
			// Spring does not inject into.
			return  (RecordProvider)clazz.newInstance();
		} catch (Exception exception) {
			// Any failure is logged and swallowed, so callers receive null instead of an
			// exception.
			LOG.error(exception.getMessage(), exception);
		}
		return null;
	}

}
