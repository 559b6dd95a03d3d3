package com.valdador.plugin.efaktura.web.support.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One sender node of the attachment rules tree, with its rules as children.
 */
@Getter
@Setter
public class AttachmentEmailDto {
    private String fromEmail;
    private String text;
    private String icon;
    private Boolean isEmail;
    private Boolean leaf;
    private Boolean expanded;
    private List<AttachmentDto> children;
}
