/*
 * Finds validator classes on the classpath that carry CustomValidator and implement
 * CustomValdadorFormValidator. Each class's fully qualified name and annotation go to the injected
 * builder to make a definition DTO. The classpath is scanned again on every call, and nothing is
 * kept between calls.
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AcceptValidatorService {

    public static Logger log = Logger.getLogger(AcceptValidatorService.class);

    private static final Class<? extends Annotation> ACCEPT_VALIDATOR_ANNOTATION = CustomValidator.class;
    private static final Class<?> ACCEPT_VALIDATOR_INTERFACE = CustomValdadorFormValidator.class;

    @Autowired
    private AcceptValidatorDefinitionDtoBuilder acceptValidatorDefinitionDtoBuilder;

    /**
     * Lists every class that has the CustomValidator annotation and implements
     * CustomValdadorFormValidator. If a DTO cannot be built for one class, the error is logged and
     * that class is skipped, so one bad validator does not empty the whole result.
     */
    public List<AcceptValidatorDefinitionDto> findAll() {
        List<AcceptValidatorDefinitionDto> dtos = new ArrayList<>();
        List<Class<?>> clazzes = ClasspathScanner.getAllClassesWithAnnotationAndInterface(ACCEPT_VALIDATOR_ANNOTATION,
                ACCEPT_VALIDATOR_INTERFACE);
        // A null or empty scan result skips the loop, so the caller gets an empty list rather than
        // null.
        if (CollectionUtils.isNotEmpty(clazzes)) {
            for (Class<?> clazz : clazzes) {
                try {
                    // The cast holds because the annotation looked up is exactly CustomValidator.
                    CustomValidator validator = (CustomValidator) clazz.getAnnotation(ACCEPT_VALIDATOR_ANNOTATION);
                    AcceptValidatorDefinitionDto dto = acceptValidatorDefinitionDtoBuilder.build(clazz.getName(),
                            validator);
                    dtos.add(dto);
                } catch (Exception exception) {
                    log.error(exception.getMessage(), exception);
                }
            }
        }
        return dtos;
    }
}
