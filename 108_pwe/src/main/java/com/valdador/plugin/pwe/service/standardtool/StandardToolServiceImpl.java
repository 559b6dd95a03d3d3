/*
 * Gathers standard tools by scanning the classpath for StandardTool-annotated classes and groups a
 * DTO for each one under its translated category. For every class, findExecuteMethod picks the
 * execute method and isValidStandardToolMethod checks the annotation id and that the method is
 * static. findStandardToolParameters then reads the StandardToolParameter annotations on its
 * parameters. The builder receives the class name, the annotation, the parameters and an
 * I18NCustom built once from the current Spring locale, which also translates the category key.
 * Errors for a single class are logged and that class is skipped.
 */
package com.valdador.plugin.pwe.service.standardtool;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.ClasspathScanner;
import com.talrarex.util.form.tool.StandardTool;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolCategoriesDto;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standardtool.builder.StandardToolDefinitionDtoBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StandardToolServiceImpl implements StandardToolService {

	public static Logger log = Logger.getLogger(StandardToolServiceImpl.class);
	
	private static final Class<? extends Annotation> TOOL_ANNOTATION = StandardTool.class;
	private static final String EXECUTE_METHOD_NAME = "execute";
	private static final Class<? extends Annotation> PARAMETER_ANNOTATION = StandardToolParameter.class;
	
	@Autowired
	private StandardToolDefinitionDtoBuilder standardToolDefinitionDtoBuilder;
	
	@Override
	public StandardToolCategoriesDto findAllCategories() {
		StandardToolCategoriesDto dto = new StandardToolCategoriesDto();
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotation(TOOL_ANNOTATION);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());
			for (Class<?> clazz : clazzes) {
				try {
					StandardTool tool = (StandardTool) clazz.getAnnotation(TOOL_ANNOTATION);
					Method method = findExecuteMethod(clazz);
					if (isValidStandardToolMethod(tool, method)) {
						List<StandardToolParameter> parameters = findStandardToolParameters(method);
						StandardToolDefinitionDto definition = standardToolDefinitionDtoBuilder.build(clazz.getName(), tool, parameters, i18n);
						// The category key from the annotation is translated before grouping, so
						// tools whose keys translate to the same text land in one category.
						String category = i18n.getStringSilent(tool.category());
						dto.addToCategory(category, definition);
					}
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}
		return dto;
	}

	private Method findExecuteMethod(Class<?> clazz) {
		// getMethods lists public methods, including inherited ones, in no specified order, so if
		// several overloads are named execute the one returned is not fixed; a null result means
		// the class is skipped.
		for (Method method : clazz.getMethods()) {
			if (StringUtils.equals(method.getName(), EXECUTE_METHOD_NAME)) {
				return method;
			}
		}
		return null;
	}

	private boolean isValidStandardToolMethod(StandardTool tool, Method method) {
		return StringUtils.isNotBlank(tool.id()) &&
				method != null && 
				Modifier.isPublic(method.getModifiers()) && 
				Modifier.isStatic(method.getModifiers());
	}

	// Collects the parameter annotations of the execute method in declaration order
	private List<StandardToolParameter> findStandardToolParameters(Method method) {
		List<StandardToolParameter> parameters = new ArrayList<>();
		// Parameters without the annotation add nothing, so list positions need not match argument
		// positions: for execute(a, b, c) where only a and c are annotated, the list holds two
		// entries, not three.
		for (Annotation[] annotations : method.getParameterAnnotations()) {
			if (ArrayUtils.isNotEmpty(annotations)) {
				for (Annotation annotation : annotations) {
					if (annotation.annotationType().equals(PARAMETER_ANNOTATION)) {
						parameters.add((StandardToolParameter) annotation);
					}
				}
			}
		}
		return parameters;
	}

}
