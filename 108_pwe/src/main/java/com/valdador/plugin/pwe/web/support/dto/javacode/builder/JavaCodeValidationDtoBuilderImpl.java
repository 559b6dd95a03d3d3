/*
 * Builds JavaCodeValidationDto objects by copying the classpath flag and, in the two-argument
 * overload, the given compilation result as well.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeValidationDto;

import org.springframework.stereotype.Component;

@Component
public class JavaCodeValidationDtoBuilderImpl implements JavaCodeValidationDtoBuilder {

    @Override
    public JavaCodeValidationDto build(boolean canAddToClasspath) {
        // The flag-only overload leaves compilationResult unset on the new DTO.
        JavaCodeValidationDto dto = new JavaCodeValidationDto();
        dto.setCanAddToClasspath(canAddToClasspath);
        return dto;
    }

    @Override
    public JavaCodeValidationDto build(boolean canAddToClasspath, JavaCodeCompilationDto compilationResult) {
        JavaCodeValidationDto dto = new JavaCodeValidationDto();
        dto.setCanAddToClasspath(canAddToClasspath);
        dto.setCompilationResult(compilationResult);
        return dto;
    }
}
