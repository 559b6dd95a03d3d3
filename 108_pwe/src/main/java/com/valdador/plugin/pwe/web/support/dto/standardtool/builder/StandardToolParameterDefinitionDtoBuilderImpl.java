/*
 * Converts annotation parameters into StandardToolParameterDefinitionDto objects, keeping their
 * order and numbering them by position. Each DTO takes the parameter's own id when it is not
 * blank, or a generated "fp" id. Descriptions go through the same blank-check-then-translate rule
 * as tool text.
 */
package com.valdador.plugin.pwe.web.support.dto.standardtool.builder;

import com.talrarex.i18n.I18NCustom;
import com.talrarex.util.form.tool.StandardToolParameter;
import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolParameterDefinitionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class StandardToolParameterDefinitionDtoBuilderImpl implements StandardToolParameterDefinitionDtoBuilder {

    private static final String ID_PREFIX = "fp";

    @Override
    public List<StandardToolParameterDefinitionDto> build(List<StandardToolParameter> parameters, I18NCustom i18n) {
        List<StandardToolParameterDefinitionDto> dtos = new ArrayList<StandardToolParameterDefinitionDto>();
        // A null or empty parameter list yields an empty list, never null.
        if (CollectionUtils.isNotEmpty(parameters)) {
            // The counter starts at 1 and advances for every parameter, including those with their
            // own id, so generated ids follow position. With three parameters where only the
            // second has id "x", the ids are fp1, x, fp3.
            int counter = 1;
            for (StandardToolParameter parameter : parameters) {
                dtos.add(build(parameter, counter, i18n));
                counter++;
            }
        }
        return dtos;
    }

    public StandardToolParameterDefinitionDto build(StandardToolParameter parameter, int counter, I18NCustom i18n) {
        StandardToolParameterDefinitionDto dto = new StandardToolParameterDefinitionDto();
        dto.setId(buildId(parameter, counter));
        dto.setDescription(translateText(parameter.description(), i18n));
        dto.setMode(parameter.mode().getName());
        dto.setType(parameter.type().getName());
        return dto;
    }

    private String buildId(StandardToolParameter parameter, int counter) {
        if (StringUtils.isNotBlank(parameter.id())) {
            return parameter.id();
        } else {
            return ID_PREFIX + String.valueOf(counter);
        }
    }

    private String translateText(String text, I18NCustom i18n) {
        // Null or blank descriptions become an empty string instead of being looked up.
        return StringUtils.isNotBlank(text) ? i18n.getStringSilent(text) : "";
    }

}
