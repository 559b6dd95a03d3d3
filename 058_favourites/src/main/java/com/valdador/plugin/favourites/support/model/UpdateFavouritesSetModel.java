package com.valdador.plugin.favourites.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming update of a set: its name, description and all its favourites (those left out are
 * removed).
 */
public class UpdateFavouritesSetModel {

    private String name;

    private String description;

    private List<UpdateFavouriteModel> favourites = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<UpdateFavouriteModel> getFavourites() {
        return favourites;
    }
}
