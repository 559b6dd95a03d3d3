/*
 * Builds auto-update definition DTOs by scanning the classpath for classes that carry the
 * StandardAutoUpdate annotation, then reading the configuration class that each annotation names
 * in conf(). findAll drives the scan. buildDefinitions creates a configuration instance and pulls
 * its ids, then for each id a definition, its data sources and its destinations.
 * hasValidDefinition decides which ids become DTOs through the injected builder. The language is
 * read once per call and passed to every reflective getter, and a failure for one annotated class
 * is logged while the scan moves on to the next.
 */
package com.valdador.plugin.pwe.service.standardautoupdate;

import com.talrarex.util.ClasspathScanner;
import com.talrarex.util.form.autoupdate.DataSource;
import com.talrarex.util.form.autoupdate.Definition;
import com.talrarex.util.form.autoupdate.Destination;
import com.talrarex.util.form.autoupdate.StandardAutoUpdate;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.StandardAutoUpdateDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standardautoupdate.builder.StandardAutoUpdateDefinitionDtoBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StandardAutoUpdateServiceImpl implements StandardAutoUpdateService {

	public static Logger log = Logger.getLogger(StandardAutoUpdateServiceImpl.class);
	
	private static final Class<? extends Annotation> AUTO_UPDATE_ANNOTATION = StandardAutoUpdate.class;
	
	private static final String GET_IDS_METHOD_NAME = "getIds";
	private static final String GET_DEF_METHOD_NAME = "getDef";
	private static final String GET_DATA_SOURCES_METHOD_NAME = "getDataSources";
	private static final String GET_DESTINATIONS_METHOD_NAME = "getDestinations";
	
	@Autowired
	private StandardAutoUpdateDefinitionDtoBuilder standardAutoUpdateDefinitionDtoBuilder;
	
	@Override
	public List<StandardAutoUpdateDefinitionDto> findAll() {
		List<StandardAutoUpdateDefinitionDto> dtos = new ArrayList<>();
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotation(AUTO_UPDATE_ANNOTATION);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			String language = PweUtils.getLanguage();
			// Counter is the id handed to the builder and goes up once per configuration class
			// that finished without error, so all DTOs from one class share a value. Example: if
			// class A yields ids x and y, B throws and C yields z, then x and y get 0 and z gets
			// 1.
			int counter = 0;
			for (Class<?> clazz : clazzes) {
				try {
					StandardAutoUpdate autoUpdate = (StandardAutoUpdate) clazz.getAnnotation(AUTO_UPDATE_ANNOTATION);
					Class<?> configurationClass = autoUpdate.conf();
					if (configurationClass != null) {
						dtos.addAll(buildDefinitions(language, counter, configurationClass));
						counter++;
					}
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
				
			}
		}
		return dtos;
	}

	// The configuration class is instantiated and its methods are called reflectively by name
	private List<StandardAutoUpdateDefinitionDto> buildDefinitions(String language, int counter, Class<?> configurationClass) throws InstantiationException, IllegalAccessException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException {
		List<StandardAutoUpdateDefinitionDto> dtos = new ArrayList<>();
		// newInstance needs an accessible no-argument constructor; getIds must take no arguments,
		// while the other getters take the id and the language as two Strings.
		Object instance = configurationClass.newInstance();
		Method getIds = configurationClass.getMethod(GET_IDS_METHOD_NAME);
		List<String> ids = (List<String>) getIds.invoke(instance);
		if (CollectionUtils.isNotEmpty(ids)) {
			for (String id : ids) {
				Method getDef = configurationClass.getMethod(GET_DEF_METHOD_NAME, String.class, String.class);
				Definition definition = (Definition) getDef.invoke(instance, id, language);
				// Ids whose definition is null or lacks a task name, type or name are skipped
				// without calling the data source or destination getters.
				if (hasValidDefinition(definition)) {
					Method getDataSources = configurationClass.getMethod(GET_DATA_SOURCES_METHOD_NAME, String.class, String.class);
					List<DataSource> dataSources = (List<DataSource>) getDataSources.invoke(instance, id, language);
					Method getDestinations = configurationClass.getMethod(GET_DESTINATIONS_METHOD_NAME, String.class, String.class);
					List<Destination> destinations = (List<Destination>) getDestinations.invoke(instance, id, language);
					dtos.add(buildDefinition(counter, definition, dataSources, destinations));
				}
			}
		}
		return dtos;
	}

	private boolean hasValidDefinition(Definition definition) {
		return definition != null && 
				StringUtils.isNotBlank(definition.getTaskName()) &&
				StringUtils.isNotBlank(definition.getType()) && 
				StringUtils.isNotBlank(definition.getName());
	}

	private StandardAutoUpdateDefinitionDto buildDefinition(int counter, Definition definition, List<DataSource> dataSources, List<Destination> destinations) {
		return standardAutoUpdateDefinitionDtoBuilder.build((long) counter, definition, dataSources, destinations);
	}
	
}
