/*
 * Builds data chooser definition DTOs by scanning the classpath for classes annotated with
 * StandardDataChooser and reading, by reflection, the configuration class named in each
 * annotation's conf(). findAll walks the annotated classes with one language read up front. For
 * each id from getIds, buildDefinitions fetches a definition and, when hasValidDefinition accepts
 * it, the form criteria, mappings and custom keys for that id and language. The injected builder
 * turns each accepted set into a DTO. An exception for one annotated class is logged and does not
 * stop the others.
 */
package com.valdador.plugin.pwe.service.standarddatachooser;

import com.talrarex.util.ClasspathScanner;
import com.talrarex.util.form.datachooser.CustomKeys;
import com.talrarex.util.form.datachooser.Definition;
import com.talrarex.util.form.datachooser.FormCriteria;
import com.talrarex.util.form.datachooser.Mappings;
import com.talrarex.util.form.datachooser.StandardDataChooser;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.StandardDataChooserDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder.StandardDataChooserDefinitionDtoBuilder;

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
public class StandardDataChooserServiceImpl implements StandardDataChooserService {

	public static Logger log = Logger.getLogger(StandardDataChooserServiceImpl.class);
	
	private static final Class<? extends Annotation> DATA_CHOOSER_ANNOTATION = StandardDataChooser.class;
	
	private static final String GET_IDS_METHOD_NAME = "getIds";
	private static final String GET_DEF_METHOD_NAME = "getDef";
	private static final String GET_FORM_CRITERIA_METHOD_NAME = "getFormCriteria";
	private static final String GET_MAPPINGS_METHOD_NAME = "getMappings";
	private static final String GET_CUSTOM_KEYS_METHOD_NAME = "getCustomKeys";
	
	@Autowired
	private StandardDataChooserDefinitionDtoBuilder standardDataChooserDefinitionDtoBuilder;
	
	@Override
	public List<StandardDataChooserDefinitionDto> findAll() {
		List<StandardDataChooserDefinitionDto> dtos = new ArrayList<>();
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotation(DATA_CHOOSER_ANNOTATION);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			String language = PweUtils.getLanguage();
			// Counter becomes the DTO id and rises once per configuration class that completes, so
			// ids are shared per class rather than unique per definition. With classes A (two
			// ids), B (throws) and C (one id), the three DTOs get 0, 0 and 1.
			int counter = 0;
			for (Class<?> clazz : clazzes) {
				try {
					StandardDataChooser dataChooser = (StandardDataChooser) clazz.getAnnotation(DATA_CHOOSER_ANNOTATION);
					Class<?> configurationClass = dataChooser.conf();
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
	private List<StandardDataChooserDefinitionDto> buildDefinitions(String language, int counter, Class<?> configurationClass) throws InstantiationException, IllegalAccessException, NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException {
		List<StandardDataChooserDefinitionDto> dtos = new ArrayList<>();
		Object instance = configurationClass.newInstance();
		Method getIds = configurationClass.getMethod(GET_IDS_METHOD_NAME);
		// A null or empty id list yields no DTOs for this class, yet findAll still advances the
		// counter for it.
		List<String> ids = (List<String>) getIds.invoke(instance);
		if (CollectionUtils.isNotEmpty(ids)) {
			for (String id : ids) {
				Method getDef = configurationClass.getMethod(GET_DEF_METHOD_NAME, String.class, String.class);
				Definition definition = (Definition) getDef.invoke(instance, id, language);
				// Only a non-null definition with a non-blank classpath and name leads to the
				// three further getter calls; any other definition is dropped without a log entry.
				if (hasValidDefinition(definition)) {
					Method getFormCriteria = configurationClass.getMethod(GET_FORM_CRITERIA_METHOD_NAME, String.class, String.class);
					List<FormCriteria> formCriteria = (List<FormCriteria>) getFormCriteria.invoke(instance, id, language);
					Method getMappings = configurationClass.getMethod(GET_MAPPINGS_METHOD_NAME, String.class, String.class);
					List<Mappings> mappings = (List<Mappings>) getMappings.invoke(instance, id, language);
					Method getCustomKeys = configurationClass.getMethod(GET_CUSTOM_KEYS_METHOD_NAME, String.class, String.class);
					List<CustomKeys> customKeys = (List<CustomKeys>) getCustomKeys.invoke(instance, id, language);
					dtos.add(buildDefinition(counter, definition, formCriteria, mappings, customKeys));
				}
			}
		}
		return dtos;
	}

	private boolean hasValidDefinition(Definition definition) {
		return definition != null && 
				StringUtils.isNotBlank(definition.getClasspath()) &&
				StringUtils.isNotBlank(definition.getName());
	}

	private StandardDataChooserDefinitionDto buildDefinition(int counter, Definition definition, List<FormCriteria> formCriteria, List<Mappings> mappings, List<CustomKeys> customKeys) {
		// The int counter is widened to long for the builder's id argument.
		return standardDataChooserDefinitionDtoBuilder.build((long) counter, definition, formCriteria, mappings, customKeys);
	}

}
