/*
 * Orders document link DTOs alphabetically by name, ignoring case.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import com.valdador.plugin.pwe.documentation.object.DocumentLinkDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DocumentLinkDtoComparator implements Comparator<DocumentLinkDto> {
    
    @Override
    public int compare(DocumentLinkDto o1, DocumentLinkDto o2) {
        // A null name becomes an empty string, so an unnamed link sorts before any named one
        // instead of failing.
        String name1 = StringUtils.defaultString(o1.getName());
        String name2 = StringUtils.defaultString(o2.getName());
        return name1.compareToIgnoreCase(name2);
    }

}
