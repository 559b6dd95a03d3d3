package com.valdador.plugin.framework.web.support;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.OrderComparator;

/**
 * The items plugins contribute to one section, in order.
 */
public class Menu {

    private final String section;

    private final List<MenuItem> items = new ArrayList<>();

    public Menu(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    public Menu addItem(MenuItem item) {
        items.add(item);
        OrderComparator.sort(items);
        return this;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * The entries that stand alone, outside groups.
     */
    public List<MenuEntry> getSingleEntries() {
        List<MenuEntry> entries = new ArrayList<>();
        for (MenuItem item : items) {
            if (item instanceof MenuEntry) {
                entries.add((MenuEntry) item);
            }
        }
        return entries;
    }

    /**
     * The menu as shown in the given section: items whose conditions hold there.
     */
    public Menu applyConditions(Section section) {
        Menu menu = new Menu(this.section);
        for (MenuItem item : items) {
            MenuItem shown = item.applyConditions(section);
            if (shown != null) {
                menu.addItem(shown);
            }
        }
        return menu;
    }
}
