/*
 * Contract for turning one OldJavaCode record into the JavaCodeDto shape used by the pwe web
 * layer.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwemigrationtool.model.javacode.OldJavaCode;

public interface JavaCodeDtoBuilder {

    JavaCodeDto build(OldJavaCode javaCode);
}
