/*
 * Orders process versions numerically when both parse as integers, and by case-insensitive text
 * otherwise.
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class ProcessVersionDtoComparator implements Comparator<ProcessVersionDto> {

    /**
     * Compares process versions as numbers; if they are not numbers this method compares them as Strings
     */
    @Override
    public int compare(ProcessVersionDto o1, ProcessVersionDto o2) {
        // Null versions become empty strings, which fail parseInt and so send the pair down the
        // text path.
        final String version1 = StringUtils.defaultString(o1.getProcessVersion());
        final String version2 = StringUtils.defaultString(o2.getProcessVersion());

        try {
            // Numeric parsing puts "10" after "9", where text order would put it first; if either
            // value is not an integer, the whole pair is compared as text.
            final int versionNumber1 = Integer.parseInt(version1);
            final int versionNumber2 = Integer.parseInt(version2);
            return versionNumber1 > versionNumber2 ? 1 : -1;
        } catch (NumberFormatException exception) {
            return version1.compareToIgnoreCase(version2);
        }
    }

}
