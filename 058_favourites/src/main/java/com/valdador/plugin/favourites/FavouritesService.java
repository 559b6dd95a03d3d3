/*
 * Declares the operations on favourites sets: listing all sets or a user's sets, lookup by id,
 * creation for a user name with an optional description, update, and deletion by id.
 */
package com.valdador.plugin.favourites;

import com.valdador.pwfl.administration.user.User;

import java.util.Collection;
import java.util.List;

public interface FavouritesService {

	public List<FavouritesSet> getAll();
	
	FavouritesSet getFavourites(Long id);

    Collection<FavouritesSet> getUserFavourites(User user);

    FavouritesSet createFavouritesSet(String userName, String name);
    FavouritesSet createFavouritesSet(String userName, String name, String description);


    void updateFavourites(FavouritesSet favouritesSet);

    void deleteFavourites(Long id);
}
