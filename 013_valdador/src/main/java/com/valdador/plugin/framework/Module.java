package com.valdador.plugin.framework;

import com.valdador.plugin.framework.config.ModuleDefinition;

import org.springframework.core.Ordered;

/**
 * A module of a plugin, created from a module definition of the plugin descriptor.
 *
 * @param <T> type of the object the module provides
 */
public interface Module<T> extends Ordered {

    void init(Plugin plugin, ModuleDefinition definition) throws PluginsException;

    CompleteKey getKey();

    ModuleDefinition getDefinition();

    Plugin getPlugin();

    T getObject();

    Class<?> getObjectClass();

    void enable() throws PluginsException;

    void disable() throws PluginsException;
}
