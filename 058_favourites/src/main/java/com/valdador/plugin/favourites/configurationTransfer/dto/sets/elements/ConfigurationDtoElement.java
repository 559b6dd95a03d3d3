package com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.Getter;

/**
 * An exported favourite: its name, type, parameter (a view named by view name and owner), whether
 * it is counted, its display name mode and position.
 */
@Getter
public class ConfigurationDtoElement extends ConfigurationDtoConfigObject {

    private String name;

    private String type;

    private String parameter;

    private Boolean counted;

    private String displayNameMode;

    private Integer position;

    public ConfigurationDtoElement() {
    }

    public ConfigurationDtoElement(String displayValue, String name, String type, String parameter, Boolean counted,
            String displayNameMode, Integer position) {
        super(displayValue);
        this.name = name;
        this.type = type;
        this.parameter = parameter;
        this.counted = counted;
        this.displayNameMode = displayNameMode;
        this.position = position;
    }
}
