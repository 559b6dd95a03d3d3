/*
 * Loads a class by name through ExternalClassResolver and instantiates it as a
 * CustomWhereClauseBuilder, returning null rather than throwing when any step fails.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.provider.record.CustomWhereClauseBuilder;
import com.valdador.plugin.pzmodule.resolver.externalclass.ExternalClassResolver;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomWhereClauseBuilderResolverImpl implements CustomWhereClauseBuilderResolver {
	
	private static final Logger LOG = Logger.getLogger(CustomWhereClauseBuilderResolverImpl.class);

	@Autowired
	private ExternalClassResolver externalClassResolver;
	
	@Override
	public CustomWhereClauseBuilder resolove(String customClass) {
		CustomWhereClauseBuilder builder;
		try {
			Class<?> clazz = externalClassResolver.resolve(customClass);
			// newInstance needs an accessible no-argument constructor, and a class that does not
			// implement CustomWhereClauseBuilder fails the cast.
			builder = (CustomWhereClauseBuilder)clazz.newInstance();
		} catch(Exception exception) {
			// Every failure, whether lookup, instantiation or cast, is logged and turned into
			// null, so callers must check the result.
			LOG.error(exception.getMessage(), exception);
			builder = null;
		}
		return builder;
	}

}
