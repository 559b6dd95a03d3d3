/*
 * Incoming update data for one favourite, with the parameter as a raw string rather than a
 * Parameter and the display name mode as a constant name. It exposes only getters;
 * ModelConvertUtils.convert copies id, name, type, counted, parameter, position and display name
 * mode into a FavouriteElement, leaving set and both descriptions unused.
 */
package com.valdador.plugin.favourites.support.model;

public class UpdateFavouriteModel {

    private Long id;

    private Long set;

    private String name;

    private String type;

    private String parameter;

    private boolean counted;

    private Integer position;

    private String description;

    private String typeDescription;

    private String displayNameMode;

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

    public String getParameter() {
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
