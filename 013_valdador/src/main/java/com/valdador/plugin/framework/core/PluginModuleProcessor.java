/*
 * Takes the modules declared in an OSGi plugin's descriptor through the plugin lifecycle. Before
 * initialization, the module factory turns each definition into a module, which is attached to the
 * plugin; after initialization, each attached module is enabled; before destruction, each is
 * disabled and removed. Enabling is all-or-nothing: a failing module and those already enabled are
 * disabled in reverse order, and the failure is rethrown. Definitions whose type the factory
 * cannot create yet are skipped, and enableDynamicModule creates and enables them later across the
 * source plugin and active plugins; disableDynamicModule removes modules by type.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.support.PluginContextBuilder;
import com.valdador.plugin.framework.support.processor.PluginProcessorSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.PriorityOrdered;
import org.springframework.util.Assert;

public class PluginModuleProcessor extends PluginProcessorSupport implements PriorityOrdered {
  
  @Autowired
  private PluginFramework framework;
  
  @Autowired
  private ModuleFactory moduleFactory;
  
  @Override
  public int getOrder() {
    // HIGHEST_PRECEDENCE + 10 is Integer.MIN_VALUE + 10, far ahead of the hook processor's
    // LOWEST_PRECEDENCE under Spring ordering.
    return HIGHEST_PRECEDENCE + 10;
  }

  @Override
  public void processBeforeInitialization(Plugin genericPlugin) throws PluginsException {
    // Assert.isInstanceOf throws IllegalArgumentException for any other plugin type, because
    // modules are stored on OsgiPlugin.
    Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
    final OsgiPlugin plugin = (OsgiPlugin) genericPlugin;

    for (ModuleDefinition module : plugin.getPluginDescriptor().getModules()) {
      logger.info("Initializing module [{}] ({})", module, plugin);
      initModule(module, plugin);
    }
  }
  
  private Module<?> initModule(ModuleDefinition moduleDefinition, OsgiPlugin plugin) {
    final Module<?> module = moduleFactory.createModule(moduleDefinition.getType());
    // A null from the factory is not an error: the definition is skipped here and picked up by
    // enablePluginDynamicModule once its type is available.
    if (module == null) {
      logger.info("No registered module [{}] found. Module will be initialized dynamically when its available.", moduleDefinition);
      return null;
    }

    module.init(plugin, moduleDefinition);
    // Modules that also build context add to the plugin's context here, while it is still in the
    // before-initialization phase.
    if (module instanceof PluginContextBuilder) {
      ((PluginContextBuilder) module).buildContext(plugin.getContext());
    }
    // Only created modules are attached, so the enable and disable phases see only these.
    plugin.addModule(module);
    
    return module;
  }

  @Override
  public void processAfterInitialization(Plugin genericPlugin) throws PluginsException {
    Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
    final OsgiPlugin plugin = (OsgiPlugin) genericPlugin;
    
    // Records the enable order for rollback; the failing module is never in this list, because add
    // runs only after enableModule returns.
    final List<Module<?>> enabledModules = new ArrayList<>();
    
    for (Module<?> module : plugin.getModules()) {
      try {
        enableModule(module);
        enabledModules.add(module);
      } catch (Throwable t) {
        logger.error("Could not enable module [{}] due to exception. Disabling already enabled modules...", module, t);
        disableModule(module, plugin); //disabling failed module because its in inconsistent state
        Collections.reverse(enabledModules); //disabling in opposite order than enabling
        for (Module<?> enabledModule : enabledModules) {
          disableModule(enabledModule, plugin);
        }
        throw new PluginsException("Module [" + module + "] failed to start", t);
      }
    }
  }
  
  private void enableModule(Module<?> module) {
    logger.info("Starting module [{}]", module);
    // For each module, it's handlers must be explicitly initialized to handle potential new types added through the module.
    framework.getModuleFactory().initializeModule(module.getDefinition().getType(), module);
    module.enable();
  }

  @Override
  public void processBeforeDestruction(Plugin genericPlugin) throws PluginsException {
    Assert.isInstanceOf(OsgiPlugin.class, genericPlugin, "Processed plugin is not OSGi plugin");
    final OsgiPlugin plugin = (OsgiPlugin) genericPlugin;

    for (Module<?> module : plugin.getModules()) {
      disableModule(module, plugin);
    }
  }
  
  private void disableModule(Module<?> module, OsgiPlugin plugin) {
    // This method never propagates a failure from disable: exceptions and errors are only logged,
    // and the finally block always removes the module from the plugin by its module key.
    try {
      logger.info("Stopping module [{}]", module);
      module.disable();
    } catch (Exception e) { //logging exception because [disable] method should not throw any
      logger.warn("An error occured during module [{}] disable. Module will be removed anyway", module, e);
    } catch (Error e) { //log Errors separately
      logger.error("An fatal error occured during module [{}] disable: ", module, e);
    } finally {
      plugin.removeModule(module.getKey().getModuleKey());
    }
  }

  /**
   * The source plugin is handled first, then each active plugin, so any plugin waiting for this
   * type gets its skipped definitions created and enabled.
   */
  public void enableDynamicModule(Plugin sourcePlugin, String type) {
    // Module-providing plugin
    enablePluginDynamicModule((OsgiPlugin) sourcePlugin, type);
    
    // Potential module-consuming plugins waiting for a module
    for (Plugin activePlugin : framework.getActivePlugins()) {
      OsgiPlugin plugin = (OsgiPlugin) activePlugin; // all active must be OSGi
      enablePluginDynamicModule(plugin, type);
    }
  }

  private void enablePluginDynamicModule(OsgiPlugin plugin, String type) {
    for (ModuleDefinition moduleDefinition : plugin.getPluginDescriptor().getModules()) {
      // Every definition of the matching type is created and enabled; a failure is logged for that
      // definition only and does not stop the loop.
      if (moduleDefinition.getType().equals(type)) {
        logger.info("Starting and initializing module [{}] ({})", moduleDefinition, plugin);
        
        Module<?> module = null;
        try {
          module = initModule(moduleDefinition, plugin);
          if (module != null) {
            enableModule(module);
          }
        } catch (Exception e) {
          // The module logged here is null if initModule itself threw.
          logger.error("Could not start dynamic module [{}]", module, e);
        }
      }
    }
  }
  
  /**
   * @param type Module type to dynamically disable in all active plugins 
   */
  public void disableDynamicModule(String type) {
    for (Plugin activePlugin : framework.getActivePlugins()) {
      OsgiPlugin plugin = (OsgiPlugin) activePlugin; // all active must be OSGi
      List<Module<?>> modules = plugin.getModules();
      for (Module<?> module : modules) {
        // Each module of the given type in each active plugin is disabled and removed; failures
        // are logged and the loop continues.
        if (module.getDefinition().getType().equals(type)) {
          if (logger.isDebugEnabled())
            logger.info("Wyłączanie dynamicznego modułu [" + module + "] wtyczki [" + plugin + "]");
          try {
            disableModule(module, plugin);
          } catch (Exception e) {
            logger.error("Wyłączanie dynamicznego modułu [" + module + "] wtyczki [" + plugin + "] zakończyło się błędem", e);
          }
        }
      }
    }
  }

}
