package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Newest version first when versions parse as long numbers.
 */
public class PackageVersionNodeDtoComparator implements Comparator<PackageVersionNodeDto> {

    /**
     * Compares package versions as numbers in descending order; if they are not whole numbers this method compares
     * them as Strings.
     */
    @Override
    public int compare(PackageVersionNodeDto o1, PackageVersionNodeDto o2) {
        try {
            // A null or non-numeric version throws NumberFormatException here and the pair is
            // compared as text instead.
            final Long version1 = Long.valueOf(o1.getPackageVersion());
            final Long version2 = Long.valueOf(o2.getPackageVersion());
            // Reversed arguments give descending order, e.g. "10" before "9".
            return version2.compareTo(version1);
        } catch (NumberFormatException exception) {
            // As text, "9" sorts before "10", still descending and ignoring case.
            final String version1 = StringUtils.defaultString(o1.getPackageVersion());
            final String version2 = StringUtils.defaultString(o2.getPackageVersion());
            return version2.compareToIgnoreCase(version1);
        }
    }

}
