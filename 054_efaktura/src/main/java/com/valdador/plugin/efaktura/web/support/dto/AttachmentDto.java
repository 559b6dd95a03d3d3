/*
 * Holds a flat, string-typed attachment rule row with extra display fields such as text, icon and
 * leaf. Lombok adds accessors, a toString that prints each field, and equals/hashCode over all
 * fields.
 */
package com.valdador.plugin.efaktura.web.support.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AttachmentDto {
    private String fromEmail;
    private String detectionType;
    private String detectionValue;
    private String actionType;
    private String actionValue;
    private Long actionId;
    private String text;
    private String icon;
    /**
     * These flags are boxed Booleans, so a flag that is never set stays null rather than false.
     */
    private Boolean isService;
    private Boolean leaf;
    private String detectionTypeValue;
    private String detectionValueValue;
    private String actionTypeValue;
    private String actionValueValue;
}
