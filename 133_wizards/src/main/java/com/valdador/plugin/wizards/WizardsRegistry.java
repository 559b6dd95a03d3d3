/*
 * Keeps a thread-safe map of wizards by name. register rejects a second wizard with the same name.
 * Both register and unregister ask the web fragments manager to refresh the interface, so menus
 * follow the change.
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

@Component
public class WizardsRegistry {

	@Autowired
	private WebFragmentsManager webFragmentsManager;

	private final ConcurrentMap<String, Wizard<?, ?>> wizards = new ConcurrentHashMap<>();

	public void register(Wizard<?, ?> wizard) {
		Assert.notNull(wizard);
		// putIfAbsent checks and inserts in one atomic step. If two registrations race on one
		// name, the first stays and the other fails the assertion.
		Wizard<?, ?> item = wizards.putIfAbsent(wizard.getName(), wizard);
		Assert.isNull(item, "Wizard with name " + wizard.getName() + " has already been registered.");
		refreshUI();
	}

	public void unregister(String name) {
		// Removing a name that is not registered still triggers a refresh.
		wizards.remove(name);
		refreshUI();
	}

	public Map<String, Wizard<?, ?>> getWizards() {
		// Callers get a read-only live view that reflects later registrations and removals.
		return Collections.unmodifiableMap(wizards);
	}

	public Wizard<?, ?> getWizard(String name) {
		return wizards.get(name);
	}

	private void refreshUI() {
		webFragmentsManager.refreshInterface();
	}
}
