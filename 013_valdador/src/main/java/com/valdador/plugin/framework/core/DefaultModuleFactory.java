/*
 * Keeps a registry from module type names to a module class plus the Spring context that supplies
 * its dependencies, and builds or wires module instances through that context. Framework modules
 * register against the injected framework context and may have their class swapped by override
 * rules collected from ModulesOverride beans. Plugin modules register against the plugin's own
 * context, skip overrides, and are announced to the plugin module processor. Overrides affect only
 * registrations made after they are collected, because the class is replaced at registration time,
 * and unregistering a plugin-context entry disables its dynamic module before removing it.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.ModulesOverride;
import com.valdador.plugin.framework.ModulesOverride.ModuleOverride;
import com.valdador.plugin.framework.ModulesOverride.Overrides;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.util.Assert;

/**
 * Default implementation of {@link ModuleFactory}. It manages all registered 
 * modules and allows to create new instances and initialize them.
 * {@link com.valdador.plugin.framework.Module} by framework or {@link Plugin} classes can be registered 
 * for given module type. If no module is registered for given type - {@link #createModule(String)}
 * and {@link #getModuleClass(String)} return null.
 */
public class DefaultModuleFactory implements ModuleFactory {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Keyed by module type. putIfAbsent keeps the first registration for a type, so a type must be
	 * unregistered before it can be registered again.
	 */
	private ConcurrentMap<String, ModuleMetadata> modules = new ConcurrentHashMap<>();
	
	/**
	 * Rules collected from ModulesOverride beans, consulted only when framework modules register.
	 */
	private ModuleOverrides moduleOverrides = new ModuleOverrides();
	
	/**
	 * Dependency context given to every module registered through the public registerModule.
	 */
	private ApplicationContext context;
	
	private PluginModuleProcessor moduleProcessor;
	
	
	/**
	 * Sets framework context used as dependency context of framework modules
	 * @param context
	 */
	@Autowired
	public void setContext(ConfigurableApplicationContext context) {
		this.context = context;
	}
	
	/**
	 * Sets plugin module processor for this factory
	 * @param moduleProcessor plugin module processor
	 */
	@Autowired
	public void setModuleProcessor(PluginModuleProcessor moduleProcessor) {
		this.moduleProcessor = moduleProcessor;
	}
	
	@Autowired(required=false)
    public void setModulesOverrides(List<ModulesOverride> modulesOverrides) {
        // Each bean adds rules through overrideModule(type).withModuleClass(...). When two beans
        // target the same type, the later one in the list wins because the map entry is replaced.
        for (ModulesOverride override : modulesOverrides) {
            override.overrideModules(moduleOverrides);
        }
    }
	
	/**
     * {@inheritDoc}
     */
	public Class<? extends Module<?>> getModuleClass(String type) {
		ModuleMetadata module = getModuleMetadata(type);
		if (module != null) {
			return module.getModuleClass();
		} else {
			return null;
		}
	}
	
