/*
 * Spring component that creates a preview DTO and copies both arguments into it unchanged.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview.builder;

import com.valdador.plugin.pwe.web.support.dto.formpreview.ActivityFormPreviewDto;

import org.springframework.stereotype.Component;

@Component
public class ActivityFormPreviewDtoBuilderImpl implements ActivityFormPreviewDtoBuilder {

    @Override
    public ActivityFormPreviewDto build(String xpdl, String formTemplate) {
        // A new instance on every call means returned DTOs share no state, and null arguments
        // simply stay null.
        ActivityFormPreviewDto dto = new ActivityFormPreviewDto();
        dto.setXpdl(xpdl);
        dto.setFormTemplate(formTemplate);
        return dto;
    }
}
