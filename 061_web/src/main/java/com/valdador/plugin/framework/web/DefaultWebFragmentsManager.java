/*
 * Keeps one assembled Menu per section name and rebuilds the whole set on request from every
 * MenuBuilder module the ModuleAccessor returns. Each rebuild creates a fresh map, lets each
 * builder fill it through a MenuBuilder.Builder, then swaps it in as a whole. Readers therefore
 * see either the old map or the new one, never one half-filled. The ModuleAccessor must be
 * injected before any refresh.
 */
package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.ModuleAccessor;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.framework.web.support.Menu;
import com.valdador.plugin.framework.web.support.MenuBuilder;
import com.valdador.plugin.framework.web.support.MenuEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Provides
public class DefaultWebFragmentsManager implements WebFragmentsManager {

    private ModuleAccessor moduleAccessor;
    /**
     * Volatile so a map swapped in by a refresh is seen by request threads without them taking a
     * lock.
     */
    private volatile Map<String, Menu> menus = new HashMap<String, Menu>();

    @Autowired
    public void setModuleAccessor(ModuleAccessor moduleAccessor) {
        this.moduleAccessor = moduleAccessor;
    }

    @Deprecated(since = "4.2", forRemoval = true)
    @SuppressWarnings("deprecation")
    @Override
    public List<MenuEntry> getMenuEntries(String section) {
        Menu result = getMenu(section);
        if (result == null) {
            return Collections.emptyList();
        }
        return result.getSingleEntries();
    }

    public Menu getMenu(String section) {
        // A missing section yields a new empty Menu for that name, not null.
        Menu menu = menus.get(section);
        if (menu == null) {
            return new Menu(section);
        }
        return menu;
    }

    /**
     * With includePlugin false, every module of the plugin invokedByPluginKey is skipped, so a
     * plugin being disabled drops out of all menus.
     */
    protected Map<String, Menu> accquireMenuEntries(String invokedByPluginKey, boolean includePlugin) {
        Map<String, Menu> menus = new HashMap<String, Menu>();
        List<com.valdador.plugin.framework.Module<MenuBuilder>> modules = this.moduleAccessor.getModules(MenuBuilder.class);
        for (com.valdador.plugin.framework.Module<MenuBuilder> module : modules) {
            MenuBuilder.Builder builder = new MenuBuilder.Builder(menus);
            if (!includePlugin && module.getPlugin().getKey().equals(invokedByPluginKey)) {
                continue;
            }
            MenuBuilder menuBuilder = module.getObject();
            // The module's complete key is passed as the key prefix, so entries are named after
            // the module that produced them.
            menuBuilder.menu(module.getKey().getCompleteKey(), builder);

        }
        return menus;
    }

    public void refreshInterface() {
        // An empty plugin key together with includePlugin true leaves out no module.
        refreshInterface("", true);
    }

    @Override
    public void refreshInterface(String invokedByPluginKey, boolean includePlugin) {
        synchronized (menus) {
            this.menus = accquireMenuEntries(invokedByPluginKey, includePlugin);
        }
    }

}
