/*
 * Carries a JavaScript source request made of a code type, a function name, a template id and
 * options. The options can be set from a JSON string through setSourceCodeOptions or directly as a
 * JsCodeOptionsDto, and whichever setter runs last wins.
 */
package com.valdador.plugin.pwe.web.support.form;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeOptionsDto;

import org.apache.commons.lang3.StringUtils;

public class JsCodeForm {
    private String sourceCodeType;
    private String functionName;
    private JsCodeOptionsDto options;
    private String templateId;

    public String getSourceCodeType() {
        return this.sourceCodeType;
    }

    public void setSourceCodeType(final String sourceCodeType) {
        this.sourceCodeType = sourceCodeType;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(final String functionName) {
        this.functionName = functionName;
    }

    public JsCodeOptionsDto getOptions() {
        return this.options;
    }

    /**
     * Gson parses the JSON into a JsCodeOptionsDto. Null or whitespace-only input is ignored,
     * which keeps any options already set. Malformed JSON throws.
     */
    public void setSourceCodeOptions(final String sourceCodeOptions) {
        if (StringUtils.isNotBlank(sourceCodeOptions)) {
            final Gson gson = new Gson();
            this.options =
                    gson.fromJson(sourceCodeOptions, new TypeToken<JsCodeOptionsDto>() {
                    }.getType());
        }
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(final String templateId) {
        this.templateId = templateId;
    }

    /**
     * Replaces the options outright, even with null, unlike the JSON setter.
     */
    public void setOptions(final JsCodeOptionsDto options) {
        this.options = options;
    }

}
