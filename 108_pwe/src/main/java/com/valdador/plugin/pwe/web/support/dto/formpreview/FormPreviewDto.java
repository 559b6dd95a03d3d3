/*
 * Plain holder that pairs an xpdl string with a form template string; FormPreviewDtoBuilder fills
 * both through the setters.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview;

public class FormPreviewDto {

    private String xpdl;

    private String formTemplate;

    public String getXpdl() {
        return xpdl;
    }

    public void setXpdl(String xpdl) {
        this.xpdl = xpdl;
    }

    public String getFormTemplate() {
        return formTemplate;
    }

    public void setFormTemplate(String formTemplate) {
        this.formTemplate = formTemplate;
    }
}
