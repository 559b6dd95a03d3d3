/*
 * A process file holding global settings: a form variable label, a label and a variable set font.
 * Each is a plain bean property with no default, so any field that was never set is null.
 */
package com.valdador.plugin.pwe.util;

public class ProcessGlobalSettings extends ProcessFile {

    private FormVariableLabel formVariableLabel;
    private Label label;
    private VariableSetFont variableSetFont;

    public FormVariableLabel getFormVariableLabel() {
        return formVariableLabel;
    }

    public void setFormVariableLabel(FormVariableLabel formVariableLabel) {
        this.formVariableLabel = formVariableLabel;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public VariableSetFont getVariableSetFont() {
        return variableSetFont;
    }

    public void setVariableSetFont(VariableSetFont variableSetFont) {
        this.variableSetFont = variableSetFont;
    }
}
