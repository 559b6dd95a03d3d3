/*
 * Handles keys like NEW_ITEM-VENDOR[2], taking the bracketed digits as the item index and storing
 * the value as the order's vendor.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Vendor extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-VENDOR\\[(\\d+)\\]";

    public Vendor() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setVendor(value);
    }

}
