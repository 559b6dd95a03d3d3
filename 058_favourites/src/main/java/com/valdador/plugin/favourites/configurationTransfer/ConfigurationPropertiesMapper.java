/*
 * Produces two id-to-name mappings for configuration transfer. The first covers favourites sets,
 * under a property name derived from the favourites-gadget module key. The second covers saved
 * search views, under a name derived from the tile-gadget module key. Each entry pairs a database
 * id, as a string, with a name joined to the owner's user name by the platform's separator, so
 * equal names of different users stay distinct.
 */
package com.valdador.plugin.favourites.configurationTransfer;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMap;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationPropertiesMapper {
	
	@Autowired
	private Plugin plugin;
	
	@Autowired
	private FavouritesService favouritesService;

	public List<PluginConfigurationPropertiesMapping> getPropertiesMapping() {		
		List<PluginConfigurationPropertiesMapping> propertiesMapping = new LinkedList<>();
			
		// The returned list holds exactly these two mappings, sets first and views second.
		propertiesMapping.add(getSetsMapping());
		propertiesMapping.add(getViewsMapping());
		
		return propertiesMapping;
	}
	
	private PluginConfigurationPropertiesMapping getSetsMapping() {
		List<PluginConfigurationPropertiesMap> mapping = new LinkedList<>();
		
		List<FavouritesSet> sets = favouritesService.getAll();	
		for (FavouritesSet set : sets) {
			// Set name plus owner makes the name unique, matching the importer's duplicate check;
			// for example, set Sales of user admin gives Sales, the separator, then admin.
			String uniqueName = set.getName() + PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR + set.getUser().getUserName();
			mapping.add(new PluginConfigurationPropertiesMap(set.getId().toString(), uniqueName));
		}
		String propertyName = plugin.getModule("favourites-gadget").getKey().toString() + "-set";		
		return new PluginConfigurationPropertiesMapping(propertyName, mapping);
	}

	private PluginConfigurationPropertiesMapping getViewsMapping() {
		List<PluginConfigurationPropertiesMap> mapping = new LinkedList<>();
		
		List<UserSearchViewTable> views = ConfigurationExporter.getAllViews();	
		for (UserSearchViewTable view : views) {
			String uniqueName = view.getViewName() + PluginConfigurationPropertiesMap.PROPERTY_VALUE_SEPARATOR +view.getUserName();
			mapping.add(new PluginConfigurationPropertiesMap(view.getId().toString(), uniqueName));
		}
		// Views use the suffix -parameter, while sets use -set.
		String propertyName = plugin.getModule("tile-gadget").getKey().toString() + "-parameter";		
		return new PluginConfigurationPropertiesMapping(propertyName, mapping);
	}
}
