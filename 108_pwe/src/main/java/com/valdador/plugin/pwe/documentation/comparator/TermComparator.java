/*
 * Orders Term objects by name alphabetically, ignoring case, with a null name treated as empty so
 * that it sorts before any non-empty name.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import com.valdador.plugin.pwe.documentation.object.Term;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class TermComparator implements Comparator<Term> {

    @Override
    public int compare(Term o1, Term o2) {
        String name1 = StringUtils.defaultString(o1.getName());
        String name2 = StringUtils.defaultString(o2.getName());
        return name1.compareToIgnoreCase(name2);
    }
}
