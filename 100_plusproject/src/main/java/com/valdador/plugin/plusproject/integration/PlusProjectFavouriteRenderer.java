/*
 * Renders PlusProject favourites as a count and a link. A blank favourite parameter stands for the
 * main page: it is counted as root projects and linked to the bare base URL. Otherwise the
 * "id|name" parameter from PlusProjectFavouriteHandler selects a stored filter. That filter's JSON
 * condition list is parsed and counted against projects or tasks, and its name labels the link.
 * Each instance holds the favourite or tile set by the handler, which is why it is
 * prototype-scoped.
 */
package com.valdador.plugin.plusproject.integration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.filter.Filter;
import com.valdador.plugin.plusproject.core.filter.FilterService;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLProjectFilters;
import com.valdador.plugin.plusproject.core.task.TaskService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PlusProjectFavouriteRenderer extends FavouritesRendererSupport {

	/**
	 * decorator=none is already a query parameter here, so renderAction can append "&filter="
	 * directly.
	 */
	private static final String BASE_URL = "plugin/com.valdador.plugin-plusproject/plusproject?decorator=none";

	@Autowired
	private FilterService filterService;

	@Autowired
	private ProjectService projectService;
	
	@Autowired
	private TaskService taskService;

	@Autowired
	private MappingJackson2HttpMessageConverter converter;
	
	@Autowired
	private SQLProjectFilters projectFilters;
	
	@Autowired
	private SystemContext systemContext;

	@Override
	public boolean shouldRender() {
		return true;
	}

	@Override
	public boolean shouldTileGadgetRender() {
		// The tile view follows the same rule as the list view, so it always renders.
		return shouldRender();
	}

	@Override
	public String renderIcon() {
		return null;
	}

	@Override
	public String renderTileGadgetIcon() {
		return renderIcon();
	}

	@Override
	public String renderTileColor() {
		return null;
	}

	@Override
	public String renderTileGadgetColor() {
		return null;
	}

	@Override
	public String renderCount() {
		// type : plusproject
		// param : id|Filter Name
		FavouriteElement favourite = getFavourite();
		// Example: parameter "42|Open tasks" gives filter id "42". A non-numeric id makes
		// Long.valueOf throw NumberFormatException before the lookup.
		if (StringUtils.isNotBlank(getFavourite().getParameter())) {
			// Filter count
			String filterId = readFilterId(favourite.getParameter());
			Filter filter = filterService.get(Long.valueOf(filterId));
			// A missing filter is reported with its id instead of failing later on a null.
			validate(filterId, filter);
			return countDataForFilter(filter);			
		} else {
			// Root project count
			Long total = projectService.countRoots();
			return total.toString();
		}
	}

	/**
	 * Chooses the service by the filter's kind: project filters count projects and all others
	 * count tasks. Both services receive the same parsed list.
	 */
	private String countDataForFilter(Filter filter) {
		List<SQLFilter> filters = parseFilters(filter);

		Long total = 0L;
    	if(filter.isProject()){
			total = projectService.countByFilters(filters, true);
    	} else {
			total = taskService.countByFilters(filters, true);
    	}
		return total.toString();
	}

	/**
	 * The filter stores its conditions as a JSON array. Any read failure, including malformed
	 * JSON, is rethrown unchecked with the cause kept.
	 */
	private List<SQLFilter> parseFilters(Filter filter) {
		try {
			List<SQLFilter> filters = converter.getObjectMapper().readValue(filter.getSqlFilters(), new TypeReference<List<SQLFilter>>() {});
	    	return filters;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void validate(String id, Filter filter) {
		if (filter == null) {
			throw new RuntimeException("Błąd - filtr o ID: " + id + " nie istnieje");
		}
	}

	@Override
	public String renderAction() {
        FavouriteElement favourite = getFavourite(); 
        if (StringUtils.isNotBlank(getFavourite().getParameter())) {
        	// Filter anchor
        	String id = readFilterId(favourite.getParameter());
        	String name = readName(favourite.getParameter());
        	// For "42|Open tasks" this links to BASE_URL + "&filter=42" with the text "Open
        	// tasks".
        	return getAnchor(BASE_URL + "&filter="+id, name);
        } else {
        	// Root project anchor
        	return getAnchor(BASE_URL, "Strona główna");
        }
	}

	/**
	 * Takes everything after the first separator, so "42|A|B" yields "A|B".
	 */
	String readName(String parameter) {
		int idx = parameter.indexOf(PlusProjectFavouriteHandler.PARAM_SEPARATOR);
		return parameter.substring(idx + PlusProjectFavouriteHandler.PARAM_SEPARATOR.length()); 
	}

	/**
	 * Takes everything before the first separator. A parameter without the separator makes indexOf
	 * return -1, and substring then throws.
	 */
	String readFilterId(String parameter) {
		int idx = parameter.indexOf(PlusProjectFavouriteHandler.PARAM_SEPARATOR);
		return parameter.substring(0, idx); 
	}

}
