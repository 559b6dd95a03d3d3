package com.valdador.plugin.framework.web.support;

import java.util.Map;

/**
 * Object of a "menu-entry" module: adds the module's items to the menus of sections.
 */
public interface MenuBuilder {

    /**
     * @param keyPrefix complete key of the module, a prefix for the keys of the entries
     */
    void menu(String keyPrefix, Builder builder);

    /**
     * Gives the menu of a section, creating it on first use.
     */
    class Builder {

        private final Map<String, Menu> menus;

        public Builder(Map<String, Menu> menus) {
            this.menus = menus;
        }

        public Menu section(String section) {
            return menus.computeIfAbsent(section, Menu::new);
        }
    }
}
