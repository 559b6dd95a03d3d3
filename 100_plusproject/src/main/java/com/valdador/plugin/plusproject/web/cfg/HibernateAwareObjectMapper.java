/*
 * Builds the JSON mapper used by the web layer. It combines Hibernate-aware serialization, Joda
 * DateTime and LocalDate converters, and a SimpleSQLFilter deserializer that needs the system
 * context.
 */
package com.valdador.plugin.plusproject.web.cfg;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.hibernate5.jakarta.Hibernate5JakartaModule;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.json.DateTimeDeserializer;
import com.valdador.plugin.plusproject.core.json.DateTimeSerializer;
import com.valdador.plugin.plusproject.core.json.LocalDateDeserializer;
import com.valdador.plugin.plusproject.core.json.LocalDateSerializer;
import com.valdador.plugin.plusproject.core.json.SimpleSQLFilterDeserializer;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class HibernateAwareObjectMapper extends ObjectMapper {

	private static final long serialVersionUID = 1L;

	public HibernateAwareObjectMapper(SystemContext ctx) {
		Hibernate5JakartaModule hibernateModule = new Hibernate5JakartaModule();
		// With this feature off, fields marked with the JPA Transient annotation are still
		// serialized rather than skipped.
		hibernateModule.disable(Hibernate5JakartaModule.Feature.USE_TRANSIENT_ANNOTATION);
		registerModule(hibernateModule);
		SimpleModule module = new SimpleModule();
		module.addSerializer(new DateTimeSerializer());
		module.addSerializer(new LocalDateSerializer());
		// Without a context the custom deserializer is not registered, and SimpleSQLFilter falls
		// back to Jackson's default handling.
		if (ctx != null) {
			module.addDeserializer(SimpleSQLFilter.class, new SimpleSQLFilterDeserializer(ctx));
		}
		module.addDeserializer(DateTime.class, new DateTimeDeserializer());
		module.addDeserializer(LocalDate.class, new LocalDateDeserializer());
		registerModule(module);
	}
}
