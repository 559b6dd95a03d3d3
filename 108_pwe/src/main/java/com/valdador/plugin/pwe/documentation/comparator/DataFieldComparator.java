/*
 * Orders workflow data fields by name ignoring case; a null name counts as empty, so such fields
 * sort first.
 */
package com.valdador.plugin.pwe.documentation.comparator;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;

public class DataFieldComparator implements Comparator<DataField> {

	@Override
	public int compare(DataField o1, DataField o2) {
		String name1 = StringUtils.defaultString(o1.getName());
		String name2 = StringUtils.defaultString(o2.getName());
		return name1.compareToIgnoreCase(name2);
	}

}
