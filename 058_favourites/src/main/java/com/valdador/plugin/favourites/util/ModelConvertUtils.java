/*
 * Static converters between favourite domain objects and their models. Elements become
 * FavouriteModel, with a registry definition looked up for each element; sets become
 * FavouritesSetModel; and an UpdateFavouriteModel becomes a FavouriteElement. Output lists keep
 * the input collection's iteration order and size.
 */
package com.valdador.plugin.favourites.util;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.support.model.DisplayNameMode;
import com.valdador.plugin.favourites.support.model.FavouriteModel;
import com.valdador.plugin.favourites.support.model.FavouritesSetModel;
import com.valdador.plugin.favourites.support.model.UpdateFavouriteModel;
import com.valdador.plugin.favourites.view.Definition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.util.Assert;

public abstract class ModelConvertUtils {

    /**
     * The registry is not checked; an empty collection returns an empty list without touching it.
     */
    public static List<FavouriteModel> convert(Collection<FavouriteElement> favouriteElements, FavouritesRegistry registry) {
        Assert.notNull(favouriteElements, "favouriteElements must not be null");
        List<FavouriteModel> models = new ArrayList<>(favouriteElements.size());
        for (FavouriteElement element : favouriteElements) {
            // The definition is keyed by both type and parameter, and FavouriteModel also accepts
            // a null definition.
            Definition definition = registry.getDefinition(element.getType(), element.getParameter());
            models.add(new FavouriteModel(element, definition));
        }
        return models;
    }

    public static FavouritesSetModel convertSet(FavouritesSet favourite, FavouritesRegistry registry) {
        Assert.notNull(favourite, "favourite must not be null");
        return new FavouritesSetModel(favourite, registry);
    }

    /**
     * Builds one FavouritesSetModel per set, passing the registry on without a null check.
     */
    public static List<FavouritesSetModel> convertSet(Collection<FavouritesSet> favourites, FavouritesRegistry registry) {
        Assert.notNull(favourites, "favourites must not be null");
        List<FavouritesSetModel> models = new ArrayList<>(favourites.size());
        for (FavouritesSet favourite : favourites) {
            models.add(new FavouritesSetModel(favourite, registry));
        }
        return models;
    }

    public static FavouriteElement convert(UpdateFavouriteModel model) {
        // The display name mode string must exactly match LEGACY, CUSTOM or SYSTEM, since
        // Enum.valueOf throws IllegalArgumentException otherwise and NullPointerException for
        // null; the set id and descriptions are not copied.
        return FavouriteElement.builder().id(model.getId()).name(model.getName()).type(model.getType())
                .counted(model.isCounted()).parameter(model.getParameter()).position(model.getPosition())
                .displayNameMode(DisplayNameMode.valueOf(model.getDisplayNameMode()))
                .build();
    }
}
