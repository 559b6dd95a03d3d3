/*
 * Carries one product filter as plain strings: its kind, the raw values, the property name and the
 * value type.
 */
package com.valdador.plugin.webshop.product.filters;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
public class Filter {
    private String type;
    private List<String> values;
    private String name;
    private String dataType;
}
