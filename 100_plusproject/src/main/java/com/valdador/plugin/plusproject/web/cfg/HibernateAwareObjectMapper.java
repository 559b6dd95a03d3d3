package com.valdador.plugin.plusproject.web.cfg;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.hibernate4.Hibernate4Module;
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
		Hibernate4Module hibernateModule = new Hibernate4Module();
		hibernateModule.disable(Hibernate4Module.Feature.USE_TRANSIENT_ANNOTATION);
		registerModule(hibernateModule);
		SimpleModule module = new SimpleModule();
		module.addSerializer(new DateTimeSerializer());
		module.addSerializer(new LocalDateSerializer());
		if (ctx != null) {
			module.addDeserializer(SimpleSQLFilter.class, new SimpleSQLFilterDeserializer(ctx));
		}
		module.addDeserializer(DateTime.class, new DateTimeDeserializer());
		module.addDeserializer(LocalDate.class, new LocalDateDeserializer());
		registerModule(module);
	}
}
