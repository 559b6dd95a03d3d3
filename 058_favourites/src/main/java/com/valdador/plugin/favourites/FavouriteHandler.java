package com.valdador.plugin.favourites;

import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.support.TileDto;

import java.util.Collection;

/**
 * Interface which should be implemented when we want to create new type of
 * Favourites.
 */
public interface FavouriteHandler {

	/**
	 * Determine if the type is supported by FavouriteHandler implementation.
	 * 
	 * @param type
	 * @return
	 */
	public boolean supports(String type);

	/**
	 * Return definition of all elements supported by the FavouriteHandler.
	 * 
	 * @return
	 */
	public Collection<Definition> getDefinitions();

	/**
	 * Create FavouritesRenderer for given element.
	 * 
	 * @param element
	 * @return
	 */
	public FavouritesRenderer getRenderer(FavouriteElement element);

	/**
	 * Create FavouritesRenderer for a given tile. It is the tile counterpart of getRenderer, which
	 * takes a FavouriteElement.
	 */
	public FavouritesRenderer getTileRenderer(TileDto tile);
}
