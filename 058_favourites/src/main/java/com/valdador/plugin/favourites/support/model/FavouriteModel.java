/*
 * Read-only view of one favourite element, built from the element and an optional registry
 * definition. When a definition is present it supplies the descriptions and the typed parameter;
 * otherwise the raw parameter string is wrapped. The no-argument constructor leaves every field
 * null or false.
 */
package com.valdador.plugin.favourites.support.model;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.Parameter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public class FavouriteModel {

    private Long id;

    private Long set;

    private String name;

    private String type;

    private Parameter parameter;

    private boolean counted;

    private Integer position;

    private String description;

    private String typeDescription;

    private String displayNameMode;

    public FavouriteModel() {
    }

    /**
     * The element must be non-null; definition may be null, in which case description and
     * typeDescription stay null.
     */
    public FavouriteModel(FavouriteElement element, Definition definition) {
        Assert.notNull(element, "Favourite element must not be null");
        this.id = element.getId();
        this.set = element.getSet().getId();
        this.name = element.getName();
        this.type = element.getType();
        this.counted = element.isCounted();
        this.position = element.getPosition();
        this.displayNameMode = element.getDisplayNameMode().getValue();
        setParameter(element.getParameter(), definition);
        if (definition != null) {
            this.description = definition.getDescription();
            this.typeDescription = definition.getTypeDescription();
        }
    }

    /**
     * A definition with its own parameter wins and receives the raw value through withValue; with
     * no such parameter, a non-blank value is wrapped in a plain Parameter, and a null, empty or
     * whitespace-only value leaves parameter null.
     */
    private void setParameter(String value, Definition definition) {
        if (definition != null && definition.getParameter() != null) {
            this.parameter = definition.getParameter().withValue(value);
        } else if (StringUtils.isNotBlank(value)) {
            this.parameter = new Parameter(value);
        }
    }

    public Long getId() {
        return id;
    }

    public Long getSet() {
        return set;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public boolean isCounted() {
        return counted;
    }

    public Integer getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public String getDisplayNameMode() {
        return displayNameMode;
    }
}
