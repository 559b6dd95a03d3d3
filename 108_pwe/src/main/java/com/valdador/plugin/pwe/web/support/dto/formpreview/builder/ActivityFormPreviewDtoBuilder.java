/*
 * Contract for packing an XPDL string and a form template into one preview DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview.builder;

import com.valdador.plugin.pwe.web.support.dto.formpreview.ActivityFormPreviewDto;

public interface ActivityFormPreviewDtoBuilder {

    ActivityFormPreviewDto build(String xpdl, String formTemplate);

}
