package com.valdador.plugin.favourites.support.model;

import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.util.ModelConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourites set as the client sees it: id, name, description and its favourites in order. A
 * new set is sent with a name and description only.
 */
public class FavouritesSetModel {

    private Long id;

    private String name;

    private String description;

    private List<FavouriteModel> favourites = new ArrayList<>();

    public FavouritesSetModel() {
    }

    public FavouritesSetModel(FavouritesSet set, FavouritesRegistry registry) {
        this.id = set.getId();
        this.name = set.getName();
        this.description = set.getDescription();
        this.favourites = ModelConvertUtils.convert(set.getElements(), registry);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<FavouriteModel> getFavourites() {
        return favourites;
    }
}
