/*
 * Handles keys like NEW_ITEM-CURRENCY[2], taking the bracketed digits as the item index and
 * storing the value as the order's currency.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Currency extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-CURRENCY\\[(\\d+)\\]";

    public Currency() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setCurrency(value);
    }

}
