/*
 * Maps between JsCode and JsCodeDto in both directions, keyed by function name. A DTO built from
 * an existing JsCode is flagged as available in the system. A DTO built from raw fields is flagged
 * as unavailable, and its author comes from the user id. The two extract overloads share
 * extractBase and differ only in where the author comes from.
 */
package com.valdador.plugin.pwe.web.support.dto.jscode.builder;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.model.jscode.JsCode;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;

import org.springframework.stereotype.Component;

@Component
public class JsCodeDtoBuilderImpl implements JsCodeDtoBuilder {

    @Override
    public JsCodeDto build(JsCode jsCode) {
        JsCodeDto dto = new JsCodeDto();
        dto.setFunctionName(jsCode.getFunctionName());
        dto.setCodeAuthor(jsCode.getCodeAuthor());
        dto.setSourceCode(jsCode.getSourceCode());
        dto.setAvailableInSystem(true);
        return dto;
    }

    @Override
    public JsCodeDto build(String userId, String functionName, String sourceCode) {
        JsCodeDto dto = new JsCodeDto();
        dto.setFunctionName(functionName);
        // The author is the value CoreTools.GetRealUserName returns for the id, not a name passed
        // in by the caller.
        dto.setCodeAuthor(buildCodeAuthor(userId));
        dto.setSourceCode(sourceCode);
        dto.setAvailableInSystem(false);
        return dto;
    }

    private String buildCodeAuthor(String userId) {
        return CoreTools.GetRealUserName(userId);
    }

    @Override
    public JsCode extract(JsCodeDto dto) {
        JsCode jsCode = extractBase(dto);
        // Keeps the author already on the DTO, whereas the userId overload below replaces it.
        jsCode.setCodeAuthor(dto.getCodeAuthor());
        return jsCode;
    }

    @Override
    public JsCode extract(String userId, JsCodeDto dto) {
        JsCode jsCode = extractBase(dto);
        jsCode.setCodeAuthor(buildCodeAuthor(userId));
        return jsCode;
    }

    /**
     * Shared by both extract overloads. Copies only the function name and the source, so the
     * availability flag is dropped.
     */
    private JsCode extractBase(JsCodeDto dto) {
        JsCode jsCode = new JsCode();
        jsCode.setFunctionName(dto.getFunctionName());
        jsCode.setSourceCode(dto.getSourceCode());
        return jsCode;
    }
}
