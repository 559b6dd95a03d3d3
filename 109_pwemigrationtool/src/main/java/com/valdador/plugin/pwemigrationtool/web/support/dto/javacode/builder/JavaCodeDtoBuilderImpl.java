/*
 * Spring component that implements the Java code conversion by copying three fields from the old
 * record into a fresh JavaCodeDto.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwemigrationtool.model.javacode.OldJavaCode;

import org.springframework.stereotype.Component;

@Component
public class JavaCodeDtoBuilderImpl implements JavaCodeDtoBuilder {

    @Override
    public JavaCodeDto build(OldJavaCode javaCode) {
        // A new DTO is made for each call, so callers never share results; a null argument fails
        // with a NullPointerException at the first getter.
        JavaCodeDto newJavaCode = new JavaCodeDto();

        newJavaCode.setQualifiedName(javaCode.getQualifiedName());
        newJavaCode.setCodeAuthor(javaCode.getCodeAuthor());
        newJavaCode.setSourceCode(javaCode.getSourceCode());

        return newJavaCode;
    }
}
