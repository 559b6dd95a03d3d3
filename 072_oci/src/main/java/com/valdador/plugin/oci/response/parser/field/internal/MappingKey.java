/*
 * Handles keys like NEW_ITEM-MAPPING_KEY[2] and stores the value as the order's mapping key, which
 * selects the cached parameter mapping.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class MappingKey extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-MAPPING_KEY\\[(\\d+)\\]";

    public MappingKey() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setMappingKey(value);
    }

}
