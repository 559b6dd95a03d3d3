/*
 * Orders document classes by name, ascending and case-insensitively.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import com.valdador.plugin.pwe.documentation.object.DocumentClassDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DocumentClassComparator implements Comparator<DocumentClassDto>{

	@Override
	public int compare(final DocumentClassDto o1, final DocumentClassDto o2) {
		// A null name becomes "", so it sorts before any non-empty name.
		final String name1 = StringUtils.defaultString(o1.getName());
		final String name2 = StringUtils.defaultString(o2.getName());
		return name1.compareToIgnoreCase(name2);
	}

}
