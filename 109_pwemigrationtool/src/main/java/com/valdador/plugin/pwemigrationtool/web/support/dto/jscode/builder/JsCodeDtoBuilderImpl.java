/*
 * Spring component that builds a fresh JsCodeDto from an OldJsCode by copying its function name,
 * author and source.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.jscode.builder;

import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwemigrationtool.model.jscode.OldJsCode;

import org.springframework.stereotype.Component;

@Component
public class JsCodeDtoBuilderImpl implements JsCodeDtoBuilder {

    @Override
    public JsCodeDto build(OldJsCode jsCode) {
        JsCodeDto newJsCode = new JsCodeDto();

        // Values pass through unchanged with no defaults, unlike the config builders, which
        // substitute defaults.
        newJsCode.setFunctionName(jsCode.getFunctionName());
        newJsCode.setCodeAuthor(jsCode.getCodeAuthor());
        newJsCode.setSourceCode(jsCode.getSourceCode());

        return newJsCode;
    }
}
