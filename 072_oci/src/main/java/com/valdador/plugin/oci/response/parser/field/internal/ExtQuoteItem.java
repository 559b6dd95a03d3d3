/*
 * Handles keys like NEW_ITEM-EXT_QUOTE_ITEM[2], taking the bracketed digits as the item index and
 * storing the value as the order's extQuoteItem.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class ExtQuoteItem extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-EXT_QUOTE_ITEM\\[(\\d+)\\]";

    public ExtQuoteItem() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setExtQuoteItem(value);
    }

}
