/*
 * Packs the given xpdl and form template strings unchanged into a new FormPreviewDto, with no
 * validation, so null arguments stay null.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview.builder;

import com.valdador.plugin.pwe.web.support.dto.formpreview.FormPreviewDto;

import org.springframework.stereotype.Component;

@Component
public class FormPreviewDtoBuilder {

    public FormPreviewDto build(String xpdl, String formTemplate) {
        FormPreviewDto formPreviewDto = new FormPreviewDto();

        formPreviewDto.setXpdl(xpdl);
        formPreviewDto.setFormTemplate(formTemplate);

        return formPreviewDto;
    }
}
