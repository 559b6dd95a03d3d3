/*
 * Builds a StandardToolDefinitionDto by copying the agent and the annotation id, translating the
 * name and description through the supplied I18NCustom, and falling back to a default icon.
 * Parameter conversion is handed to the Spring-injected parameter builder, which must be wired
 * before build is called. The result is filled field by field in one pass, with no shared state
 * beyond that injected builder.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool.builder;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.form.tool.StandardTool;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolParameterDefinitionDto;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandardToolDefinitionDtoBuilderImpl implements StandardToolDefinitionDtoBuilder {

    /**
     * Used whenever the annotation's icon is blank, so every built DTO carries an icon path.
     */
    private static final String DEFAULT_ICON = "style/img/fam/application.png";

    @Autowired
    private StandardToolParameterDefinitionDtoBuilder standardToolParameterDefinitionDtoBuilder;

    @Override
    public StandardToolDefinitionDto build(String agent, StandardTool standardToolAnnotation, List<StandardToolParameter> parameters, I18NCustom i18n) {
        StandardToolDefinitionDto dto = new StandardToolDefinitionDto();
        dto.setAgent(agent);
        dto.setId(standardToolAnnotation.id());
        dto.setName(translateText(standardToolAnnotation.name(), i18n));
        dto.setDescription(translateText(standardToolAnnotation.description(), i18n));
        dto.setIcon(buildIcon(standardToolAnnotation));
        // The DTO keeps only the name string of the annotation's type, not the type value itself.
        dto.setType(standardToolAnnotation.type().getName());
        // The same i18n object is passed along, so parameter descriptions are translated the same
        // way as the tool's own text.
        dto.setParameters(buildParameters(parameters, i18n));
        return dto;
    }

    private String translateText(String text, I18NCustom i18n) {
        // Null or blank text becomes an empty string without a lookup; any other text is used as
        // the key for getStringSilent.
        return StringUtils.isNotBlank(text) ? i18n.getStringSilent(text) : "";
    }

    private String buildIcon(StandardTool standardToolAnnotation) {
        return StringUtils.isNotBlank(standardToolAnnotation.icon()) ? standardToolAnnotation.icon() : DEFAULT_ICON;
    }

    private List<StandardToolParameterDefinitionDto> buildParameters(List<StandardToolParameter> parameters, I18NCustom i18n) {
        return standardToolParameterDefinitionDtoBuilder.build(parameters, i18n);
    }
}
