/*
 * Declares mapping in both directions between JavaCode and JavaCodeDto, with overloads that take
 * the author from a user id instead of from the DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.model.javacode.JavaCode;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;

public interface JavaCodeDtoBuilder {

    JavaCodeDto build(JavaCode javaCode);
    JavaCodeDto build(String userId, String qualifiedName, String sourceCode);
    JavaCode extract(JavaCodeDto dto);
    JavaCode extract(String userId, JavaCodeDto dto);
}
