package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A file to download: its content and name.
 */
@Getter
@Setter
public class TemplateDownloadDto {
    private byte[] bytes;
    private String fileName;
}
