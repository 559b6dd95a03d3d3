/*
 * Holds the entity name string for partial attachments; it cannot be instantiated.
 */
package com.valdador.plugin.pzmodule.api.constant;

public class EntityName {
    public static final String PARTIAL_ATTACHMENT = "partial_attachment";

    private EntityName() {
    }
}
