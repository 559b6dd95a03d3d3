/*
 * Wraps an XPDL string and a form template string into one form preview object, copying both
 * without checking or transforming them.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview.builder;

import com.valdador.plugin.pwe.web.support.dto.formpreview.FormPreviewDto;

import org.springframework.stereotype.Component;

@Component
public class FormPreviewDtoBuilderImpl implements FormPreviewDtoBuilder {

	@Override
	public FormPreviewDto build(String xpdl, String formTemplate) {
		FormPreviewDto dto = new FormPreviewDto();
		
		dto.setXpdl(xpdl);
		dto.setFormTemplate(formTemplate);
		
		return dto;
	}
	
}
