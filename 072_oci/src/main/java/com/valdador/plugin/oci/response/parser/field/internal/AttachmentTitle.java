/*
 * Handles keys like NEW_ITEM-ATTACHMENT_TITLE[3], taking the bracketed digits as the item index
 * and storing the value as the order's attachment title.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class AttachmentTitle extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-ATTACHMENT_TITLE\\[(\\d+)\\]";

    public AttachmentTitle() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setAttachmentTitle(value);
    }

}
