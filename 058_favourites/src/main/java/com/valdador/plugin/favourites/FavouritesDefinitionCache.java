package com.valdador.plugin.favourites;

import com.valdador.plugin.favourites.view.Definition;

import java.util.List;

/**
 * Cache for Favourites definitions. Stored definitions are accesible by key
 * which is responsible class.
 * E.g. there are not invalidated and present DocType element definitions then we
 * can add in the same way other element definitions.
 */
public interface FavouritesDefinitionCache {

	/**
	 * Returns all definitions stored for given key.
	 * 
	 * @param key
	 * @return
	 */
	public List<Definition> getDefinitons(Class<? extends FavouriteHandler> key);
	
	/**
	 * Checks if cache contains any data for provided key.
	 * 
	 * @param key
	 * @return
	 */
	public boolean isPresent(Class<? extends FavouriteHandler> key);

	/**
	 * Stores a list of definitions under the handler class that owns them.
	 */
	public void add(Class<? extends FavouriteHandler> key, List<Definition> elementDefinition);

	/**
	 * Stores a single definition under the handler class key.
	 */
	public void add(Class<? extends FavouriteHandler> key, Definition favouriteElementDefinition);

	/**
	 * Drops the data of one handler class only. invalidateAll clears every key.
	 */
	public void invalidate(Class<? extends FavouriteHandler> key);

	/**
	 * Invalidate cache.
	 */
	public void invalidateAll();
}
