/*
 * Publishes PlusProject entries to the favourites framework and hands out renderers for them.
 * getDefinitions builds one root definition for the main page. It then appends a nested definition
 * for every project filter and every task filter of the session user, each carrying the filter id
 * and name joined by PARAM_SEPARATOR. supports accepts the root type and the two filter labels.
 * getRenderer and getTileRenderer return a PlusProjectFavouriteRenderer that reads that parameter
 * back.
 */
package com.valdador.plugin.plusproject.integration;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.util.SessionUtils;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.NestedDefinition;
import com.valdador.plugin.favourites.view.Parameter;
import com.valdador.plugin.favourites.view.support.TileDto;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.plusproject.core.filter.Filter;
import com.valdador.plugin.plusproject.core.filter.FilterService;
import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class PlusProjectFavouriteHandler implements FavouriteHandler {

	private static final String MAIN_PAGE = "PlusProject";
	private static final String MAIN_PAGE_DESC = "Strona główna PlusProject";
	/**
	 * These labels serve as the nested definition type, its type description and part of its
	 * display name.
	 */
	private static final String PROJECT_FILTER = "Filtry projektów";
	private static final String TASK_FILTER = "Filtry zadań";

	/**
	 * This is public so the renderer splits the parameter on the same separator. The parameter is
	 * built as id, separator, name, for example "42|Open tasks".
	 */
	public static final String PARAM_SEPARATOR = "|";

	@Autowired
	private Plugin plugin;

	@Autowired
	private FilterService filterService;
	
	@Override
	public Collection<Definition> getDefinitions() {
		List<Definition> definitions = new ArrayList<Definition>();

		Definition definition = new Definition(MAIN_PAGE);
		definition.setName(MAIN_PAGE);
		definition.setDescription(MAIN_PAGE_DESC);
		definition.setTypeDescription(MAIN_PAGE);
		definition.setCountable(true);

		definitions.add(definition);
		
		// Add nested filters
		User user = SessionUtils.getCurrentUser();
		// Filters are fetched per call for the session user, so the returned definitions differ
		// between users. Project filters are added before task filters, and both come after the
		// root.
		List<Filter> projectFilters = filterService.getAllProjectFiltersForUser(user.getObjectId());
		List<Filter> taskFilters = filterService.getAllTaskFiltersForUser(user.getObjectId());
		
		addNestedFilters(projectFilters,definitions,definition, PROJECT_FILTER);
		addNestedFilters(taskFilters,definitions,definition, TASK_FILTER);
		
		return definitions;
	}

	/**
	 * Adds one nested definition per filter under the parent's type, in list order, and an empty
	 * list adds nothing. Every nested entry of one kind gets the same name, "PlusProject - " plus
	 * the label, so entries are told apart by their description, which is the filter name.
	 */
	private void addNestedFilters(List<Filter> filters, List<Definition> definitions, Definition definition, String type) {
		for (Filter filter : filters) {
			NestedDefinition nestedDefinition = new NestedDefinition(definition.getType(), type);

			nestedDefinition.setName(MAIN_PAGE + " - "+type);
			nestedDefinition.setDescription(filter.getName());
			nestedDefinition.setTypeDescription(type);

			nestedDefinition.setCountable(true);
			// The id comes first because readFilterId splits at the first separator. A filter name
			// that itself contains the separator therefore stays whole in readName.
			nestedDefinition.setParameter(Parameter.nonRenderable(filter.getId().toString() + PARAM_SEPARATOR + filter.getName()));

			definitions.add(nestedDefinition);
		}
	}

	@Override
	public FavouritesRenderer getRenderer(FavouriteElement favourite) {
		// The renderer is declared prototype-scoped, so each lookup gives a new instance. The
		// favourite set on it does not carry over into another favourite's rendering.
		PlusProjectFavouriteRenderer renderer = plugin.getContext().getBean(PlusProjectFavouriteRenderer.class);
		renderer.setFavourite(favourite);
		return renderer;
	}

	@Override
	public FavouritesRenderer getTileRenderer(TileDto tile) {
		PlusProjectFavouriteRenderer renderer = plugin.getContext().getBean(PlusProjectFavouriteRenderer.class);
		renderer.setTileDto(tile);
		return renderer;
	}

	@Override
	public boolean supports(String type) {
		// These three strings are the types produced in getDefinitions: the root type and the two
		// labels passed as nested types.
		return  type.equals(MAIN_PAGE) || 
				type.equals(PROJECT_FILTER) || 
				type.equals(TASK_FILTER);
	}

}
