/*
 * Loads the named class through the external class resolver and creates a new instance of it with
 * its no-argument constructor on every call. Any failure, including a class that is not a
 * CustomRecordSaver, is logged and becomes a null return, so callers must check for null.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver;
import com.valdador.plugin.pzmodule.resolver.externalclass.ExternalClassResolver;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomRecordSaverResolverImpl implements CustomRecordSaverResolver {

	private static final Logger LOG = Logger.getLogger(CustomRecordSaverResolverImpl.class);

	@Autowired
	private ExternalClassResolver externalClassResolver;

	@Override
	public CustomRecordSaver resolove(String customClass) {
		try {
			Class<?> clazz = externalClassResolver.resolve(customClass);
			return (CustomRecordSaver) clazz.newInstance();
		} catch (Exception exception) {
			LOG.error("Nie mozna odnalexc klasy zapisu: " + customClass);
			LOG.error(exception.getMessage(), exception);
		}
		return null;
	}

}
