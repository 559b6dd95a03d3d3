/*
 * Menu entry whose fields are set once in the constructor. meetsCondition checks its conditions
 * against a section, and applyConditions uses that result to keep or drop the entry. getOrder lets
 * Menu and MenuEntryGroup sort it through OrderComparator.
 */
package com.valdador.plugin.framework.web.support;

import com.valdador.plugin.framework.support.Condition;
import com.valdador.plugin.framework.support.LocalizedMessage;

import java.util.Collections;
import java.util.List;

/**
 * A menu entry: a labelled link, shown when its conditions hold.
 */
public class MenuEntry implements MenuItem {

    private final String key;

    private final WebLink link;

    private final LocalizedMessage label;

    private final int order;

    private final List<Condition> conditions;

    private final String iconName;

    public MenuEntry(String key, WebLink link, LocalizedMessage label, int order, List<Condition> conditions) {
        // Delegates to the full constructor with no icon.
        this(key, link, label, order, conditions, null);
    }

    public MenuEntry(String key, WebLink link, LocalizedMessage label, int order, List<Condition> conditions,
            String iconName) {
        this.key = key;
        this.link = link;
        this.label = label;
        this.order = order;
        // A null list becomes an empty one, so meetsCondition then returns true and the entry
        // always shows.
        this.conditions = conditions != null ? conditions : Collections.emptyList();
        this.iconName = iconName;
    }

    public String getKey() {
        return key;
    }

    public WebLink getLink() {
        return link;
    }

    public String getLabel() {
        // A missing label gives null instead of a NullPointerException.
        return label != null ? label.getMessage() : null;
    }

    public String getIconName() {
        return iconName;
    }

    @Override
    public int getOrder() {
        return order;
    }

    /**
     * Every condition holds: a section condition for the given section, any other one by itself.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean meetsCondition(Section section) {
        // Stops at the first condition that fails. With no conditions the loop is skipped and true
        // is returned.
        for (Condition condition : conditions) {
            // A SectionCondition is asked about the section, because its no-argument form always
            // returns false and would hide the entry.
            boolean fulfilled = condition instanceof SectionCondition
                    ? ((SectionCondition) condition).isFulfilled(section)
                    : condition.isFulfilled();
            if (!fulfilled) {
                return false;
            }
        }
        return true;
    }

    @Override
    public MenuItem applyConditions(Section section) {
        // Returns this same entry rather than a copy, since no field depends on the section.
        return meetsCondition(section) ? this : null;
    }
}
