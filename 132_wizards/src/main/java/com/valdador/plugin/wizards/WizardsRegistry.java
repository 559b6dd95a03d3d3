/*
 * Keeps wizards in a concurrent map keyed by name and, after each registration or removal, asks
 * the web fragments manager to refresh the interface.
 */
package com.valdador.plugin.wizards;

import com.valdador.plugin.framework.web.WebFragmentsManager;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Holds information about all registered wizards.
 */
@Component
public class WizardsRegistry {

	@Autowired
	private WebFragmentsManager webFragmentsManager;
	
	private final ConcurrentMap<String, Wizard<?, ?>> wizards = new ConcurrentHashMap<String, Wizard<?, ?>>();

	public void register(Wizard<?, ?> wizard) {
		Assert.notNull(wizard, "[Assertion failed] - this argument is required; it must not be null");
		// putIfAbsent checks for a duplicate and inserts in one atomic step; a non-null return
		// means the name was taken, so the assertion throws before any refresh.
		Wizard<?, ?> item = this.wizards.putIfAbsent(wizard.getName(), wizard);
		Assert.isNull(item, "Wizard with name " + wizard.getName() + " has already been registered.");
		refreshUI();
	}

	/**
	 * An unknown name leaves the map unchanged but still triggers a refresh.
	 */
	public void unregister(String name) {
		this.wizards.remove(name);
		refreshUI();
	}
	
	/**
	 * Read-only view backed by the live map, so later changes show through it.
	 */
	public Map<String, Wizard<?, ?>> getWizards() {
		return Collections.unmodifiableMap(this.wizards);
	}
	
	public Wizard<?, ?> getWizard(String name) {
		return this.wizards.get(name);
	}
	
	private void refreshUI() {
		webFragmentsManager.refreshInterface();
	}

}
