/*
 * Fluent builder that groups menu entries by section for one wizard. Call section() to choose the
 * current section, then add() entries into it. build() hands back the entries grouped by section
 * name, with the entries of each section kept in the order they were added.
 */
package com.valdador.plugin.wizards.execution.config;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.framework.web.support.ScopedWebLink;
import com.valdador.plugin.framework.web.support.WebLink;
import com.valdador.plugin.wizards.Wizard;

import org.springframework.util.Assert;

public class WizardMenu {

    private final Plugin plugin;
    private final String keyPrefix;
    private final Wizard<?, ?> wizard;
    /**
     * Set by section(); add() refuses to run while it is null.
     */
    private String currentSection;
    private Multimap<String, MenuEntry> entries = ArrayListMultimap.create();

    public WizardMenu(Plugin plugin, Wizard<?, ?> wizard, String keyPrefix) {
        this.plugin = plugin;
        this.wizard = wizard;
        this.keyPrefix = keyPrefix;
    }

    public WizardMenu section(String section) {
        this.currentSection = section;
        return this;
    }

    public WizardMenu add(String key, LocalizedMessage label, Condition... condition) {
        Assert.state(currentSection != null, "No current section specified. Call section() first!");
        // Example: keyPrefix "admin" and key "users" give "admin-users", and the link becomes
        // /wizards/<wizard name>?section=<current section>&menuEntryKey=admin-users.
        String fullMenuEntryKey = keyPrefix + "-" + key;
        WebLink link = new ScopedWebLink(plugin,
            "/wizards/" + wizard.getName() + "?section=" + currentSection + "&menuEntryKey=" + fullMenuEntryKey);
        // The varargs conditions are copied into a list; when none are given, the list is empty.
        MenuEntry entry = new MenuEntry(fullMenuEntryKey, link, label, 10, Lists.newArrayList(condition));
        entries.put(currentSection, entry);
        return this;
    }

    public Multimap<String, MenuEntry> build() {
        // Returns the live multimap, not a copy, so later add() calls still show up in it.
        return entries;
    }
}
