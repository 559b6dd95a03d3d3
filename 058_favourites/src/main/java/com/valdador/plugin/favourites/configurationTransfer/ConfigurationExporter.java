/*
 * Builds the Favourites plugin's export. Every favourites set from the service is converted to a
 * transfer DTO, using all saved search views loaded from the database. The DTOs are then wrapped
 * in a root object keyed by the plugin key. The views are fetched once and passed to each
 * conversion. The static view query is also used by the importer and the property mapper.
 */
package com.valdador.plugin.favourites.configurationTransfer;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.ConfigurationDtoFavouritesRoot;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSetConverter;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.transaction.support.TransactionWrapper;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationExporter {	
	
	@Autowired
	private Plugin plugin;
	
	@Autowired
	private FavouritesService favouritesService;
	
	public PluginConfigurationDtoRoot exportConfig() {
		return new ConfigurationDtoFavouritesRoot(plugin.getKey(), "Favourites", getAllSets());
	}
	
	private List<ConfigurationDtoSet> getAllSets() {	
		List<ConfigurationDtoSet> sets = new LinkedList<>();
		
		List<FavouritesSet> setsInBase = favouritesService.getAll();
		List<UserSearchViewTable> viewsInBase = getAllViews();

		for (FavouritesSet set : setsInBase) {
			sets.add(new ConfigurationDtoSetConverter().convertToDto(set, viewsInBase));
		}
		// Sorting ignores case, so sets displayed as "beta" and "Alpha" come out as Alpha, then
		// beta, whatever order the service returned them in.
		return sets.stream().sorted(
					Comparator.comparing(v -> v.getMetadata().getDisplayValue(), String.CASE_INSENSITIVE_ORDER))
				.collect(Collectors.toList());
	}

	public static List<UserSearchViewTable> getAllViews() {
		// Runs a criteria query with no restrictions inside a Hibernate transaction, so it returns
		// every row of the view table.
		return (List<UserSearchViewTable>) TransactionWrapper.get().doInHibernateTransaction(session -> {
            DetachedCriteria dc = DetachedCriteria.forClass(UserSearchViewTable.class);
            return dc.getExecutableCriteria(session).list();
        });
	}
}
