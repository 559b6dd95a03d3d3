/*
 * Maps comparison operator symbols to constants that carry a resource bundle key for their
 * descriptive text. Lookup is by exact symbol, and unknown symbols default to EQUAL.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum Operator {
    /**
     * Each constant pairs its symbol with the bundle key used to render a description of that
     * operator.
     */
    EQUAL("==", "pwe.documentation.text.equal"), LESS_OR_EQUAL("<=",
            "pwe.documentation.text.lessorequal"), GREATER_OR_EQUAL(">=",
                    "pwe.documentation.text.greaterorequal"), NOT_EQUAL("!=",
                            "pwe.documentation.text.notequal"), LESS_THAN("<",
                                    "pwe.documentation.text.lessthan"), GREATER_THAN(">",
                                            "pwe.documentation.text.greaterthan");

    private String bundleKey;

    private String name;

    private Operator(String name, String bundleKey) {
        this.name = name;
        this.bundleKey = bundleKey;
    }

    public String getName() {
        return name;
    }

    public String getBundleKey() {
        return bundleKey;
    }

    /**
     * Comparison is exact, so "=<" or " <=" with a leading space matches no constant.
     */
    public static Operator getByName(String name) {
        for (Operator operator : values()) {
            if (StringUtils.equals(operator.getName(), name)) {
                return operator;
            }
        }
        // Unrecognized symbols and null are treated as equality rather than reported as errors.
        return EQUAL;
    }

}
