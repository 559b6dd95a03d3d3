/*
 * Static helpers for reading XPDL extended attributes by name; every lookup considers only the
 * first attribute with that name.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;

public class ExtAttrUtils {

    public static boolean hasExtAttr(ExtendedAttributes extendedAttributes, String name) {
	ExtendedAttribute extendedAttribute = extendedAttributes.getFirstExtendedAttributeForName(name);
	return extendedAttribute != null;
    }

    /**
     * Case-insensitive comparison; under commons-lang rules a null expected value matches an
     * existing attribute whose value is also null.
     */
    public static boolean hasExtAttr(ExtendedAttributes extendedAttributes, String name, String value) {
	ExtendedAttribute extendedAttribute = extendedAttributes.getFirstExtendedAttributeForName(name);
	return extendedAttribute != null && StringUtils.equalsIgnoreCase(extendedAttribute.getVValue(), value);
    }

    /**
     * Never returns null: a missing attribute and a null value both yield an empty string.
     */
    public static String getExtAttrValue(ExtendedAttributes extendedAttributes, String name) {
	ExtendedAttribute extendedAttribute = extendedAttributes.getFirstExtendedAttributeForName(name);
	return extendedAttribute != null ? StringUtils.defaultString(extendedAttribute.getVValue()) : StringUtils.EMPTY;
    }

}
