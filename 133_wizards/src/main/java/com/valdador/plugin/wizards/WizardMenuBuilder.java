/*
 * Contributes menu entries for every registered wizard. Each wizard fills its own WizardMenu under
 * keyPrefix + "-" + name. The entries are then bucketed by section into one shared MenuEntryGroup
 * per section, labelled by the plugin's "base.menu.name" message. Finally each group is added as
 * an item to the builder's matching section. The controller rebuilds the same menus to check
 * access.
 */
package com.valdador.plugin.wizards;

import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.MenuBuilder;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.framework.web.support.MenuEntryGroup;
import com.valdador.plugin.wizards.execution.config.WizardConfig;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.execution.task.WizardTask;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardMenuBuilder implements MenuBuilder {

	@Autowired
	private Plugin plugin;

	@Autowired
	private WizardsRegistry wizardsRegistry;

	@Override
	public void menu(String keyPrefix, Builder builder) {
		Map<String, Wizard<?, ?>> wizards = wizardsRegistry.getWizards();
		// One group per section is shared across all wizards, so entries from different wizards
		// for the same section appear together.
		Map<String, MenuEntryGroup> groups = Maps.newHashMap();
		for (Wizard<?, ?> wizard : wizards.values()) {
			WizardMenu menu = createMenu(keyPrefix, wizard);
			wrapWithGroups(menu, groups);
		}
		// The groups map is a HashMap, so sections are added in no fixed order.
		for (String section : groups.keySet()) {
			MenuEntryGroup group = groups.get(section);
			builder.section(section).addItem(group);
		}
	}

	private <C extends WizardConfig<?, ?>, T extends WizardTask> WizardMenu createMenu(String keyPrefix,
			Wizard<C, T> wizard) {
		WizardMenu menu = new WizardMenu(plugin, wizard, keyPrefix + "-" + wizard.getName());
		wizard.getImplementation().createMenus(wizard, menu);
		return menu;
	}

	private void wrapWithGroups(WizardMenu menu, Map<String, MenuEntryGroup> groups) {
		Multimap<String, MenuEntry> menuEntries = menu.build();
		for (String section : menuEntries.keySet()) {
			MenuEntryGroup group = groups.get(section);
			if (group == null) {
				// A group is created only when a section first receives entries, so sections
				// without wizard entries get no group.
				group = new MenuEntryGroup(new LocalizedMessage(plugin, "base.menu.name"), 10);
				groups.put(section, group);
			}
			group.addEntries(menuEntries.get(section));
		}
	}

}
