/*
 * Finds every classpath class carrying the StandardDataChooser annotation, creates the
 * configuration class that annotation names, and calls its getIds, getDef, getFormCriteria,
 * getMappings and getCustomKeys methods by reflection to collect chooser definitions. findAll
 * drives the scan, and buildDefinitions turns each id with a usable definition into a DTO through
 * the injected builder. A failure in one annotated class is logged and skipped, so the remaining
 * classes still contribute.
 */
package com.valdador.plugin.pwe.service.standarddatachooser;

import com.talrarex.util.ClasspathScanner;
import com.talrarex.util.form.datachooser.CustomKeys;
import com.talrarex.util.form.datachooser.Definition;
import com.talrarex.util.form.datachooser.FormCriteria;
import com.talrarex.util.form.datachooser.Mappings;
import com.talrarex.util.form.datachooser.StandardDataChooser;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder.StandardDataChooserDtoBuilder;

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
public class StandardDataChooserService {

	public static Logger log = Logger.getLogger(StandardDataChooserService.class);

	private static final Class<? extends Annotation> DATA_CHOOSER_ANNOTATION = StandardDataChooser.class;

	/**
	 * Configuration classes must declare public methods with these names: getIds takes no
	 * arguments, and the others take the id and the language as two strings.
	 */
	private static final String GET_IDS_METHOD_NAME = "getIds";
	private static final String GET_DEF_METHOD_NAME = "getDef";
	private static final String GET_FORM_CRITERIA_METHOD_NAME = "getFormCriteria";
	private static final String GET_MAPPINGS_METHOD_NAME = "getMappings";
	private static final String GET_CUSTOM_KEYS_METHOD_NAME = "getCustomKeys";

	@Autowired
	private StandardDataChooserDtoBuilder standardDataChooserDtoBuilder;

	public List<StandardDataChooserDto> findAll() {
		List<StandardDataChooserDto> dtos = new ArrayList<StandardDataChooserDto>();
		// When no annotated class is found, the empty list is returned unchanged.
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotation(DATA_CHOOSER_ANNOTATION);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			String language = PweUtils.getLanguage();
			// The counter advances only after a configuration class has been processed without an
			// exception, so all DTOs from one class share one value. For example, the first class
			// gives 0 to each of its ids, and the next class that succeeds gives 1.
			int counter = 0;
			for (Class<?> clazz: clazzes) {
				try {
					StandardDataChooser dataChooser = (StandardDataChooser) clazz.getAnnotation(DATA_CHOOSER_ANNOTATION);
					Class<?> configurationClass = dataChooser.conf();
					if (configurationClass != null) {
						// addAll runs only after buildDefinitions returns, so when a class throws
						// partway through, none of its DTOs are kept.
						dtos.addAll(this.buildDefinitions(language, counter, configurationClass));
						++counter;
					}
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}
		return dtos;
	}

	@SuppressWarnings("unchecked")
	private List<StandardDataChooserDto> buildDefinitions(String language, int counter, Class<?> configurationClass)
			throws InstantiationException, IllegalAccessException, NoSuchMethodException, SecurityException,
			IllegalArgumentException, InvocationTargetException {
		List<StandardDataChooserDto> dtos = new ArrayList<StandardDataChooserDto>();
		// This needs an accessible no-argument constructor, and a new instance is created on every
		// findAll call.
		Object instance = configurationClass.newInstance();
		Method getIds = configurationClass.getMethod(GET_IDS_METHOD_NAME);
		List<String> ids = (List<String>) getIds.invoke(instance);
		if (CollectionUtils.isNotEmpty(ids)) {
			for (String id: ids) {
				Method getDef = configurationClass.getMethod(GET_DEF_METHOD_NAME, String.class, String.class);
				Definition definition = (Definition) getDef.invoke(instance, id, language);
				// An id is skipped silently when its definition is null or has a blank classpath
				// or name, and the other three lists are fetched only for ids that pass this
				// check.
				if (this.hasValidDefinition(definition)) {
					Method getFormCriteria = configurationClass.getMethod(GET_FORM_CRITERIA_METHOD_NAME, String.class, String.class);
					List<FormCriteria> formCriteria = (List<FormCriteria>) getFormCriteria.invoke(instance, id, language);
					Method getMappings = configurationClass.getMethod(GET_MAPPINGS_METHOD_NAME, String.class, String.class);
					List<Mappings> mappings = (List<Mappings>) getMappings.invoke(instance, id, language);
					Method getCustomKeys = configurationClass.getMethod(GET_CUSTOM_KEYS_METHOD_NAME, String.class, String.class);
					List<CustomKeys> customKeys = (List<CustomKeys>) getCustomKeys.invoke(instance, id, language);
					dtos.add(this.buildDefinition(counter, definition, formCriteria, mappings, customKeys));
				}
			}
		}
		return dtos;
	}

	private boolean hasValidDefinition(Definition definition) {
		return (definition != null) && StringUtils.isNotBlank(definition.getClasspath())
				&& StringUtils.isNotBlank(definition.getName());
	}

	private StandardDataChooserDto buildDefinition(int counter, Definition definition,
			List<FormCriteria> formCriteria, List<Mappings> mappings, List<CustomKeys> customKeys) {
		// The per-class counter is widened to long and passed to the builder, so it is shared by
		// every id from that configuration class.
		return standardDataChooserDtoBuilder.build((long) counter, definition, formCriteria, mappings,
				customKeys);
	}

}
