/*
 * Handles keys like NEW_ITEM-UNIT[2], taking the bracketed digits as the item index and storing
 * the value as the order's unit.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Unit extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-UNIT\\[(\\d+)\\]";

    public Unit() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setUnit(value);
    }

}
