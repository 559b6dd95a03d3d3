/*
 * Contributes a plugin's menu entry as a MenuBuilder that the web fragments manager calls when it
 * rebuilds menus. A definition with a builder attribute names a class that is created on each
 * enable through the plugin's bean factory. Any other definition becomes a StaticMenuBuilder
 * holding section, link, label, order, conditions and icon read at init. Enabling and disabling
 * both trigger a full menu rebuild; on disable, this plugin's modules are left out.
 */
package com.valdador.plugin.framework.web;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.plugin.framework.util.XmlUtils;
import com.valdador.plugin.framework.web.support.MenuBuilder;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.framework.web.support.ScopedWebLink;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Element;

public class MenuEntryModule extends ModuleSupport<MenuBuilder> {

    public static final String MODULE_TYPE = "menu-entry";

    @Autowired
    private WebFragmentsManager webFragmentsManager;
    private String menuBuilderClass;
    private MenuBuilder menuBuilder;

    @Override
    protected void initModule() throws PluginsException {
        Plugin plugin = getPlugin();
        ModuleDefinition definition = getDefinition();

        // A builder attribute takes precedence; the static fields are then not read from the
        // definition.
        if (ModuleHelper.hasAttribute("builder", definition)) {
            this.menuBuilderClass = ModuleHelper.getAttribute("builder", definition);
        } else {
            this.menuBuilder = new StaticMenuBuilder(ModuleHelper.getAttribute("section", definition),
                    ScopedWebLink.parse(definition, plugin),
                    ModuleHelper.getLocalizedMessage("label", plugin, definition),
                    ModuleHelper.getOrder(definition),
                    ModuleHelper.getConditions(plugin, definition),
                    iconName(plugin, definition));
        }
    }

    private MenuBuilder createBuilder(String builderClass) {
        try {
            Class<?> clazz = getPlugin().getClassLoader().loadClass(builderClass);
            // Creating the bean through the plugin context autowires it from that plugin's beans;
            // a class that does not implement MenuBuilder fails this cast with ClassCastException.
            return (MenuBuilder) getPlugin().getContext().getAutowireCapableBeanFactory().createBean(clazz);
        } catch (ClassNotFoundException e) {
            throw new PluginsException("Error loading class [" + builderClass + "]", e);
        }
    }

    @Override
    public void enable() {
        if (menuBuilderClass != null) {
            // A new builder instance is created on every enable, replacing the one from any
            // earlier enable.
            this.menuBuilder = createBuilder(menuBuilderClass);
        }
        // Rebuilding with includePlugin true makes this module's entries appear in the menus.
        refresh(true);
    }

    @Override
    public void disable() {
        // Rebuilding without this plugin removes every menu entry of all its modules, not only
        // this one.
        refresh(false);
    }

    private void refresh(boolean includePlugin) {
        this.webFragmentsManager.refreshInterface(getPlugin().getKey(), includePlugin);
    }

    private String iconName(Plugin plugin, ModuleDefinition definition) {
        Element element = XmlUtils.getFirstChildElement("icon", definition.getElement());
        // The icon element is optional; without it the entry has a null icon name, and surrounding
        // whitespace of the text is dropped.
        return element != null ? element.getTextContent().trim() : null;
    }

    @Override
    public MenuBuilder getObject() {
        return this.menuBuilder;
    }

    private class StaticMenuBuilder implements MenuBuilder {

        private String section;
        private ScopedWebLink link;
        private LocalizedMessage label;
        private int order;
        private List<Condition> conditions;
        private String iconName;

        public StaticMenuBuilder(String section, ScopedWebLink link, LocalizedMessage label, int order,
                List<Condition> conditions, String iconName) {
            this.section = section;
            this.link = link;
            this.label = label;
            this.order = order;
            this.conditions = conditions;
            this.iconName = iconName;
        }

        @Override
        public void menu(String keyPrefix, Builder builder) {
            builder.section(this.section)
                    .addItem(new MenuEntry(keyPrefix, this.link, this.label, this.order, this.conditions, this.iconName));
        }
    };

}
