/*
 * Sorts Spring resources by file name, ignoring case.
 */
package com.valdador.plugin.pwe.util.comparator;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;

public class ResourceComparator implements Comparator<Resource>{

	@Override
	public int compare(Resource o1, Resource o2) {
		// getFilename can return null for a resource without a file name; defaultString turns that
		// into an empty string, which sorts first.
		String fileName1 = StringUtils.defaultString(o1.getFilename());
		String fileName2 = StringUtils.defaultString(o2.getFilename());
		return fileName1.compareToIgnoreCase(fileName2);
	}

}
