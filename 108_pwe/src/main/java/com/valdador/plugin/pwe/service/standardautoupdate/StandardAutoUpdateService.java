/*
 * Collects auto-update definitions from classpath classes carrying the StandardAutoUpdate
 * annotation. For each class, it instantiates the class named by the annotation's conf attribute.
 * It then calls that class's getIds, getDef, getDataSources and getDestinations methods by
 * reflection, using the current PweUtils language. Each id whose definition has a non-blank task
 * name, type and name becomes one DTO. A failure in one class is logged and skips that class,
 * keeping DTOs from other classes.
 */
package com.valdador.plugin.pwe.service.standardautoupdate;

import com.talrarex.util.ClasspathScanner;
import com.talrarex.util.form.autoupdate.DataSource;
import com.talrarex.util.form.autoupdate.Definition;
import com.talrarex.util.form.autoupdate.Destination;
import com.talrarex.util.form.autoupdate.StandardAutoUpdate;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder.StandardAutoUpdateDtoBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StandardAutoUpdateService {

	public static Logger log = Logger.getLogger(StandardAutoUpdateService.class);

	private static final Class<? extends Annotation> AUTO_UPDATE_ANNOTATION = StandardAutoUpdate.class;

	/**
	 * getIds takes no arguments, and the other three take (id, language). getMethod finds only
	 * public methods, so all four must be public on the configuration class.
	 */
	private static final String GET_IDS_METHOD_NAME = "getIds";
	private static final String GET_DEF_METHOD_NAME = "getDef";
	private static final String GET_DATA_SOURCES_METHOD_NAME = "getDataSources";
	private static final String GET_DESTINATIONS_METHOD_NAME = "getDestinations";

	@Autowired
	private StandardAutoUpdateDtoBuilder standardAutoUpdateDtoBuilder;

	public List<StandardAutoUpdateDto> findAll() {

		List<StandardAutoUpdateDto> dtos = new ArrayList<StandardAutoUpdateDto>();

		List<Class<?>> clazzes = ClasspathScanner
				.getAllClassesWithAnnotation(AUTO_UPDATE_ANNOTATION);

		if (CollectionUtils.isNotEmpty(clazzes)) {
			String language = PweUtils.getLanguage();
			// Numbers configuration classes, not DTOs. Every DTO from one class gets the same
			// counter: two valid ids in the first class both get 0, and the next class's DTOs get
			// 1.
			int counter = 0;
			for (Class<?> clazz : clazzes) {
				try {
					StandardAutoUpdate autoUpdate = (StandardAutoUpdate) clazz
							.getAnnotation(AUTO_UPDATE_ANNOTATION);
					Class<?> configurationClass = autoUpdate.conf();

					if (configurationClass != null) {
						dtos.addAll(buildDefinitions(language, counter,
								configurationClass));
						// Incremented only after buildDefinitions returns. A class that throws
						// leaves the counter unchanged, so the next class reuses its number.
						counter++;
					}

				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}

		return dtos;
	}

	@SuppressWarnings("unchecked")
	private List<StandardAutoUpdateDto> buildDefinitions(String language,
			int counter, Class<?> configurationClass)
			throws InstantiationException, IllegalAccessException,
			NoSuchMethodException, SecurityException,
			IllegalArgumentException, InvocationTargetException {

		List<StandardAutoUpdateDto> dtos = new ArrayList<StandardAutoUpdateDto>();

		// newInstance needs an accessible no-argument constructor and throws otherwise, which
		// findAll logs.
		Object instance = configurationClass.newInstance();

		Method getIds = configurationClass.getMethod(GET_IDS_METHOD_NAME);
		// Unchecked cast. A null or empty list yields no DTOs for this class.
		List<String> ids = (List<String>) getIds.invoke(instance);

		if (CollectionUtils.isNotEmpty(ids)) {
			for (String id : ids) {

				// Methods are looked up again for each id. Any reflective exception propagates and
				// discards this class's whole list, including DTOs already built for earlier ids.
				Method getDef = configurationClass.getMethod(GET_DEF_METHOD_NAME,
						String.class, String.class);

				Definition definition = (Definition) getDef.invoke(instance,
						id, language);

				// Data sources and destinations are fetched only for valid definitions. Their
				// lists go to the builder as returned, possibly null.
				if (hasValidDefinition(definition)) {

					Method getDataSources = configurationClass.getMethod(
							GET_DATA_SOURCES_METHOD_NAME, String.class,
							String.class);

					List<DataSource> dataSources = (List<DataSource>) getDataSources
							.invoke(instance, id, language);

					Method getDestinations = configurationClass.getMethod(
							GET_DESTINATIONS_METHOD_NAME, String.class,
							String.class);

					List<Destination> destinations = (List<Destination>) getDestinations
							.invoke(instance, id, language);

					dtos.add(buildDefinition(counter, definition, dataSources,
							destinations));
				}
			}
		}

		return dtos;
	}

	private boolean hasValidDefinition(Definition definition) {

		return definition != null
				&& StringUtils.isNotBlank(definition.getTaskName())
				&& StringUtils.isNotBlank(definition.getType())
				&& StringUtils.isNotBlank(definition.getName());
	}

	private StandardAutoUpdateDto buildDefinition(int counter,
			Definition definition, List<DataSource> dataSources,
			List<Destination> destinations) {

		// The class counter is widened to long and passed as the builder's first argument.
		return standardAutoUpdateDtoBuilder.build((long) counter, definition,
				dataSources, destinations);
	}

}
