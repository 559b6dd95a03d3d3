/*
 * Maps index names to tag elements. Setting an existing name replaces its element, a missing name
 * reads as null, and getAll returns the stored map itself.
 */
package com.valdador.plugin.efaktura.util;

import java.util.HashMap;
import java.util.Map;

public class IndexElement {

    private Map<String, TagElement> indexMap = new HashMap<String, TagElement>();

    public void setOneTag(String indexName, TagElement tagElement) {
        this.indexMap.put(indexName, tagElement);
    }

    public TagElement getOneTag(String indexName) {
        return this.indexMap.get(indexName);
    }

    public Map<String, TagElement> getAll() {
        return this.indexMap;
    }
}
