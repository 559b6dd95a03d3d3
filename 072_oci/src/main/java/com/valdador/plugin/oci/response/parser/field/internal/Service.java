/*
 * Handles keys like NEW_ITEM-SERVICE[2], taking the bracketed digits as the item index and storing
 * the value as the order's service.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Service extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-SERVICE\\[(\\d+)\\]";

    public Service() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setService(value);
    }

}
