/*
 * Handles keys like NEW_ITEM-ATTACHMENT[3], taking the bracketed digits as item index; full
 * matching keeps ATTACHMENT_TITLE keys out; the value becomes the order's attachment.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.Order;

import org.springframework.stereotype.Component;

@Component
public class Attachment extends AbstractResponseField {

    private static final String regex = "NEW_ITEM-ATTACHMENT\\[(\\d+)\\]";

    public Attachment() {
        super(regex);
    }

    @Override
    public void setValue(Order order, String value) {
        order.setAttachment(value);
    }

}
