/*
 * Handles keys like NEW_ITEM-PRICE[2], taking the bracketed digits as the item index and storing
 * the value as the order's price.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Price extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-PRICE\\[(\\d+)\\]";

    public Price() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setPrice(value);
    }

}
