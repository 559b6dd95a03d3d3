/*
 * Mutable holder pairing an XPDL string with a form template string, where each getter returns
 * what its setter last stored.
 */
package com.valdador.plugin.pwe.web.support.dto.formpreview;

public class ActivityFormPreviewDto {

    private String xpdl;

    private String formTemplate;

    /**
     * Leaves both fields null until the builder fills them through the setters.
     */
    public ActivityFormPreviewDto() {
    }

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
