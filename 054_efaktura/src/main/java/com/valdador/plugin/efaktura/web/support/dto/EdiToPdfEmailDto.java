package com.valdador.plugin.efaktura.web.support.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One sender node of the EDI to PDF conversions tree, with its conversions as children.
 */
@Getter
@Setter
public class EdiToPdfEmailDto {
    private String fromEmail;
    private String text;
    private String icon;
    private Boolean isEmail;
    private Boolean leaf;
    private Boolean expanded;
    private List<EdiToPdfDto> children;
}
