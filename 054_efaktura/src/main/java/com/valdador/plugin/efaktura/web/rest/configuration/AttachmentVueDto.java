/*
 * Holds one attachment rule that pairs an id and sender address with a detection type and value
 * and an action type and value.
 */
package com.valdador.plugin.efaktura.web.rest.configuration;

import com.valdador.plugin.efaktura.util.AttachmentActionType;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates the getters, the setters, a constructor taking all six fields in declaration
 * order, and a builder, so this class has no no-argument constructor.
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
public class AttachmentVueDto {
    private Long id;
    private String emailFrom;
    private AttachmentDetectionType detectionType;
    private String detectionValue;
    private AttachmentActionType actionType;
    private String actionValue;
}
