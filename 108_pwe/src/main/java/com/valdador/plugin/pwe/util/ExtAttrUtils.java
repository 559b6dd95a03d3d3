/*
 * Static helpers that read XPDL extended attributes by name, looking only at the first attribute
 * with that name.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;

public final class ExtAttrUtils {

    public static boolean hasExtAttr(ExtendedAttributes extAttrs, String name) {
        ExtendedAttribute extAttr = extAttrs.getFirstExtendedAttributeForName(name);
        return extAttr != null;
    }

    /**
     * Compares the value ignoring case, so "TRUE" matches "true". A missing attribute gives false.
     */
    public static boolean hasExtAttr(ExtendedAttributes extAttrs, String name, String value) {
        ExtendedAttribute extAttr = extAttrs.getFirstExtendedAttributeForName(name);
        return extAttr != null && StringUtils.equalsIgnoreCase(extAttr.getVValue(), value);
    }

    public static String getExtAttrValue(ExtendedAttributes extAttrs, String name) {
        ExtendedAttribute extAttr = extAttrs.getFirstExtendedAttributeForName(name);
        // Returns "" both when the attribute is absent and when its value is null, so callers get
        // a string either way. extAttrs itself must not be null.
        return extAttr != null ? StringUtils.defaultString(extAttr.getVValue()) : "";
    }

}
