/*
 * Contract for turning a tool's annotation parameters into definition DTOs.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool.builder;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolParameterDefinitionDto;

import java.util.List;

public interface StandardToolParameterDefinitionDtoBuilder {

    /**
     * Returns one DTO per parameter, with descriptions translated through i18n.
     */
    public List<StandardToolParameterDefinitionDto> build(List<StandardToolParameter> parameters, I18NCustom i18n);
}
