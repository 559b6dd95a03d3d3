/*
 * Lists the variables-setter classes found on the classpath as definition DTOs. It scans for
 * classes that carry the Setter annotation and implement VariablesSetter. For each class it reads
 * that annotation and has the builder turn the class name, the annotation and one i18n helper into
 * a DTO. The i18n helper uses the locale of the current thread. If building the DTO for a class
 * fails, the error is logged and the class is skipped, so the returned list holds only the
 * successful builds.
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class VariablesSetterService {

	public static Logger log = Logger.getLogger(VariablesSetterService.class);

    private static final Class<? extends Annotation> VARIABLES_SETTER_ANNOTATION = Setter.class;
    private static final Class<?> VARIABLES_SETTER_INTERFACE = VariablesSetter.class;

	@Autowired
	private VariablesSetterDefinitionDtoBuilder variablesSetterDefinitionDtoBuilder;

	public List<VariablesSetterDefinitionDto> findAll() {
		List<VariablesSetterDefinitionDto> variablesSetterDefinitionDtos = new ArrayList<VariablesSetterDefinitionDto>();
		
		// The scan requires both conditions: a class with the annotation but without the
		// interface, or the reverse, is not returned.
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotationAndInterface(VARIABLES_SETTER_ANNOTATION, VARIABLES_SETTER_INTERFACE);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			// The i18n helper is built once per call and shared by every class, and it is not
			// built when the scan returns null or nothing.
			I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());
			for (Class<?> clazz : clazzes) {
				try {
					// The cast holds because VARIABLES_SETTER_ANNOTATION is Setter.class; the
					// annotation is read again because the scan yields only classes.
					Setter setter = (Setter) clazz.getAnnotation(VARIABLES_SETTER_ANNOTATION);
					VariablesSetterDefinitionDto variablesSetterDefinitionDto = variablesSetterDefinitionDtoBuilder.build(clazz.getName(), setter, i18n);
					variablesSetterDefinitionDtos.add(variablesSetterDefinitionDto);
				} catch (Exception exception) {
					// One class failing does not stop the loop, and the stack trace is kept in the
					// log.
					log.error( exception.getMessage(), exception );
				}
			}
		}
		// When nothing matches, an empty list is returned rather than null.
		return variablesSetterDefinitionDtos;
	}

}
