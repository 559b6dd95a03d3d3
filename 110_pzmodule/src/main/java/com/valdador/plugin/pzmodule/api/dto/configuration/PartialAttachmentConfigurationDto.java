/*
 * Holds the options for partial attachment as six plain properties, five Booleans and one String
 * column id, each with a getter and setter and no defaults, so every value starts as null.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class PartialAttachmentConfigurationDto {
    private Boolean allowNegative;
    private Boolean showNegative;
    /**
     * Stored as a plain string; nothing here checks that it matches the id of a column in the
     * configuration.
     */
    private String amountColumnId;
    private Boolean controlSubflows;
    private Boolean showMySeparated;
    private Boolean validate;

    public Boolean getAllowNegative() {
        return allowNegative;
    }

    public void setAllowNegative(Boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public Boolean getShowNegative() {
        return showNegative;
    }

    public void setShowNegative(Boolean showNegative) {
        this.showNegative = showNegative;
    }

    public String getAmountColumnId() {
        return amountColumnId;
    }

    public void setAmountColumnId(String amountColumnId) {
        this.amountColumnId = amountColumnId;
    }

    public Boolean getControlSubflows() {
        return controlSubflows;
    }

    public void setControlSubflows(Boolean controlSubflows) {
        this.controlSubflows = controlSubflows;
    }

    public Boolean getShowMySeparated() {
        return showMySeparated;
    }

    public void setShowMySeparated(Boolean showMySeparated) {
        this.showMySeparated = showMySeparated;
    }

    public Boolean getValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }
}
