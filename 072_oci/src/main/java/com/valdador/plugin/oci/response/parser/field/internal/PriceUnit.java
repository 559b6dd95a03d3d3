/*
 * Handles keys like NEW_ITEM-PRICEUNIT[2], taking the bracketed digits as the item index and
 * storing the value as the order's price unit.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class PriceUnit extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-PRICEUNIT\\[(\\d+)\\]";

    public PriceUnit() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setPriceUnit(value);
    }

}
