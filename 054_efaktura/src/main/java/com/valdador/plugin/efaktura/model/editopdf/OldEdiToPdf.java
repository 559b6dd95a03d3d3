/*
 * Lombok data holder tying a sender address to EDI, template, converter and file settings.
 */
package com.valdador.plugin.efaktura.model.editopdf;

import lombok.Data;

@Data
public class OldEdiToPdf {

    private String fromEmail;
    private String ediType;
    private String templatePath;
    private String docxToPdfConverterType;
    private String fileName;
}
