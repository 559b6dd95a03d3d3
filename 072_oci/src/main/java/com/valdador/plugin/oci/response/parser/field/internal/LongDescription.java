/*
 * Handles keys like NEW_ITEM-LONGTEXT_2:132[], where the index is the digits before the colon and
 * the brackets stay empty; the value becomes the long description.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class LongDescription extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-LONGTEXT_(\\d+):132\\[\\]";

    public LongDescription() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setLongDescription(value);
    }

}
