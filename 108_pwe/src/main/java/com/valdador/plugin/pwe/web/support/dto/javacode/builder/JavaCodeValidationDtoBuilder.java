/*
 * Declares how a JavaCodeValidationDto is made from a classpath flag, optionally together with a
 * compilation result.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeValidationDto;

public interface JavaCodeValidationDtoBuilder {

    JavaCodeValidationDto build(boolean canAddToClasspath);
    JavaCodeValidationDto build(boolean canAddToClasspath, JavaCodeCompilationDto compilationResult);
}
