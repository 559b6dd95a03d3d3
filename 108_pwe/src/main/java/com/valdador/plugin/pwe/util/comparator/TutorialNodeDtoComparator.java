/*
 * Orders tutorial tree nodes alphabetically by their text, ignoring letter case.
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.tutorial.TutorialNodeDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class TutorialNodeDtoComparator implements Comparator<TutorialNodeDto> {

    @Override
    public int compare(TutorialNodeDto o1, TutorialNodeDto o2) {
        // Null text is read as empty, so such nodes come first rather than causing a
        // NullPointerException.
        final String text1 = StringUtils.defaultString(o1.getText());
        final String text2 = StringUtils.defaultString(o2.getText());
        return text1.compareToIgnoreCase(text2);
    }

}
