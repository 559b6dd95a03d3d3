/*
 * Handles keys like NEW_ITEM-DESCRIPTION[2], taking the bracketed digits as the item index and
 * storing the value as the order's description.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Description extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-DESCRIPTION\\[(\\d+)\\]";

    public Description() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setDescription(value);
    }

}
