/*
 * Converts between the JsCode model and JsCodeDto in both directions. Building from a JsCode
 * copies its author and marks the DTO available in the system. Building from separate values marks
 * it unavailable and takes the author from a user id through buildCodeAuthor, which the second
 * extract also uses.
 */
package com.valdador.plugin.pwe.web.support.dto.jscode.builder;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.model.jscode.JsCode;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;

import org.springframework.stereotype.Component;

@Component
public class JsCodeDtoBuilder {

    public JsCodeDto build(JsCode jsCode) {
        JsCodeDto dto = new JsCodeDto();
        dto.setFunctionName(jsCode.getFunctionName());
        dto.setCodeAuthor(jsCode.getCodeAuthor());
        dto.setSourceCode(jsCode.getSourceCode());
        dto.setAvailableInSystem(true);
        return dto;
    }

    public JsCodeDto build(String userId, String functionName, String sourceCode) {
        JsCodeDto dto = new JsCodeDto();
        dto.setFunctionName(functionName);
        dto.setCodeAuthor(buildCodeAuthor(userId));
        dto.setSourceCode(sourceCode);
        // False here, unlike the JsCode-based build, because the DTO is assembled from loose
        // values rather than from a JsCode object.
        dto.setAvailableInSystem(false);
        return dto;
    }

    private String buildCodeAuthor(String userId) {
        return CoreTools.GetRealUserName(userId);
    }

    public JsCode extract(JsCodeDto dto) {
        JsCode jsCode = extractBase(dto);
        jsCode.setCodeAuthor(dto.getCodeAuthor());
        return jsCode;
    }

    /**
     * Any author already in the DTO is ignored and replaced by the name derived from userId.
     */
    public JsCode extract(String userId, JsCodeDto dto) {
        JsCode jsCode = extractBase(dto);
        jsCode.setCodeAuthor(buildCodeAuthor(userId));
        return jsCode;
    }

    private JsCode extractBase(JsCodeDto dto) {
        JsCode jsCode = new JsCode();
        jsCode.setFunctionName(dto.getFunctionName());
        jsCode.setSourceCode(dto.getSourceCode());
        return jsCode;
    }

}
