/*
 * Pairs a tag name with a growing list of replacement maps, matching the arguments of
 * XmlModifier.fillArrayElement; Lombok generates accessors, equals, hashCode and toString.
 */
package com.valdador.plugin.datasource.soap.xml.collection;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.Data;

public @Data final class XmlArrayData {

    private final String tagName;
    private final List<Map<String, String>> objectValues;

    public XmlArrayData(String tagName) {
        this.tagName = tagName;
        this.objectValues = new LinkedList<>();
    }
}
