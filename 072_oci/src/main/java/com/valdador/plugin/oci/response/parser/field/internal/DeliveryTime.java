/*
 * Handles keys like NEW_ITEM-LEADTIME[2], taking the bracketed digits as the item index and
 * storing the value as the order's delivery time.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class DeliveryTime extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-LEADTIME\\[(\\d+)\\]";

    public DeliveryTime() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setDeliveryTime(value);
    }

}
