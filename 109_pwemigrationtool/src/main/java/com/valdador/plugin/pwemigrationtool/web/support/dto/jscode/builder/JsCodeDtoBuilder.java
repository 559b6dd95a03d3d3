/*
 * Contract for converting one OldJsCode record into a JsCodeDto for the pwe web layer.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.jscode.builder;

import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwemigrationtool.model.jscode.OldJsCode;

public interface JsCodeDtoBuilder {

    JsCodeDto build(OldJsCode oldJsCode);
}
