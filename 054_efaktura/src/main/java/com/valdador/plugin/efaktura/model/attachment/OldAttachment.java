/*
 * Lombok data holder grouping a sender address with string detection and action settings.
 */
package com.valdador.plugin.efaktura.model.attachment;

import lombok.Data;

@Data
public class OldAttachment {

    private String fromEmail;
    private String detectionType;
    private String detectionValue;
    private String actionType;
    private String actionValue;
}
