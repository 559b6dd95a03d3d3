/*
 * Orders XPDL examples by name, ignoring case, so "alpha" still comes before "Beta".
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.example.XpdlExampleDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class XpdlExampleDtoComparator implements Comparator<XpdlExampleDto> {

    @Override
    public int compare(XpdlExampleDto o1, XpdlExampleDto o2) {
        // These hold the example names; a null name counts as empty and sorts first.
        final String text1 = StringUtils.defaultString(o1.getName());
        final String text2 = StringUtils.defaultString(o2.getName());
        return text1.compareToIgnoreCase(text2);
    }

}
