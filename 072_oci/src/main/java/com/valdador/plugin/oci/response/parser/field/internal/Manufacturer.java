/*
 * Handles keys like NEW_ITEM-A[2], taking the bracketed digits as the item index and storing the
 * value as the order's manufacturer.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Manufacturer extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-A\\[(\\d+)\\]";

    public Manufacturer() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setManufacturer(value);
    }

}
