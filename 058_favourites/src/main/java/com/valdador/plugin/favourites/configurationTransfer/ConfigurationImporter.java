/*
 * Imports a Favourites configuration by creating each selected DTO set with its selected elements.
 * Views, existing sets and users are loaded once per import and used for all lookups, so sets
 * created earlier in the same run are not in the existing-set list. A set whose owner exists here
 * is created for that owner; otherwise it goes to the user named admin. A set whose name already
 * exists for the target user is skipped. Each created set is recorded in the audit under SETS.
 */
package com.valdador.plugin.favourites.configurationTransfer;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouritesService;
import com.valdador.plugin.favourites.FavouritesSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.ConfigurationDtoFavouritesRoot;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSet;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElement;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.elements.ConfigurationDtoElementConverter;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ConfigurationImporter {	

	private static final Logger log = LoggerFactory.getLogger(ConfigurationImporter.class);

	@Autowired
	private Plugin plugin;
	
	@Autowired
	private FavouritesService favouritesService;
	
	@Autowired
	private UserFinder userFinder;
	
	
	
	@Transactional
	public void importConfig(PluginConfigurationDtoRoot configuration, ConfigurationTransferAudit importAudit) {
		// The key check must come first: only a root whose plugin id matches this plugin's key
		// reaches the cast to the Favourites root.
		if (!plugin.getKey().equals(configuration.getPluginId())) {
			throw new PluginsException("The configuration object is not the Favorites plugin configuration");
		}
		ConfigurationDtoFavouritesRoot config = (ConfigurationDtoFavouritesRoot) configuration;
		// Nothing is imported unless the root is selected and at least one set is selected; a null
		// or empty selection leaves the database unchanged.
		if (config.getMetadata().isSelected() 
				&& CollectionUtils.isNotEmpty(config.getSets().getOnlySelectedElements())) {
			importSets(config.getSets().getOnlySelectedElements(), importAudit);
		}
	}

	private void importSets(List<ConfigurationDtoSet> sets, ConfigurationTransferAudit importAudit) {
		List<UserSearchViewTable> viewsInBase = ConfigurationExporter.getAllViews();
		List<FavouritesSet> setsInBase = favouritesService.getAll();
		List<User> allUsersInBase = userFinder.getAll();

		for (ConfigurationDtoSet set : sets) {
			if (set.getMetadata().isSelected()) {
				Optional<User> user = getUser(allUsersInBase, set.getUserName());
				
				FavouritesSet newSet;
				if (user.isPresent()) {
					// A match needs both the set name and the owner's user name to be equal,
					// compared case-sensitively.
					if (checkSetExistsInBase(set.getName(), set.getUserName(), setsInBase)) {
						log.warn("Favourites set + " + set.getName() + " assigned to user " 
								+ set.getUserName() + " exist in base. Set skipped");
						continue;
					}
					newSet = favouritesService.createFavouritesSet(set.getUserName(), set.getName(), set.getDescription());
				} else {
					// Owner missing in this system: the set goes to admin under a name carrying the original owner
					Optional<User> admin = getUser(allUsersInBase, "admin");
					if (!admin.isPresent()) {
						throw new PluginsException("User admin not exist");
					}
					// For example, set Sales owned by missing user u1 becomes Sales-u1 under
					// admin; if admin already has a set with that name, it is skipped without a
					// log entry.
					String newSetName =  set.getName() + "-" + set.getUserName();
					if (checkSetExistsInBase(newSetName, admin.get().getUserName(), setsInBase)) {
						continue;
					} 
					newSet = favouritesService.createFavouritesSet(admin.get().getUserName(), newSetName, set.getDescription());
				}

				// Elements are converted against the view list loaded above and linked to the new
				// set in both directions before the single update below saves them.
				if (CollectionUtils.isNotEmpty(set.getElements().getOnlySelectedElements())) {
					for (ConfigurationDtoElement element : set.getElements().getOnlySelectedElements()) {
						FavouriteElement newElement = new ConfigurationDtoElementConverter().convertToEntity(element, viewsInBase);
						newElement.setSet(newSet);
						newSet.getElements().add(newElement);
					}
				}				
				favouritesService.updateFavourites(newSet);
				// The audit gets the name the set was created under, including the owner suffix
				// when the set was assigned to admin.
				importAudit.addElement("SETS", newSet.getName());
			}
		}
	}

	private boolean checkSetExistsInBase(String setName, String userName, List<FavouritesSet> setsInBase) {
		return setsInBase.stream().anyMatch(
				set -> set.getName().equals(setName) && set.getUser().getUserName().equals(userName));
	}

	/**
	 * A null or blank user name gives an empty result, which sends the set down the admin branch;
	 * otherwise the first exact, case-sensitive match wins.
	 */
	private Optional<User> getUser(List<User> allUsers, String userName) {
		Optional<User> user = Optional.empty(); 
		if (StringUtils.isNotBlank(userName)) {
			user = allUsers.stream().filter(u -> u.getUserName().equals(userName)).findFirst();
		}
		return user;
	}
}
