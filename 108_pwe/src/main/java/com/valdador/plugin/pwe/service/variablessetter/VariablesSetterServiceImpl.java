/*
 * Collects a definition DTO for each classpath class that both carries the Setter annotation and
 * implements VariablesSetter. A single localization helper for the current locale is passed to the
 * builder for every class. Classes whose build fails are logged and left out of the result.
 */
package com.valdador.plugin.pwe.service.variablessetter;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.ClasspathScanner;
import com.valdador.plugin.pwe.web.support.dto.variablessetter.VariablesSetterDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.variablessetter.builder.VariablesSetterDefinitionDtoBuilder;
import com.valdador.pwfl.form.acceptance.VariablesSetter;
import com.valdador.pwfl.form.stereotype.Setter;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class VariablesSetterServiceImpl implements VariablesSetterService {

	public static Logger log = Logger.getLogger(VariablesSetterServiceImpl.class);

	private static final Class<? extends Annotation> VARIABLES_SETTER_ANNOTATION = Setter.class;

	private static final Class<?> VARIABLES_SETTER_INTERFACE = VariablesSetter.class;

	@Autowired
	private VariablesSetterDefinitionDtoBuilder variablesSetterDefinitionDtoBuilder;

	@Override
	public List<VariablesSetterDefinitionDto> findAll() {
		List<VariablesSetterDefinitionDto> dtos = new ArrayList<>();

		// The scan uses both constants above, so a class must match the annotation and the
		// interface to be listed.
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotationAndInterface(
				VARIABLES_SETTER_ANNOTATION, 
				VARIABLES_SETTER_INTERFACE);

		// A null or empty scan result skips the loop, so callers get an empty list rather than
		// null.
		if (CollectionUtils.isNotEmpty(clazzes)) {
			// The locale comes from the current thread's Spring locale context.
			I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());
			for (Class<?> clazz: clazzes) {
				try {
					Setter setter = (Setter) clazz.getAnnotation(VARIABLES_SETTER_ANNOTATION);
					VariablesSetterDefinitionDto dto = variablesSetterDefinitionDtoBuilder.build(
							clazz.getName(),
							setter, 
							i18n);
					dtos.add(dto);
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}
		return dtos;
	}

}
