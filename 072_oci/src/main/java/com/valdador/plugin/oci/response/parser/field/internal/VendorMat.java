/*
 * Handles keys like NEW_ITEM-VENDORMAT[2], taking the bracketed digits as the item index and
 * storing the value as the order's vendorMat.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class VendorMat extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-VENDORMAT\\[(\\d+)\\]";

    public VendorMat() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setVendorMat(value);
    }

}
