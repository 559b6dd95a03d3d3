/*
 * Plain bean holding an XPDL string and a form template string, both null until set, with no
 * validation on either setter.
 */
package com.valdador.plugin.pwe.web.support.form;

public class ActivityFormPreviewForm {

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
