// Stand-in for the workflow server's component API: keeps the page sections (what a page shows, for its menus) by section key and search id.
package com.valdador.pwfl.web.ui.section;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.valdador.plugin.framework.web.support.Section;

public class SectionHolder {

    private final Map<String, Section> sections = new ConcurrentHashMap<>();

    /** Keeps the section under its key. */
    public void save(Section section) {
        save(section, null);
    }

    /** Keeps the section under its key and the search it belongs to. */
    public void save(Section section, String searchId) {
        sections.put(key(section.getKey(), searchId), section);
    }

    /** The section kept under the key and search id, or null. */
    public Section get(String sectionKey, String searchId) {
        return sections.get(key(sectionKey, searchId));
    }

    /** A section of no search (e.g. a process's history) is kept under its key alone; an empty search id names none. */
    private static String key(String sectionKey, String searchId) {
        return searchId == null || searchId.isEmpty() ? sectionKey : sectionKey + "#" + searchId;
    }
}
