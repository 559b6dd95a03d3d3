/*
 * Orders files alphabetically by name without regard to case, so "Main" sorts before "readme"; a
 * null name is read as an empty string.
 */
package com.valdador.plugin.pwe.util.comparator;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FileComparator implements Comparator<File>{

	@Override
	public int compare(File o1, File o2) {
		final String name1 = StringUtils.defaultString(o1.getName());
		final String name2 = StringUtils.defaultString(o2.getName());
		return name1.compareToIgnoreCase(name2);
	}

}
