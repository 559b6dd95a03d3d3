/*
 * Declares the framework's central access point: its configuration, module factory, host and
 * requirement resolver, lookup of plugins by key among all installed or only active ones, and
 * installation from a file, on top of the module access inherited from ModuleAccessor.
 */
package com.valdador.plugin.framework;

import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.requirements.RequirementResolver;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * The plugin framework: installed plugins, their modules and the framework configuration.
 */
public interface PluginFramework extends ModuleAccessor {

    FrameworkConfiguration getConfiguration();

    ModuleFactory getModuleFactory();

    Host getHost();

    RequirementResolver getRequirementResolver();

    Plugin getPlugin(String key);

    Plugin getActivePlugin(String key);

    boolean isInstalled(String key);

    Collection<Plugin> getPlugins();

    Collection<Plugin> getActivePlugins();

    Plugin installPlugin(File file) throws IOException;
}
