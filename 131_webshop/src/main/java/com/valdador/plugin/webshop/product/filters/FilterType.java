/*
 * Kinds of comparison a product filter applies; from matches a constant by name ignoring case, and
 * returns empty for null or unknown text.
 */
package com.valdador.plugin.webshop.product.filters;

import java.util.Optional;

public enum FilterType {
    RANGE,
    EXACT,
    CONTAIN,
    LIST;

    public static Optional<FilterType> from(String value) {
        if (value != null) {
            for (FilterType filterType : FilterType.values()) {
                if (filterType.name().equalsIgnoreCase(value)) {
                    return Optional.of(filterType);
                }
            }
        }

        return Optional.empty();
    }
}
