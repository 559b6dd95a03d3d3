/*
 * Finds form validator classes on the classpath and describes each as a definition DTO. The scan
 * keeps classes that both carry the CustomValidator annotation and implement the form validator
 * interface. Each class's name and annotation instance are passed to the injected builder. A
 * failure for one class is logged and that class is skipped, so the rest still appear in the
 * result. When the scan finds nothing the result is an empty list.
 */
package com.valdador.plugin.pwe.service.acceptvalidator;

import com.talrarex.util.ClasspathScanner;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.builder.AcceptValidatorDefinitionDtoBuilder;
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
public class AcceptValidatorServiceImpl implements AcceptValidatorService {

	public static Logger log = Logger
			.getLogger(AcceptValidatorServiceImpl.class);

	private static final Class<? extends Annotation> ACCEPT_VALIDATOR_ANNOTATION = CustomValidator.class;
	private static final Class<?> ACCEPT_VALIDATOR_INTERFACE = CustomValdadorFormValidator.class;

	@Autowired
	private AcceptValidatorDefinitionDtoBuilder acceptValidatorDefinitionDtoBuilder;

	@Override
	public List<AcceptValidatorDefinitionDto> findAll() {
		List<AcceptValidatorDefinitionDto> dtos = new ArrayList<AcceptValidatorDefinitionDto>();
		// Both criteria must hold; an annotated class that does not implement the interface is not
		// returned.
		List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotationAndInterface(ACCEPT_VALIDATOR_ANNOTATION,
				ACCEPT_VALIDATOR_INTERFACE);
		if (CollectionUtils.isNotEmpty(clazzes)) {
			for (Class<?> clazz : clazzes) {
				try {
					// The cast holds because the scan only returned classes carrying this
					// annotation.
					CustomValidator validator = (CustomValidator) clazz
							.getAnnotation(ACCEPT_VALIDATOR_ANNOTATION);
					AcceptValidatorDefinitionDto dto = acceptValidatorDefinitionDtoBuilder
							.build(clazz.getName(), validator);
					dtos.add(dto);
				} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}
		return dtos;
	}

}
