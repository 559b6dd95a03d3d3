/*
 * Handles keys like NEW_ITEM-CUST_FIELD3[2], taking the bracketed digits as the item index and
 * storing the value as the order's tax.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Tax extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-CUST_FIELD3\\[(\\d+)\\]";

    public Tax() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setTax(value);
    }

}
