/*
 * Caches handler definitions per handler class, which lets handlers such as LinkHandler build
 * their definitions once. isPresent is true once any list, even an empty one, is stored. Both add
 * methods append to the list already held or start a new one. invalidate removes one class's entry
 * so the next lookup rebuilds it, and invalidateAll clears every entry.
 */
package com.valdador.plugin.favourites.internal;

import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesDefinitionCache;
import com.valdador.plugin.favourites.view.Definition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class FavourtiesDefinitionCacheImpl implements FavouritesDefinitionCache {

	HashMap<Class<? extends FavouriteHandler>, List<Definition>> cache = new HashMap<>();
	
	@Override
	public List<Definition> getDefinitons(Class<? extends FavouriteHandler> clazz) {
		// Returns the live stored list, or null when nothing is cached.
		return cache.get(clazz);
	}

	@Override
	public boolean isPresent(Class<? extends FavouriteHandler> clazz) {
		return Objects.nonNull(cache.get(clazz));
	}

	@Override
	public void add(Class<? extends FavouriteHandler> clazz, Definition definition) {
		// getOrDefault supplies a fresh list for a new class, and put stores it so later appends
		// reach the same list.
		List<Definition> cachedDefinitions = cache.getOrDefault(clazz, new ArrayList<>());
		cachedDefinitions.add(definition);
		cache.put(clazz, cachedDefinitions);
	}
	
	@Override
	public void add(Class<? extends FavouriteHandler> clazz, List<Definition> definitions) {
		List<Definition> cachedDefinitions = cache.getOrDefault(clazz, new ArrayList<>());
		cachedDefinitions.addAll(definitions);
		cache.put(clazz, cachedDefinitions);
	}

	@Override
	public void invalidate(Class<? extends FavouriteHandler> clazz) {
		cache.remove(clazz);
	}
	
	@Override
	public void invalidateAll() {
		cache.clear();
	}

}
