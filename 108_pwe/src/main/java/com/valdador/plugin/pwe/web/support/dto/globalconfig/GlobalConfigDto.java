/*
 * Plain holder of three global settings: a decimal separator string, a data chooser auto-mapping
 * switch and a user name.
 */
package com.valdador.plugin.pwe.web.support.dto.globalconfig;

public class GlobalConfigDto {

    private String decimalSeparator;

    /**
     * Boxed Boolean, so it can be null, which is distinct from false, until a caller sets it.
     */
    private Boolean enableDataChooserAutoMapping;

    private String userName;

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public Boolean getEnableDataChooserAutoMapping() {
        return enableDataChooserAutoMapping;
    }

    public void setEnableDataChooserAutoMapping(Boolean enableDataChooserAutoMapping) {
        this.enableDataChooserAutoMapping = enableDataChooserAutoMapping;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
