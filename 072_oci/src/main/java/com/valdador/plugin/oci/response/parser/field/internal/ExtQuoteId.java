/*
 * Handles keys like NEW_ITEM-EXT_QUOTE_ID[2], taking the bracketed digits as the item index and
 * storing the value as the order's extQuoteId.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class ExtQuoteId extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-EXT_QUOTE_ID\\[(\\d+)\\]";

    public ExtQuoteId() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setExtQuoteId(value);
    }

}
