package com.valdador.plugin.datasource.xml.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How an input value is written: as an element of the tag name under the node of the parent XPath
 * (one in a new array element of that name per ';'-separated value, when an array element XPath is
 * given), with the attributes of the listed attribute parameters (ids separated by ';'), as text or,
 * for node type CDATA, as a CDATA section.
 */
@Getter
@AllArgsConstructor
public class WriteInputParameter {

    private final String tagName;
    private final String parentXPath;
    private final String arrayElementXPath;
    private final String attributes;
    private final String nodeType;
}
