/*
 * Finds every class on the classpath that both carries the CustomValidator annotation and
 * implements CustomValdadorFormValidator, and describes each one as a DTO built from its class
 * name and annotation. Classes are processed one by one, so a failure on one class is logged and
 * skipped while the rest still appear.
 */
package com.valdador.plugin.pwe.service.validator;

import com.talrarex.util.ClasspathScanner;
import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.validator.builder.AcceptValidatorDefinitionDtoBuilder;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.form.validator.CustomValdadorFormValidator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValidatorServiceImpl implements ValidatorService {

	public static Logger log = Logger.getLogger(ValidatorServiceImpl.class);
	/**
	 * These are the scan criteria: a class must have this annotation and also implement the
	 * interface below.
	 */
	private static final Class<? extends Annotation> ACCEPT_VALIDATOR_ANNOTATION = CustomValidator.class;
	private static final Class<?> ACCEPT_VALIDATOR_INTERFACE = CustomValdadorFormValidator.class;

	@Autowired
	private AcceptValidatorDefinitionDtoBuilder acceptValidatorDefinitionDtoBuilder;

	@Override
	public List<AcceptValidatorDefinitionDto> findAllAcceptValidators() {
		List<AcceptValidatorDefinitionDto> dtos = new ArrayList<>();
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotationAndInterface(ACCEPT_VALIDATOR_ANNOTATION, ACCEPT_VALIDATOR_INTERFACE);

		// A null or empty scan result skips the loop and returns an empty list, never null.
		if (CollectionUtils.isNotEmpty(clazzes)) {
			for (Class<?> clazz : clazzes) {
				try {
					CustomValidator validator = (CustomValidator) clazz.getAnnotation(ACCEPT_VALIDATOR_ANNOTATION);
					AcceptValidatorDefinitionDto dto = acceptValidatorDefinitionDtoBuilder.build(clazz.getName(), validator);
					dtos.add(dto);
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}

		return dtos;
	}

}
