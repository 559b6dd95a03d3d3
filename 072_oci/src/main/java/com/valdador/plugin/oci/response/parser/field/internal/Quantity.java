/*
 * Handles keys like NEW_ITEM-QUANTITY[2], taking the bracketed digits as the item index and
 * storing the value as the order's quantity.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Quantity extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-QUANTITY\\[(\\d+)\\]";

    public Quantity() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setQuantity(value);
    }

}
