/*
 * Handles favourites of type "link". supports matches that exact string. getDefinitions builds one
 * Definition with a translated name, description, type and a single Parameter, then stores it in
 * the shared FavouritesDefinitionCache under this handler's class, so later calls reuse it. Both
 * renderer factories create a new autowired LinkFavouriteRenderer on each call and hand it either
 * the favourite or the tile DTO.
 */
package com.valdador.plugin.favourites.external;

import com.google.common.collect.Lists;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesDefinitionCache;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.Parameter;
import com.valdador.plugin.favourites.view.support.TileDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class LinkHandler implements FavouriteHandler {

	private static final String TYPE = "link";
	public static final int ORDER = 50;

	@Autowired
	private ApplicationContext context;
	
	@Autowired
	private FavouritesDefinitionCache definitionCache;

	@Override
	public boolean supports(String type) {
		return TYPE.equals(type);
	}

	@Override
	public Collection<Definition> getDefinitions() {
		// The first call, or the first after the cache entry is invalidated, builds and caches the
		// definitions. Every later call returns the cached list.
		return definitionCache.isPresent(this.getClass()) ?
				definitionCache.getDefinitons(this.getClass()) : populateDefinitions();
	}
	
	private List<Definition> populateDefinitions() {
		Translator translator = Translators.get(LinkHandler.class);
		Definition definition = new Definition(TYPE, ORDER);
		definition.setName(translator.getMessage("fav.link.name"));
		definition.setDisplayName(translator.getMessage("fav.link.name"));
		definition.setDescription(translator.getMessage("fav.link.desc"));
		definition.setTypeDescription(translator.getMessage("fav.link.type"));
		// Link favourites are marked not countable.
		definition.setCountable(false);
		definition.setParameter(createParameter(translator));
		ArrayList<Definition> definitions = Lists.newArrayList(definition);
		// The cache appends to any list it already holds for this class, so this relies on
		// isPresent having returned false just before.
		definitionCache.add(this.getClass(), definitions);
		return definitions;
	}

	private Parameter createParameter(Translator translator) {
		LocalizedString name = new LocalizedString("fav.link.name", translator);
		LocalizedString description = new LocalizedString("fav.link.field.desc", translator);
		return new Parameter(name, description);
	}

	@Override
	public FavouritesRenderer getRenderer(FavouriteElement favourite) {
		// createBean builds a new instance with autowiring applied, so each renderer gets its own
		// UserHelper injection and its own favourite or tile state.
		LinkFavouriteRenderer renderer = (LinkFavouriteRenderer) context.getAutowireCapableBeanFactory()
				.createBean(LinkFavouriteRenderer.class);
		renderer.setFavourite(favourite);
		return renderer;
	}

	@Override
	public FavouritesRenderer getTileRenderer(TileDto tileDto) {
		LinkFavouriteRenderer renderer = (LinkFavouriteRenderer) context.getAutowireCapableBeanFactory()
				.createBean(LinkFavouriteRenderer.class);
		renderer.setTileDto(tileDto);
		return renderer;	}

}
