/*
 * Works out a VariableType for an XPDL DataField from its extended attributes, falling back to the
 * field's declared basic type. The checks run in a fixed order, so the first rule that matches
 * wins. A DATA_CHOOSER attribute comes first. Next, a SUBTYPE attribute together with a VALUES
 * attribute gives the user and role list types. Any other SUBTYPE value names a constant, except
 * that FLOAT with a precision of "2" becomes AMOUNT. Any failure along the way yields UNKNOWN.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import com.valdador.plugin.pwe.documentation.util.ExtAttrUtils;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;

public enum VariableType {

	STRING, INTEGER, FLOAT, AMOUNT, DATE, DATETIME, BOOLEAN, TEXTAREA, CHECKBOX, RADIOBUTTON, LISTBOX, LISTBOX_EDIT,
	LISTBOX_NO_FILTER, LISTBOX_NO_FILTER_EDIT, LISTBOX_EDIT_NO_FILTER, LISTBOX_NO_LAZY, LISTBOX_NO_FILTER_NO_LAZY,
	LISTBOX_NO_LAZY_NO_FILTER, USERLIST, DATA_CHOOSER, USERLISTLISTBOX, ROLEUSERS, ROLEUSERS_NO_FILTER, UNKNOWN;

	private static final String DATA_CHOOSER_EXT_ATTR_NAME = "DATA_CHOOSER";
	private static final String SUBTYPE_EXT_ATTR_NAME = "SUBTYPE";
	private static final String VALUES_EXT_ATTR_NAME = "VALUES";
	private static final String USERLIST_VALUES_EXT_ATTR_VALUE = "USERLIST";
	private static final String ROLEUSERS_VALUES_EXT_ATTR_VALUE = "ROLEUSERS";
	private static final String ROLEUSERS_NO_FILTER_VALUES_EXT_ATTR_VALUE = "ROLEUSERS_NO_FILTER";
	private static final String DECIMAL_PRECISION_EXT_ATTR_NAME = "DECIMAL_PRECISION";
	private static final String AMOUNT_DECIMAL_PRECISION_EXT_ATTR_VALUE = "2";

	/**
	 * The order of the branches matters: a field with both DATA_CHOOSER and SUBTYPE is
	 * DATA_CHOOSER, and VALUES is only looked at when SUBTYPE is present.
	 */
	public static VariableType getType(DataField dataField) {
		try {
			ExtendedAttributes extAttrs = dataField.getExtendedAttributes();
			if (ExtAttrUtils.hasExtAttr(extAttrs, DATA_CHOOSER_EXT_ATTR_NAME)) {
				return DATA_CHOOSER;
			} else if (ExtAttrUtils.hasExtAttr(extAttrs, SUBTYPE_EXT_ATTR_NAME)) {
				if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME, USERLIST_VALUES_EXT_ATTR_VALUE)) {
					return USERLISTLISTBOX;
				}
				if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME, ROLEUSERS_VALUES_EXT_ATTR_VALUE)) {
					return ROLEUSERS;
				}
				if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME,
						ROLEUSERS_NO_FILTER_VALUES_EXT_ATTR_VALUE)) {
					return ROLEUSERS_NO_FILTER;
				}
				// The subtype must spell a constant name exactly, case included, because it goes
				// straight to valueOf.
				String subtype = ExtAttrUtils.getExtAttrValue(extAttrs, SUBTYPE_EXT_ATTR_NAME);
				// For example, SUBTYPE "FLOAT" with DECIMAL_PRECISION "2" gives AMOUNT, while a
				// precision of "3" falls through and gives FLOAT.
				if (isAmountVariableType(subtype, extAttrs)) {
					return AMOUNT;
				}
				return valueOf(subtype);
			} else {
				// Any null link in this chain of calls throws, and the catch below turns that into
				// UNKNOWN.
				String type = dataField.getDataType().getDataTypes().getBasicType().getType();
				return valueOf(type);
			}
		} catch (Exception e) {
			// This catches the IllegalArgumentException from valueOf on an unmatched name, the
			// NullPointerException on a null name, and any failure in the attribute lookups.
			return VariableType.UNKNOWN;
		}
	}

	/**
	 * This throws for a subtype that names no constant; the exception reaches the catch in
	 * getType.
	 */
	private static boolean isAmountVariableType(String subtype, ExtendedAttributes extAttrs) {
		VariableType variableType = valueOf(subtype);
		return variableType.equals(VariableType.FLOAT) && isAmountDecimalPrecision(extAttrs);
	}

	/**
	 * StringUtils.equals treats null as unequal to "2", so a missing precision leaves the type
	 * FLOAT.
	 */
	private static boolean isAmountDecimalPrecision(ExtendedAttributes extAttrs) {
		String decimalPrecision = ExtAttrUtils.getExtAttrValue(extAttrs, DECIMAL_PRECISION_EXT_ATTR_NAME);
		return StringUtils.equals(decimalPrecision, AMOUNT_DECIMAL_PRECISION_EXT_ATTR_VALUE);
	}
}