	private ModuleMetadata getModuleMetadata(String type) {
		Assert.hasText(type, "Module type must not be empty");
		return modules.get(type);
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public Module<?> createModule(String moduleType) {
		Assert.hasText(moduleType, "Module type must not be empty");
		
		ModuleMetadata definition = getModuleMetadata(moduleType);
		if (definition == null) {
			return null;
		}
		
		AutowireCapableBeanFactory factory = definition.getDependencyContext().getAutowireCapableBeanFactory();
		// createBean builds, autowires and initializes the instance inside the context recorded at
		// registration, so a plugin module resolves beans from its plugin context rather than the
		// framework context.
		return (Module<?>) factory.createBean(definition.getModuleClass());
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void initializeModule(String type, Module<?> module) {
		Assert.hasText(type, "Module type must not be empty");
		Assert.notNull(module, "Module instance must not be null");
		
		ModuleMetadata definition = getModuleMetadata(type);
		// Unlike createModule, which returns null for an unknown type, initializing an unknown
		// type is treated as an error.
		if (definition == null) {
			throw new IllegalStateException("Moduł [" + type + "] nie został zarejestrowany");
		}
		
		AutowireCapableBeanFactory factory = definition.getDependencyContext().getAutowireCapableBeanFactory();
		// Dependencies are injected before initializeBean so initialization callbacks can see
		// them. The bean name is the type with a prefix, e.g. type "csv" gives "module-csv".
		factory.autowireBean(module);
		factory.initializeBean(module, "module-" + type);
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void registerModule(String name, Class<? extends Module<?>> moduleClass) {
		registerModule(name, moduleClass, context, true);
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void registerPluginModule(String type, Plugin plugin, Class<? extends Module<?>> moduleClass) {
		// Passing false means override rules never replace a plugin's class. If the type is
		// already taken, the exception is thrown before the processor is told to enable anything.
		registerModule(type, moduleClass, plugin.getContext(), false);
		moduleProcessor.enableDynamicModule(plugin, type);
	}
	
	private void registerModule(String type, Class<? extends Module<?>> moduleClass, ApplicationContext context, 
			boolean allowOverride) {
		Assert.hasText(type, "Module type must not be empty");
		Assert.notNull(moduleClass, "Module class must not be null");
		Assert.notNull(context, "Module dependency context must not be null");
		
		ModuleMetadata metadata = new ModuleMetadata(type, moduleClass, context);
		// The override rewrites the class inside this metadata, so the stored entry and later
		// createModule calls use the overriding class.
		if (allowOverride) {
			moduleOverrides.override(metadata);	
		}
		
		logger.info("Registering module [{}:{}]", type, moduleClass);
		// if there is another module registered
		if (modules.putIfAbsent(type, metadata) != null) {
			throw new IllegalStateException("Another module with given type [" + type
					+ "] is already registered");
		}
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void unregisterModule(String key) {
		// An unknown key leaves the map unchanged and calls nothing on the processor.
		ModuleMetadata moduleMetadata = modules.get(key);
		try {
			if ((moduleMetadata != null) && moduleMetadata.isPluginModule()) {
				moduleProcessor.disableDynamicModule(moduleMetadata.getType());
			}
		} finally {
			// Removal sits in finally so the entry is dropped even when disabling the dynamic
			// module throws.
			modules.remove(key);
		}
	}
	
	/**
	 * Inner class so it can log through the factory's logger. Its map is filled by override beans
	 * and read at registration.
	 */
	class ModuleOverrides implements Overrides {
	    
	    private Map<String, Class<? extends Module<?>>> overrides = new HashMap<>();
	    
	    ModuleOverrides() {
        }

        public void override(ModuleMetadata metadata) {
	        Class<? extends Module<?>> overridenClass = overrides.get(metadata.type);
	        if (overridenClass != null) {
	            logger.info("Overriding module [{}:{}] with class [{}]", 
	                    metadata.type, metadata.moduleClass, overridenClass.getName());
	            // Writes the field directly, since ModuleMetadata exposes no setter.
	            metadata.moduleClass = overridenClass;
	        }
	    }
	    
        @Override
        public ModuleOverride overrideModule(final String type) {
            return new ModuleOverride() {
                
                @Override
                public Overrides withModuleClass(Class<? extends Module<?>> moduleClass) {
                    // Returns the enclosing Overrides so calls can be chained for several types.
                    overrides.put(type, moduleClass);
                    return ModuleOverrides.this;
                }
            };
        }
	}
	
	static class ModuleMetadata {
		private String type;
		private Class<? extends Module<?>> moduleClass;
		private ApplicationContext dependencyContext;
		
		public ModuleMetadata(String type, Class<? extends Module<?>> moduleClass,
				ApplicationContext dependencyContext) {
			this.type = type;
			this.moduleClass = moduleClass;
			this.dependencyContext = dependencyContext;
		}
		
		public String getType() {
			return type;
		}
		
		public Class<? extends Module<?>> getModuleClass() {
			return moduleClass;
		}
		
		public ApplicationContext getDependencyContext() {
			return dependencyContext;
		}
		
		/**
		 * An entry counts as a plugin module only when its stored context is a PluginContext,
		 * which is what unregisterModule checks before calling the processor.
		 */
		public boolean isPluginModule() {
			return dependencyContext instanceof PluginContext;
		}
	}

}
