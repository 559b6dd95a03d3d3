/*
 * Orders package tree nodes alphabetically by their display text, ignoring letter case.
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class PackageNodeDtoComparator implements Comparator<PackageNodeDto> {

    @Override
    public int compare(PackageNodeDto o1, PackageNodeDto o2) {
        // Null text becomes an empty string, so a node without text sorts before every node with
        // text instead of throwing.
        final String text1 = StringUtils.defaultString(o1.getText());
        final String text2 = StringUtils.defaultString(o2.getText());
        return text1.compareToIgnoreCase(text2);
    }

}
