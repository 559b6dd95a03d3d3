/*
 * Orders activities by name, case-insensitively, with null names treated as empty, in either
 * direction.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activity;

public class ActivityComparator implements Comparator<Activity> {

	private boolean ascending;

	public ActivityComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(final Activity o1, final Activity o2) {
		final String name1 = StringUtils.defaultString(o1.getName());
		final String name2 = StringUtils.defaultString(o2.getName());
		// Descending swaps the operands; e.g. "alpha" vs "Beta" is negative ascending, positive
		// descending.
		return ascending ? name1.compareToIgnoreCase(name2) : name2.compareToIgnoreCase(name1);
	}

}
