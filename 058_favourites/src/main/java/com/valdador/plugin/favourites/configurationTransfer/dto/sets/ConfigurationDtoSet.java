/*
 * Holds one favourites set for configuration transfer; the display value goes to the
 * ConfigurationDtoConfigObject base, and the elements are wrapped in a container.
 */
package com.valdador.plugin.favourites.configurationTransfer.dto.sets;

import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElement;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElementsContainer;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * An exported favourites set: its name, the name of its owner, its description and its elements.
 */
@Getter
public class ConfigurationDtoSet extends ConfigurationDtoConfigObject {

    private String name;

    private String userName;

    private String description;

    /**
     * A set created through the no-argument constructor starts with an empty container rather than
     * null elements.
     */
    private ConfigurationDtoElementsContainer elements = new ConfigurationDtoElementsContainer(new ArrayList<>());

    public ConfigurationDtoSet() {
    }

    /**
     * Replaces the default empty container with one wrapping the given elements list.
     */
    public ConfigurationDtoSet(String displayValue, String name, String userName, String description, List<ConfigurationDtoElement> elements) {
        super(displayValue);
        this.name = name;
        this.userName = userName;
        this.description = description;
        this.elements = new ConfigurationDtoElementsContainer(elements);
    }
}
