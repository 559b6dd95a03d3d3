/*
 * Operations on a set of favourite product ids; each method returns a Set of id strings.
 */
package com.valdador.plugin.webshop.favourite.services;

import java.util.Set;

public interface FavouriteService {

    Set<String> getFavourites();

    Set<String> removeFromFavourites(String productId);

    Set<String> addToFavourites(String productId);

}
