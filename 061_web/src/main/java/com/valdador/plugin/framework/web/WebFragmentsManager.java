package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.web.support.Menu;
import com.valdador.plugin.framework.web.support.MenuEntry;

import java.util.List;

/**
 * Builds the menus that plugins contribute to sections of the host's pages.
 */
public interface WebFragmentsManager {

    /**
     * The menu of the section; an empty menu when no plugin contributes to it.
     */
    Menu getMenu(String section);

    /**
     * @deprecated use {@link #getMenu(String)}
     */
    @Deprecated(since = "4.2", forRemoval = true)
    List<MenuEntry> getMenuEntries(String section);

    /**
     * Rebuilds the menus from the modules of all active plugins.
     */
    void refreshInterface();

    /**
     * Rebuilds the menus, leaving out the modules of the given plugin unless includePlugin is set.
     */
    void refreshInterface(String invokedByPluginKey, boolean includePlugin);
}
