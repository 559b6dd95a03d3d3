/*
 * Contract for turning standard tool annotation data into a definition DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool.builder;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.form.tool.StandardTool;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolDefinitionDto;

import java.util.List;

public interface StandardToolDefinitionDtoBuilder {

    /**
     * Builds one tool's DTO, tied to the given agent, with its name and description translated
     * through the i18n object.
     */
    public StandardToolDefinitionDto build(String agent, StandardTool standardToolAnnotation, List<StandardToolParameter> parameters, I18NCustom i18n);
}
