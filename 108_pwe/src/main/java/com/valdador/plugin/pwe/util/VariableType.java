/*
 * Decides which input kind a process variable is and which Java class holds its value. One getType
 * takes a type name and a placement, turning numeric kinds into STRING inside a table. The other
 * reads a DataField's extended attributes first and falls back to its declared basic type.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;

public enum VariableType {
	STRING("java.lang.String"),
	INTEGER("java.lang.Long"),
	FLOAT("java.lang.Double"),
	AMOUNT("java.lang.Double"),
	DATE("java.lang.String"),
	DATETIME("java.util.Date"),
	BOOLEAN("java.lang.Boolean"),
	TEXTAREA("java.lang.String"),
	CHECKBOX("java.lang.String"),
	RADIOBUTTON("java.lang.String"),
	LISTBOX("java.lang.String"),
	LISTBOX_EDIT("java.lang.String"),
	LISTBOX_NO_FILTER("java.lang.String"),
    LISTBOX_NO_FILTER_EDIT("java.lang.String"),
	LISTBOX_EDIT_NO_FILTER("java.lang.String"),
    LISTBOX_NO_LAZY("java.lang.String"),
    LISTBOX_NO_FILTER_NO_LAZY("java.lang.String"),
    LISTBOX_NO_LAZY_NO_FILTER("java.lang.String"),
	USERLIST("java.lang.String"),
	DATA_CHOOSER("java.lang.String"),
	USERLISTLISTBOX("java.lang.String"),
	ROLEUSERS("java.lang.String"),
    ROLEUSERS_NO_FILTER("java.lang.String"),
	UNKNOWN("");
	
	private static final String TABLE_PLACEMENT = "table";
	private static final String DATA_CHOOSER_EXT_ATTR_NAME = "DATA_CHOOSER";
	private static final String SUBTYPE_EXT_ATTR_NAME = "SUBTYPE";
	private static final String VALUES_EXT_ATTR_NAME = "VALUES";
	private static final String USERLIST_VALUES_EXT_ATTR_VALUE = "USERLIST";
	private static final String ROLEUSERS_VALUES_EXT_ATTR_VALUE = "ROLEUSERS";
    private static final String ROLEUSERS_NO_FILTER_VALUES_EXT_ATTR_VALUE = "ROLEUSERS_NO_FILTER";
    private static final String DECIMAL_PRECISION_EXT_ATTR_NAME = "DECIMAL_PRECISION";
    private static final String AMOUNT_DECIMAL_PRECISION_EXT_ATTR_VALUE = "2";

	private String classTypeName;
	
	private VariableType(String classTypeName) {
		this.classTypeName = classTypeName;
	}

	public String getClassTypeName() {
		return classTypeName;
	}
	
	/**
	 * valueOf throws for a null or unknown name, and this overload does not catch it.
	 */
	public static VariableType getType(String type, String placement) {
		VariableType variableType = VariableType.valueOf(type);
		// Only INTEGER, FLOAT and AMOUNT are rewritten; ("FLOAT", "table") gives STRING, while
		// ("FLOAT", "form") keeps FLOAT, and placement matching is case-sensitive.
		if (shouldCheckPlacement(variableType) && StringUtils.equals(placement, TABLE_PLACEMENT)) {
			return VariableType.STRING;
		}
		return variableType;
	}
	
	private static boolean shouldCheckPlacement(VariableType variableType) {
		return variableType.equals(INTEGER) || variableType.equals(FLOAT) || variableType.equals(AMOUNT);
	}
	
	/**
	 * Any exception on the way, such as a null link in the data type chain or a name valueOf
	 * rejects, ends in UNKNOWN.
	 */
	public static VariableType getType(DataField dataField) {
		try {
			ExtendedAttributes extAttrs = dataField.getExtendedAttributes();
			// A DATA_CHOOSER attribute takes precedence over SUBTYPE and the declared type.
			if (ExtAttrUtils.hasExtAttr(extAttrs, DATA_CHOOSER_EXT_ATTR_NAME)) {
				return DATA_CHOOSER;
			}
			// With a SUBTYPE present, the VALUES attribute is tested for the user-list and
			// role-user markers before the subtype itself is used.
			if (ExtAttrUtils.hasExtAttr(extAttrs, SUBTYPE_EXT_ATTR_NAME)) {
				if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME, USERLIST_VALUES_EXT_ATTR_VALUE)) {
					return USERLISTLISTBOX;
				}
				if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME, ROLEUSERS_VALUES_EXT_ATTR_VALUE)) {
					return ROLEUSERS;
				}
                if (ExtAttrUtils.hasExtAttr(extAttrs, VALUES_EXT_ATTR_NAME, ROLEUSERS_NO_FILTER_VALUES_EXT_ATTR_VALUE)) {
                    return ROLEUSERS_NO_FILTER;
                }

                String subtype = ExtAttrUtils.getExtAttrValue(extAttrs, SUBTYPE_EXT_ATTR_NAME);
                // A FLOAT subtype becomes AMOUNT only when DECIMAL_PRECISION is exactly "2"; "3"
                // or a missing precision leaves it FLOAT.
                if (isAmountVariableType(subtype, extAttrs)) {
                    return AMOUNT;
                }
                return valueOf(subtype);
            }
            // Without SUBTYPE, the basic type name must itself be a constant name, otherwise the
            // catch yields UNKNOWN.
            String type = dataField.getDataType().getDataTypes().getBasicType().getType();
            return VariableType.valueOf(type);
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

    /**
     * Throws for an unknown subtype, which the caller's catch turns into UNKNOWN.
     */
    private static boolean isAmountVariableType(String subtype, ExtendedAttributes extAttrs) {
        VariableType variableType = VariableType.valueOf(subtype);
        return variableType.equals(FLOAT) && isAmountDecimalPrecision(extAttrs);
    }

    private static boolean isAmountDecimalPrecision(ExtendedAttributes extAttrs) {
        String decimalPrecision = ExtAttrUtils.getExtAttrValue(extAttrs, DECIMAL_PRECISION_EXT_ATTR_NAME);
        return StringUtils.equals(decimalPrecision, AMOUNT_DECIMAL_PRECISION_EXT_ATTR_VALUE);
    }

}
