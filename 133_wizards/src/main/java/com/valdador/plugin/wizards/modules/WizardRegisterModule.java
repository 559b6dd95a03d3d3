/*
 * Plugin module that turns a module definition into a registered wizard. initModule reads the
 * name, script, label and implementation attributes and turns the script into a resource URL.
 * enable creates the implementation class through the plugin's bean factory and registers the
 * wizard. disable removes it again by name, so initModule must run before both.
 */
package com.valdador.plugin.wizards.modules;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.plugin.wizards.Wizard;
import com.valdador.plugin.wizards.WizardImplementation;
import com.valdador.plugin.wizards.WizardsRegistry;

import jakarta.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardRegisterModule extends ModuleSupport<Void> {

	private String name;
	private String path;
	private LocalizedMessage label;
	private String implementation;
	
	@Autowired
	private ServletContext servletContext;
	@Autowired
	private WizardsRegistry wizardsRegistry;
	
	@Override
	protected void initModule() throws PluginsException {
		name = getDefinition().getElement().getAttribute("name");
		path = getDefinition().getElement().getAttribute("script");
		label = ModuleHelper.getLocalizedMessage("label", getPlugin(), getDefinition());
		implementation = getDefinition().getElement().getAttribute("implementation");
		
		// Example: context path "/app", plugin key "demo" and script "wizard.js" give
		// "/app/plugin/demo/resources/wizard.js".
		path = servletContext.getContextPath() + "/plugin/" + getPlugin().getKey() + "/resources/" + path;
	}

	@Override
	public void enable() throws PluginsException {
		try {
			Class<?> clazz = getPlugin().getClassLoader().loadClass(implementation);
			if (!WizardImplementation.class.isAssignableFrom(clazz)) {
				throw new PluginsException("Class " + 
						implementation + " must implement " + WizardImplementation.class.getName() + " interface");
			}
			// createBean lets Spring autowire the new instance, so the implementation can use
			// injected beans.
			@SuppressWarnings("rawtypes")
			WizardImplementation<?,?> impl = (WizardImplementation) 
					getPlugin().getContext().getAutowireCapableBeanFactory().createBean(clazz);
			
			wizardsRegistry.register(new Wizard<>(getPlugin(), name, label, path, impl));
		} catch (ClassNotFoundException e) {
			throw new PluginsException("Can't load class: " + implementation, e);
		} catch (Exception e) {
			throw new PluginsException("Error while starting plugin: " + 
					getPlugin().getName(), e);
		}
	}

	@Override
	public void disable() throws PluginsException {
		wizardsRegistry.unregister(name);
	}

}
