/*
 * Module that takes a handler class name from its definition element in initModule, then in enable
 * loads that class through the plugin's class loader, builds it as a bean and registers it with
 * the shared registry. Disable later removes it, so initModule must run before enable.
 */
package com.valdador.plugin.favourites.internal;

import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class FavouritesHandlersModule extends ModuleSupport<Void> {

    @Autowired
    private FavouritesRegistry registry;
    private String handlerClass;
    private FavouriteHandler handler;

    @Override
    protected void initModule() throws PluginsException {
        handlerClass = getDefinition().getElement().getAttribute("handler");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void enable() throws PluginsException {
        try {
            Class<FavouriteHandler> clazz = (Class<FavouriteHandler>) getPlugin().getClassLoader().loadClass(handlerClass);
            // Building through the plugin's Spring context lets the handler receive its own
            // autowired dependencies.
            handler = getPlugin().getContext().getAutowireCapableBeanFactory().createBean(clazz);
            registry.registerHandler(handler);
        } catch (ClassNotFoundException e) {
            // Only a missing class is translated here.
            throw new PluginsException("FavouriteHandler class [" + handlerClass + "] not found");
        }
    }

    @Override
    public void disable() throws PluginsException {
        // Skips unregistering when enable never produced a handler.
        if (handler != null) {
            registry.unregisterHandler(handler);
        }
    }

}
