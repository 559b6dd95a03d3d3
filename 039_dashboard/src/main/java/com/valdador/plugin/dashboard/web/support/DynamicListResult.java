/*
 * Collects an ordered list of name/value pairs, each held in the nested entry type, into one
 * result object. Entries are appended through addEntry, either ready-made or built from a name and
 * value, while setRecords replaces the whole list; both reject null, so records is never null.
 */
package com.valdador.plugin.dashboard.web.support;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

public class DynamicListResult {

    private List<DynamicListEntry> records;

    public DynamicListResult() {
        records = new ArrayList<DynamicListResult.DynamicListEntry>();
    }

    public List<DynamicListEntry> getRecords() {
        return records;
    }

    public void setRecords(List<DynamicListEntry> records) {
        Assert.notNull(records, "Records must not be null");
        this.records = records;
    }

    /**
     * Goes through the checked constructor, so a null, empty or whitespace-only name fails here
     * before anything is added.
     */
    public void addEntry(String name, Object value) {
        this.addEntry(new DynamicListEntry(name, value));
    }

    public void addEntry(DynamicListEntry entry) {
        Assert.notNull(entry, "Entry must not be null");
        this.records.add(entry);
    }

    public static class DynamicListEntry {

        private String name;
        private Object value;

        /**
         * Leaves name and value null; the name check applies only to the two-argument constructor.
         */
        public DynamicListEntry() {
        }

        public DynamicListEntry(String name, Object value) {
            Assert.hasText(name, "Entry name must not be null");
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
