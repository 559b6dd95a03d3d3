/*
 * Handles keys like NEW_ITEM-EXT_PRODUCT_ID[2], taking the bracketed digits as the item index and
 * storing the value as the order's item number.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class ItemNumber extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-EXT_PRODUCT_ID\\[(\\d+)\\]";

    public ItemNumber() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setItemNumber(value);
    }

}
