/*
 * Contract each wizard supplies: the config type a request body is deserialized into, how that
 * config becomes tasks, and which menu entries the wizard adds.
 */
package com.valdador.plugin.wizards;

import com.valdador.plugin.wizards.execution.config.WizardConfig;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.execution.task.WizardTask;

import java.util.List;

public interface WizardImplementation<C extends WizardConfig<?, ?>, T extends WizardTask> {
	public Class<C> configClass();

	public List<T> createTasks(C config);

	public void createMenus(Wizard<C, T> wizard, WizardMenu menu);
}
