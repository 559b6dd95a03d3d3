/*
 * Holds one named configuration entry for transfer. The name goes to the parent constructor and is
 * also kept here, next to a configuration string; the no-argument constructor leaves both fields
 * null.
 */
package com.valdador.plugin.dataviewer.transfer;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.NoArgsConstructor;

@NoArgsConstructor
class ConfigurationMenuDto extends ConfigurationDtoConfigObject {

    private String name;
    private String configuration;

    public ConfigurationMenuDto(String name, String configuration) {
        super(name);
        this.name = name;
        this.configuration = configuration;
    }

    public String getName() {
        return name;
    }

    public String getConfiguration() {
        return configuration;
    }

    /**
     * Only this class's field changes; the name passed to the parent constructor stays as it was.
     */
    public void setName(final String name) {
        this.name = name;
    }

    public void setConfiguration(final String configuration) {
        this.configuration = configuration;
    }
}
