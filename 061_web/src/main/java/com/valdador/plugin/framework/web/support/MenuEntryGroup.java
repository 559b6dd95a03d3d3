/*
 * Group of menu entries kept sorted by their order. applyConditions builds a filtered copy for one
 * section, and Menu sorts the group among its items by the group's own order.
 */
package com.valdador.plugin.framework.web.support;

import com.valdador.plugin.framework.support.LocalizedMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.core.OrderComparator;

/**
 * A labelled group of menu entries.
 */
public class MenuEntryGroup implements MenuItem {

    private final LocalizedMessage label;

    private final int order;

    private final List<MenuEntry> entries = new ArrayList<>();

    public MenuEntryGroup(LocalizedMessage label, int order) {
        this.label = label;
        this.order = order;
    }

    public void addEntries(Collection<MenuEntry> entries) {
        this.entries.addAll(entries);
        // Re-sorts after each addition, so getEntries is ascending by order. The sort is stable,
        // so equal orders keep their insertion order.
        OrderComparator.sort(this.entries);
    }

    public String getLabel() {
        return label != null ? label.getMessage() : null;
    }

    public List<MenuEntry> getEntries() {
        // Returns the live list; adding to it directly bypasses the sort.
        return entries;
    }

    @Override
    public int getOrder() {
        return order;
    }

    /**
     * The group with the entries shown in the section, or null when none is.
     */
    @Override
    public MenuItem applyConditions(Section section) {
        List<MenuEntry> shown = new ArrayList<>();
        for (MenuEntry entry : entries) {
            // Only entries are filtered; the group itself has no conditions.
            if (entry.meetsCondition(section)) {
                shown.add(entry);
            }
        }
        if (shown.isEmpty()) {
            return null;
        }
        // Builds a new group, leaving this one intact so it can be filtered for other sections.
        // With two entries and one failing, the copy holds one; if both fail, null is returned and
        // Menu drops the group.
        MenuEntryGroup group = new MenuEntryGroup(label, order);
        group.addEntries(shown);
        return group;
    }
}
