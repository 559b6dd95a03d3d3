/*
 * Handles keys like NEW_ITEM-CBA[2], taking the bracketed digits as the item index and storing the
 * value as the order's cba.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Cba extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-CBA\\[(\\d+)\\]";

    public Cba() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setCba(value);
    }

}
