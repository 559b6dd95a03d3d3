/*
 * Maps between JavaCode and JavaCodeDto in both directions. Building from an existing JavaCode
 * marks the DTO as available in the system. Building from raw fields marks it as unavailable and
 * takes the author from the user id. The two extract overloads share extractBase and differ only
 * in where the author comes from.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.model.javacode.JavaCode;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;

import org.springframework.stereotype.Component;

@Component
public class JavaCodeDtoBuilderImpl implements JavaCodeDtoBuilder {

    @Override
    public JavaCodeDto build(JavaCode javaCode) {
        JavaCodeDto dto = new JavaCodeDto();
        dto.setQualifiedName(javaCode.getQualifiedName());
        dto.setCodeAuthor(javaCode.getCodeAuthor());
        dto.setSourceCode(javaCode.getSourceCode());
        // The true here, against false in the raw-field overload, is what marks a DTO as built
        // from an existing JavaCode.
        dto.setAvailableInSystem(true);
        return dto;
    }

    @Override
    public JavaCodeDto build(String userId, String qualifiedName, String sourceCode) {
        JavaCodeDto dto = new JavaCodeDto();
        dto.setQualifiedName(qualifiedName);
        dto.setCodeAuthor(buildCodeAuthor(userId));
        dto.setSourceCode(sourceCode);
        dto.setAvailableInSystem(false);
        return dto;
    }

    /**
     * The author is whatever CoreTools.GetRealUserName returns for the id. Both userId overloads
     * get the author through this method.
     */
    private String buildCodeAuthor(String userId) {
        return CoreTools.GetRealUserName(userId);
    }

    @Override
    public JavaCode extract(JavaCodeDto dto) {
        JavaCode javaCode = extractBase(dto);
        javaCode.setCodeAuthor(dto.getCodeAuthor());
        return javaCode;
    }

    @Override
    public JavaCode extract(String userId, JavaCodeDto dto) {
        JavaCode javaCode = extractBase(dto);
        javaCode.setCodeAuthor(buildCodeAuthor(userId));
        return javaCode;
    }

    /**
     * Copies only the qualified name and the source. The DTO's availability flag is not carried
     * over, and each caller sets the author.
     */
    private JavaCode extractBase(JavaCodeDto dto) {
        JavaCode javaCode = new JavaCode();
        javaCode.setQualifiedName(dto.getQualifiedName());
        javaCode.setSourceCode(dto.getSourceCode());
        return javaCode;
    }
}
